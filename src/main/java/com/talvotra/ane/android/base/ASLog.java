/*
 * Holds one shared FREContext so any native code can forward log text to ActionScript as "LOG"
 * status events. initialize must run before show, because show silently drops messages while no
 * context is set.
 */
package com.talvotra.ane.android.base;

import com.adobe.fre.FREContext;

public class ASLog {
/////////////////////////////////////////////////////////////////////////////
	// Singleton behavior
	/////////////////////////////////////////////////////////////////////////////

	private static ASLog instance;

	private FREContext context;

	public void setContext(FREContext value)
	{
		this.context = value;
	}

	public FREContext getContext()
	{
		return this.context;
	}

	/**
	 * Requires an Enforcer, which only code in this package can create
	 */
	public ASLog(Enforcer enforcer)
	{

	}

	public static void initialize (FREContext context) {
		getInstance().setContext(context);
    }
	
	public static ASLog getInstance()
	{
		if (instance == null) {
			instance = new ASLog( new Enforcer() );
		}
		return instance;
	}
	
	/**
	 * Prefixes the text with "Native Log : ", so show("initialized") sends "LOG" paired with
	 * "Native Log : initialized".
	 */
	public static void show (String message) {
		if(getInstance().getContext() != null) {
			getInstance().getContext().dispatchStatusEventAsync("LOG", "Native Log : " + message);
		}
	}
	
	public void dispose() {
	}
}
