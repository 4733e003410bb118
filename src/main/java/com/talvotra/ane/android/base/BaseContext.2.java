package com.talvotra.ane.android.base;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

/**
 * Extension context exposing the native functions below to ActionScript.
 */
public class BaseContext extends FREContext
{
	@Override
	public void dispose()
	{
	}

	@Override
	public Map<String, FREFunction> getFunctions()
	{
		// Keys are the names ActionScript passes to call(); renaming one here breaks callers that
		// use the old name.
		Map<String, FREFunction> functionMap = new HashMap<String, FREFunction>();

		functionMap.put("initialize", new Initialize());
		functionMap.put("deviceInfo", new GetDeviceInfo());
		functionMap.put("showAlert", new ShowAlert());
		functionMap.put("enableNetwork", new EnableNetwork());
		functionMap.put("enableWIFI", new EnableWIFI());
		functionMap.put("enableCellularData", new EnableCellularData());

		return functionMap;
	}

	/**
	 * The message reaches ActionScript only if ASLog already holds a context.
	 */
	public void initialize()
	{
		ASLog.show("initialized");
	}
}
