/*
 * Lazily created singleton that forwards native log lines to ActionScript as LOG status events
 * prefixed with "Native Log : "; until initialize sets a context, show silently drops every
 * message.
 */
package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;

public class ASLog
{
	static private ASLog instance;
	private FREContext context;
	
	public void setContext(FREContext value)
	{
		context = value;
	}
	
	public FREContext getContext()
	{
		return context;
	}
	
	public ASLog(Enforcer enforcer) {}
	
	public static void initialize(FREContext context)
	{
		getInstance().setContext(context);
	}
	
	public static ASLog getInstance()
	{
		if(instance == null)
		{
			instance = new ASLog(new Enforcer());
		}

		return instance;
	}
	
	public static void show(String message)
	{
		// No context means no output, and nothing is queued for later delivery.
		if(getInstance().getContext() != null)
		{
			getInstance().getContext().dispatchStatusEventAsync("LOG","Native Log : " + message);
		}
	}
	
	public void dispose() { }
}
