// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: a checked error of FREObject calls.
package com.adobe.fre;

public class FRETypeMismatchException extends Exception
{
	public FRETypeMismatchException(String message)
	{
		super(message);
	}
}
