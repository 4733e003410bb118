// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: a native function ActionScript calls.
package com.adobe.fre;

public interface FREFunction
{
	FREObject call(FREContext context, FREObject[] args);
}
