/*
 * Hands ActionScript the item stored by the last successful purchase as a
 * com.obrira.ane.android.iab.Purchase object. It returns null when no purchase is stored or when
 * building the object fails.
 */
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

public class IABPurchase implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args) 
	{		
		IABContext _iABContext = (IABContext)context;
		Purchase purchasedItem = _iABContext.getPurchasedItem();
		FREObject purchaseItem = null;
		
		// Nine constructor arguments, in the same order IABRestore uses: order ID, package name,
		// SKU, purchase time, purchase state, developer payload, token, signature, original JSON.
		FREObject[] param = new FREObject[9];
		if(purchasedItem != null)
		{
			try {
				param[0] = FREObject.newObject(purchasedItem.getOrderId());
				param[1] = FREObject.newObject(purchasedItem.getPackageName());
				param[2] = FREObject.newObject(purchasedItem.getSku());
				param[3] = FREObject.newObject(purchasedItem.getPurchaseTime());
				param[4] = FREObject.newObject(purchasedItem.getPurchaseState());
				param[5] = FREObject.newObject(purchasedItem.getDeveloperPayload());
				param[6] = FREObject.newObject(purchasedItem.getToken());
				param[7] = FREObject.newObject(purchasedItem.getSignature());
				param[8] = FREObject.newObject(purchasedItem.getOriginalJson());
				// Assigned only after every argument succeeds, so an exception leaves purchaseItem
				// null.
				purchaseItem = FREObject.newObject("com.obrira.ane.android.iab.Purchase", param);
				
			} catch (FREWrongThreadException e) {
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
		}
		
		// Returns null before any PURCHASE_SUCCESS event, since the context holds no item until
		// then.
		return purchaseItem;
	}
}
