package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IABRestoreLoader implements FREFunction {

	@Override
	public FREObject call(FREContext freContext, FREObject[] args) {
		IABContext context = (IABContext) freContext;
		
		ASLog.show("Start get restore list.");
		// Only starts the query; results come as GET_RESTORE_SUCCESS or GET_RESTORE_FAILED.
		context.getRestore();

		return null;
	}
}
