package com.talvotra.ane.android.base;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class Initialize implements FREFunction
{
	@Override
	public FREObject call(FREContext freContext, FREObject[] freObjects)
	{
		// The cast assumes this function is registered only on a BaseContext; any other context
		// throws ClassCastException.
		BaseContext context = (BaseContext) freContext;
		context.initialize();

		return null;
	}
}
