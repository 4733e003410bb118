// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: a checked error of FREObject calls.
package com.adobe.fre;

public class FREInvalidObjectException extends Exception
{
	public FREInvalidObjectException(String message)
	{
		super(message);
	}
}
