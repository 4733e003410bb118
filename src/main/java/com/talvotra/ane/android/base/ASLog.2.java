package com.talvotra.ane.android.base;

import com.adobe.fre.FREContext;

/**
 * Process-wide logger that forwards native messages to ActionScript as status events once a
 * context is set.
 */
public class ASLog
{
	private static ASLog      instance;
	private        FREContext context;

	public void setContext(FREContext value)
	{
		context = value;
	}

	public FREContext getContext()
	{
		return context;
	}

	public ASLog(Enforcer enforcer)
	{
	}

	public static void initialize(FREContext context)
	{
		getInstance().setContext(context);
	}

	/**
	 * Lazily creates the single instance; nothing here guards against concurrent first calls.
	 */
	public static ASLog getInstance()
	{
		if (instance == null)
		{
			instance = new ASLog(new Enforcer());
		}


		return instance;
	}

	public void dispose()
	{
	}

	/**
	 * Messages sent before a context is set are dropped, not queued.
	 */
	public static void show(String message)
	{
		if (getInstance().getContext() != null)
		{
			getInstance().getContext().dispatchStatusEventAsync("LOG", "Native Log : " + message);
		}
	}
}
