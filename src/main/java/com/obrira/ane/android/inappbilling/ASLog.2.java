package com.obrira.ane.android.inappbilling;

import com.adobe.fre.FREContext;

public class ASLog {
	
	private FREContext context;
	private static ASLog instance = null;

	public void setContext(FREContext value)
	{
		context = value;
	}
	
	public FREContext getContext()
	{
		return context;
	}
	
	public static void initialize(FREContext context)
	{
		getInstance().setContext(context);
	}
	
	public void dispose()
	{
		
	}
	
	public static ASLog getInstance()
	{
		if(instance == null)
		{
			instance = new ASLog(new Enforcer());
		}
		return instance;
	}
	
    /**
     * Does nothing until initialize has set a context; otherwise each message reaches ActionScript
     * as a "LOG" status event prefixed "Native Log : ".
     */
    public static void show(String message){  
    	if(getInstance().getContext() != null)
    		getInstance().getContext().dispatchStatusEventAsync("LOG", "Native Log : "+message);
    }

    public ASLog(Enforcer e){
        // The parameter is supposed make it impossible
        // for other classes to call this constructor.
    }

}
