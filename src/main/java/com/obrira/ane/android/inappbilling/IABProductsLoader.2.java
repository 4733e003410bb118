package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IABProductsLoader implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		IABContext context = (IABContext) freContext;
		
		ASLog.show("Start get product list");
		// Only starts the query; results come as GET_PRODUCT_SUCCESS or GET_PRODUCT_FAILED.
		context.getProducts();

		return null;
	}

}
