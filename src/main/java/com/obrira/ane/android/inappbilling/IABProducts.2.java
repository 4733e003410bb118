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

public class IABProducts implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		IABContext context = (IABContext) freContext;
		FREArray result = null;
		
		// getSkuList stays null until a loadProducts query succeeds, so calling this earlier
		// throws NullPointerException.
		Map<String, SkuDetails> pList = context.getSkuList();
		Object[] arr = pList.keySet().toArray();
		int arrSize = pList.size();
		try {
			result = FREArray.newArray(arrSize);
			
			// Order follows the map's key set, not the order the IDs were requested in.
			for (int idx = 0 ;idx < arrSize; idx++)
			{
				SkuDetails detail = pList.get(arr[idx]);
				
				// Passed positionally to the ActionScript Product constructor, so sku, type,
				// price, title, description must keep this order.
				FREObject[] paramList = {
						FREObject.newObject(detail.getSku()),
						FREObject.newObject(detail.getType()),					
						FREObject.newObject(detail.getPrice()),
						FREObject.newObject(detail.getTitle()),
						FREObject.newObject(detail.getDescription())				
				};
				
				FREObject item = FREObject.newObject("com.obrira.ane.android.iab.Product", paramList);				
				result.setObjectAt(idx, item);
			}
			
		} catch (FREWrongThreadException e) {
			// On an FRE error the partly filled array, or null, is returned.
			ASLog.show(e.getMessage());
		} catch (IllegalStateException e) {
			ASLog.show(e.getMessage());
		} catch (FRETypeMismatchException e) {
			ASLog.show(e.getMessage());
		} catch (FREInvalidObjectException e) {
			ASLog.show(e.getMessage());
		} catch (FREASErrorException e) {
			ASLog.show(e.getMessage());
		} catch (FRENoSuchNameException e) {
			ASLog.show(e.getMessage());
		}
		
		
		return result;
	}

}
