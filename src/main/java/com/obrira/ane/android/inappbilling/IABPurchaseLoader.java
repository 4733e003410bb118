/*
 * Starts the purchase flow for the product ID in args[0]. The outcome reaches ActionScript later
 * as PURCHASE_SUCCESS or PURCHASE_FAILED.
 */
package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class IABPurchaseLoader implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args) 
	{		
		IABContext _iABContext = (IABContext)context;
		
		try
		{
			FREObject freTarget = args[0];
			String productID = freTarget.getAsString();
			// A conversion failure is only logged, so no purchase event follows, and the caller
			// gets null either way.
			_iABContext.purchase(productID);
			
		} 
		
		catch (IllegalStateException e) 
		{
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
