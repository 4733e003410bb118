// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: a checked error of FREObject calls.
package com.adobe.fre;

public class FREASErrorException extends Exception
{
	public FREASErrorException(String message)
	{
		super(message);
	}
}
