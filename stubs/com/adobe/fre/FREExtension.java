// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: the class the runtime loads to start an extension.
package com.adobe.fre;

public interface FREExtension
{
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
