package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Entry point the AIR runtime loads. The context it creates is kept for the listeners, IABActivity
 * and IABCheckVerify, and becomes the ASLog target.
 */
public class IABExtension implements FREExtension
{
	private static IABContext context;

	public static IABContext getContext()
	{
		return context;
	}

	public void initialize()
	{
	}

	public FREContext createContext(String contextType)
	{
		context = new IABContext();
		ASLog.initialize(context);
		return context;
	}

	public void dispose()
	{
	}
}
