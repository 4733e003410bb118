/*
 * Reads a product ID and a purchase token from the first two AIR arguments and passes them to the
 * context's consume. Nothing is answered synchronously, and null is returned in every case.
 */
package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class IABConsumeLoader implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args)
	{
		// The cast assumes this function is registered on an IABContext; any other context would
		// throw ClassCastException, which is not caught here.
		IABContext _iABContext = (IABContext)context;

		try
		{
			String productID = args[0].getAsString();
			String purchaseToken = args[1].getAsString();
			// The outcome arrives later as CONSUME_SUCCESS or CONSUME_FAILE.
			_iABContext.consume(productID, purchaseToken);
		}
		catch (IllegalStateException e)
		{
			// Each caught failure only reaches ASLog.show; the caller still gets null.
			ASLog.show(e.getMessage());
		}
		catch (FRETypeMismatchException e)
		{
			ASLog.show(e.getMessage());
		}
		catch (FREInvalidObjectException e)
		{
			ASLog.show(e.getMessage());
		}
		catch (FREWrongThreadException e)
		{
			ASLog.show(e.getMessage());
		}

		return null;
	}
}
