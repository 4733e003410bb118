package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

public class IABPurchaseLoader implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		IABContext context 	= (IABContext) freContext;
		FREObject result 	= null;
		
		try {
			// args[0] is the product ID. Only launches the flow; the outcome arrives later as
			// PURCHASE_SUCCESS or PURCHASE_FAILED.
			String productID = args[0].getAsString();
			context.purchase(productID);
		} catch (IllegalStateException e) {
			// A bad argument is logged and no purchase is launched.
			ASLog.show(e.getMessage());
		} catch (FRETypeMismatchException e) {
			ASLog.show(e.getMessage());
		} catch (FREInvalidObjectException e) {
			ASLog.show(e.getMessage());
		} catch (FREWrongThreadException e) {
			ASLog.show(e.getMessage());
		}
		
		return result;
	}
}
