/*
 * Starts the asynchronous owned-purchases query. Results arrive as GET_RESTORE_SUCCESS or
 * GET_RESTORE_FAILED, and this call returns null.
 */
package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class IABRestoreLoader implements FREFunction
{
	public FREObject call(FREContext context, FREObject[] args) 
	{
		IABContext _iABContext = (IABContext)context;
		ASLog.show("Start get restore list.");
		
		_iABContext.getRestore();
		
		return null; 
	}
}
