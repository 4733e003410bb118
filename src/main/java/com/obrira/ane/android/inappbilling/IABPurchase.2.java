package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.obrira.ane.android.inappbilling.util.Purchase;

public class IABPurchase implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		IABContext context = (IABContext) freContext;
		FREObject result = null;
		
		// Whatever setPurchasedItem last stored; when nothing is set, the call returns null.
		Purchase purchase = context.getPurchasedItem();

		// These nine values are passed positionally to the ActionScript Purchase constructor, so
		// their order must match it and IABRestore.
		FREObject[] paramList = new FREObject[9];
		
		try {
			if (purchase != null)
			{
				paramList[0] = FREObject.newObject(purchase.getOrderId());
				paramList[1] = FREObject.newObject(purchase.getPackageName());
				paramList[2] = FREObject.newObject(purchase.getSku());
				paramList[3] = FREObject.newObject(purchase.getPurchaseTime());
				paramList[4] = FREObject.newObject(purchase.getPurchaseState());
				paramList[5] = FREObject.newObject(purchase.getDeveloperPayload());
				paramList[6] = FREObject.newObject(purchase.getToken());
				paramList[7] = FREObject.newObject(purchase.getSignature());
				paramList[8] = FREObject.newObject(purchase.getOriginalJson());
				result = FREObject.newObject("com.obrira.ane.android.iab.Purchase", paramList);
			}
		} catch (FREWrongThreadException e) {
			// Errors are only printed; result stays null, the same as having no purchase.
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREASErrorException e) {
			e.printStackTrace();
		} catch (FRENoSuchNameException e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
