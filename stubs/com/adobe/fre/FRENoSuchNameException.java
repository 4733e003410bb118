// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: a checked error of FREObject calls.
package com.adobe.fre;

public class FRENoSuchNameException extends Exception
{
	public FRENoSuchNameException(String message)
	{
		super(message);
	}
}
