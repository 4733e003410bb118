/*
 * Returns NetworkEnableInfo.isCellNetwork for the context's Activity as an AIR Boolean; a
 * wrong-thread failure is printed and gives null.
 */
package com.talvotra.ane.android.base;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;

public class EnableCellularData implements FREFunction {

	public FREObject call(FREContext context, FREObject[] args) {
		try {
			return FREObject.newObject(NetworkEnableInfo.isCellNetwork(context.getActivity()));
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		}
		return null;
	}
}
