/*
 * Checks a purchase signature for ActionScript. It takes the public key, signed data and signature
 * as strings, runs Security.verifyPurchase on them and reports the outcome asynchronously.
 */
package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.obrira.ane.android.inappbilling.util.Security;

public class IABCheckVerify implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject retVal = null;
		
		try 
		{
			FREObject base64PublicKeyRe = args[0];
			FREObject signedDataRe = args[1];
			FREObject signRe = args[2];
			String base64PublicKey = base64PublicKeyRe.getAsString();
			String signedData = signedDataRe.getAsString();
			String sign = signRe.getAsString();
			
			Boolean verify = Security.verifyPurchase(base64PublicKey, signedData, sign);
			// The result goes out as a VERIFY_COMPLETE event carrying "true" or "false" on the
			// IABExtension context, rather than as a return value.
			IABExtension.getContext().dispatchStatusEventAsync("VERIFY_COMPLETE", verify ? "true" : "false");
			
		} 
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		} 
		catch (FRETypeMismatchException e)
		{
			e.printStackTrace();
		} 
		catch (FREInvalidObjectException e)
		{
			e.printStackTrace();
		} 
		catch (FREWrongThreadException e)
		{
			e.printStackTrace();
		}
		
		// Always null because retVal is never assigned; if an FRE exception occurs, no
		// VERIFY_COMPLETE event is sent at all.
		return retVal;
	}
}
