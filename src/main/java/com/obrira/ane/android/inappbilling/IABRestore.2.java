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

public class IABRestore implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		IABContext context = (IABContext) freContext;
		FREArray result = null;
		
		// getPurchaseList stays null until a loadRestores query succeeds, so calling this earlier
		// throws NullPointerException.
		Map<String, Purchase> pList = context.getPurchaseList();
		Object[] arr = pList.keySet().toArray();
		int arrSize = pList.size();
		try {
			result = FREArray.newArray(arrSize);
			
			// Order follows the map's key set; an empty map gives an empty array.
			for (int idx = 0 ;idx < arrSize; idx++)
			{
				Purchase purchase = pList.get(arr[idx]);
				// Passed positionally to the ActionScript Purchase constructor, in the same order
				// IABPurchase uses.
				FREObject[] paramList = new FREObject[9];
				
				paramList[0] = FREObject.newObject(purchase.getOrderId());
				paramList[1] = FREObject.newObject(purchase.getPackageName());
				paramList[2] = FREObject.newObject(purchase.getSku());
				paramList[3] = FREObject.newObject(purchase.getPurchaseTime());
				paramList[4] = FREObject.newObject(purchase.getPurchaseState());
				paramList[5] = FREObject.newObject(purchase.getDeveloperPayload());
				paramList[6] = FREObject.newObject(purchase.getToken());
				paramList[7] = FREObject.newObject(purchase.getSignature());
				paramList[8] = FREObject.newObject(purchase.getOriginalJson());
				
				FREObject item = FREObject.newObject("com.obrira.ane.android.iab.Purchase", paramList);

				result.setObjectAt(idx, item);
			}
			
			// Reached only when every item was built; on an exception the partly filled array, or
			// null, is returned.
			ASLog.show("Restore list success : "+arrSize);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FREASErrorException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FRENoSuchNameException e) {
			e.printStackTrace();
		}
		
		return result;
	}
}
