// Stand-in for the Adobe AIR runtime's Java API, which no registry serves: an ActionScript Array that keeps
// its items.
package com.adobe.fre;

public class FREArray extends FREObject
{
	private final FREObject[] items;

	private FREArray(int length)
	{
		super("Array", null, null);
		items = new FREObject[length];
	}

	public static FREArray newArray(int length) throws FREASErrorException, FREWrongThreadException
	{
		return new FREArray(length);
	}

	public long getLength() throws FREInvalidObjectException, FREWrongThreadException
	{
		return items.length;
	}

	public FREObject getObjectAt(long index) throws FREInvalidObjectException, FREWrongThreadException
	{
		return items[(int) index];
	}

	public void setObjectAt(long index, FREObject item) throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		items[(int) index] = item;
	}

	@Override
	public String toString()
	{
		StringBuilder text = new StringBuilder("Array(" + items.length + ")");
		for (int i = 0; i < items.length; i++)
		{
			text.append("\n  [").append(i).append("] ").append(items[i]);
		}
		return text.toString();
	}
}
