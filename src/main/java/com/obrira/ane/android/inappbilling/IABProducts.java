/*
 * Returns the cached product details as an ActionScript array of
 * com.obrira.ane.android.iab.Product objects. It reads only what the last successful product query
 * stored and starts no query itself.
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
import com.obrira.ane.android.inappbilling.util.SkuDetails;

import java.util.Map;

public class IABProducts implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args)
	{
		IABContext _iABContext = (IABContext)context;
		// This map is null until GET_PRODUCT_SUCCESS; in that case keySet throws
		// NullPointerException, which none of the catches below handle.
		Map<String, SkuDetails> productList = _iABContext.getSkuList();
		// The keys are copied to an array so that index i drives both the lookup and the target
		// slot; three SKUs give an array of length 3.
		Object[] arrkeys = productList.keySet().toArray();
		int productSize  = productList.size();

		FREArray products = null;
		
		try
		{
			products = FREArray.newArray(productSize);
			
			for(int i=0; i<productSize; i++)
			{
				SkuDetails product = productList.get(arrkeys[i]);
				
				// The order must match the ActionScript Product constructor: sku, type, price,
				// title, description.
				FREObject[] param = new FREObject[]{
						FREObject.newObject(product.getSku()),
						FREObject.newObject(product.getType()), 
						FREObject.newObject(product.getPrice()), 
						FREObject.newObject(product.getTitle()),
						FREObject.newObject(product.getDescription())
						};
				
				FREObject productItem = FREObject.newObject("com.obrira.ane.android.iab.Product", param);
				products.setObjectAt(i, productItem);
			}
		}
		catch (FREWrongThreadException e)
		{
			ASLog.show(e.getMessage());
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
		catch (FREASErrorException e)
		{
			ASLog.show(e.getMessage());
		}
		catch (FRENoSuchNameException e)
		{
			ASLog.show(e.getMessage());
		}
		
		// On an FRE error the array is returned partly filled, or null if newArray failed.
		return products;
	}
}
