// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: a checked error of FREObject calls.
package com.adobe.fre;

public class FREReadOnlyException extends Exception
{
	public FREReadOnlyException(String message)
	{
		super(message);
	}
}
