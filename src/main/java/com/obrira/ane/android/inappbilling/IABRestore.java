/*
 * Returns the purchases cached by the last successful restore query as an ActionScript array of
 * com.obrira.ane.android.iab.Purchase objects. Each object is built with the same nine-argument
 * order as IABPurchase.
 */
package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.obrira.ane.android.inappbilling.util.Purchase;

import java.util.Map;

public class IABRestore implements FREFunction 
{
	public FREObject call(FREContext context, FREObject[] args) 
	{
		IABContext _iABContext = (IABContext)context;
		// This map is null until GET_RESTORE_SUCCESS; in that case keySet throws
		// NullPointerException, which no catch below covers.
		Map<String, Purchase> purchaseList = _iABContext.getPurchaseList();
		// The keys are snapshotted so that slot i in the result matches the i-th key; with no
		// owned items the result is an empty array.
		Object[] arrkeys = purchaseList.keySet().toArray();
		int productSize = purchaseList.size();

		FREArray products = null;
		
		try 
		{
			products = FREArray.newArray(productSize);
			
			for(int i=0; i<productSize; i++)
			{
				Purchase product = purchaseList.get(arrkeys[i]);
				
				FREObject[] param = new FREObject[]{
						FREObject.newObject(product.getOrderId()),
						FREObject.newObject(product.getPackageName()), 
						FREObject.newObject(product.getSku()), 
						FREObject.newObject(product.getPurchaseTime()),
						FREObject.newObject(product.getPurchaseState()),
						FREObject.newObject(product.getDeveloperPayload()),
						FREObject.newObject(product.getToken()),
						FREObject.newObject(product.getSignature()),
						FREObject.newObject(product.getOriginalJson())
						};
				
				FREObject productItem = FREObject.newObject("com.obrira.ane.android.iab.Purchase", param);
				products.setObjectAt(i, productItem);
			}
			
			// Logged only after every item is built; for two restored purchases it reads "Restore
			// list success : 2".
			ASLog.show("Restore list success : "+productSize);	
			
		} 
		catch (IllegalStateException e) 
		{
			e.printStackTrace();
		} 
		catch (FREASErrorException e) 
		{
			e.printStackTrace();
		} 
		catch (FREWrongThreadException e) 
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
		catch (FRENoSuchNameException e) 
		{
			e.printStackTrace();
		}
		
		// After an FRE error the array may be partly filled, or null if newArray itself failed.
		return products;
	}
}
