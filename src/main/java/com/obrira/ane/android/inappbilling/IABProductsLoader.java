/*
 * Starts the asynchronous product query. The details arrive later through GET_PRODUCT_SUCCESS or
 * GET_PRODUCT_FAILED, and this call returns null.
 */
package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IABProductsLoader implements FREFunction 
{
	public FREObject call(FREContext context, FREObject[] args) 
	{
		IABContext _iABContext = (IABContext)context;
		ASLog.show("Start get product list");
		_iABContext.getProducts();

		return null; 
	}
}
