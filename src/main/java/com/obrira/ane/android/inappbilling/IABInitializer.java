/*
 * Entry point for extension setup. It reads the Base64 public key and an ActionScript array of
 * product IDs, stores the IDs on the context for later product queries, then starts billing setup.
 */
package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

import java.util.ArrayList;
import java.util.List;

public class IABInitializer  implements FREFunction 
{
	public FREObject call(FREContext context, FREObject[] args) 
	{		
		IABContext _iABContext = (IABContext)context;
		try
		{
			FREObject freTarget = args[0]; 			
			String base64PublicKey = freTarget.getAsString();
			
			freTarget = args[1];
			List<String> moreSkus = new ArrayList<String>();
			FREArray productList = (FREArray)freTarget;
			// For example, an array of two IDs gives productSize 2, and moreSkus holds both IDs in
			// array order.
			long productSize = productList.getLength();

			for(int i=0; i<productSize; i++)
			{
				FREObject item = productList.getObjectAt(i);
				ASLog.show("productID : "+item.getAsString());
				moreSkus.add(item.getAsString());	
			}
			_iABContext.setMoreSkus(moreSkus);
		
			_iABContext.initialize(base64PublicKey);
			
		} 		
		catch (IllegalStateException e) 
		{
			// Any failure here skips initialize, so no INITIALIZE_* event is sent, yet the
			// completion line below is still logged.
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
		
		ASLog.show("initialize complete");	
		return null;
	}
}
