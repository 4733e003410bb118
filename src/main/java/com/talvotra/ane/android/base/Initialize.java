/*
 * Runs BaseContext.initialize for ActionScript's "initialize" call; the cast requires the context
 * to be a BaseContext.
 */
package com.talvotra.ane.android.base;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Initialize implements FREFunction {
	
	public FREObject call (FREContext freContext, FREObject[] args)
	{
		BaseContext context = (BaseContext) freContext;
		
		context.initialize();
		
		return null;
	}

}
