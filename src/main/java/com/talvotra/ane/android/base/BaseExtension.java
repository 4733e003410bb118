package com.talvotra.ane.android.base;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

/**
 * Entry point the AIR runtime loads; every context it creates also becomes the ASLog target.
 */
public class BaseExtension implements FREExtension {

	@Override
	public void initialize() {
	}

	@Override
	public FREContext createContext(String contextType) {
		BaseContext context = new BaseContext();
		ASLog.initialize(context);
		return context;
	}

	@Override
	public void dispose() {
	}
}
