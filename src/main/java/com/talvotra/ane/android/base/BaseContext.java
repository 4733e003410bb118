/*
 * Extension context that exposes the native functions to ActionScript under string names and logs
 * through ASLog when the "initialize" function runs.
 */
package com.talvotra.ane.android.base;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class BaseContext extends FREContext {

	public void initialize() {
		ASLog.show("initialized");
	}
	
	@Override
	public void dispose() {
		
	}
	
	@Override
	public Map<String, FREFunction> getFunctions() 
	{
		// A new map is built on each call, and its keys are the names ActionScript uses to invoke
		// each function.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();
		
		// Base functions
		functionMap.put("initialize", new Initialize());
		functionMap.put("deviceInfo", new GetDeviceInfo());
		functionMap.put("showAlert", new ShowAlert());
		functionMap.put("enableNetwork", new EnableNetwork());
		functionMap.put("enableWIFI", new EnableWIFI());
		functionMap.put("enableCellularData", new EnableCellularData());
		
		return functionMap;
	}
	
}
