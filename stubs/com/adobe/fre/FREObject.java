// Stand-in for the Adobe AIR runtime's Java API, which no registry serves. An object holds a string (null
// too), a number or a boolean, or stands for an ActionScript object made by class name and constructor
// arguments, with the properties set on it.
package com.adobe.fre;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class FREObject
{
	private final String className;
	private final Object value;
	private final FREObject[] constructorArgs;
	private final Map<String, FREObject> properties = new LinkedHashMap<String, FREObject>();

	protected FREObject(String className, Object value, FREObject[] constructorArgs)
	{
		this.className = className;
		this.value = value;
		this.constructorArgs = constructorArgs;
	}

	public static FREObject newObject(String value) throws FREWrongThreadException
	{
		return new FREObject("String", value, null);
	}

	public static FREObject newObject(int value) throws FREWrongThreadException
	{
		return new FREObject("int", value, null);
	}

	public static FREObject newObject(double value) throws FREWrongThreadException
	{
		return new FREObject("Number", value, null);
	}

	public static FREObject newObject(boolean value) throws FREWrongThreadException
	{
		return new FREObject("Boolean", value, null);
	}

	/**
	 * This stub accepts any class name and builds nothing, whereas the runtime throws
	 * FRENoSuchNameException when no ActionScript class has that name.
	 */
	public static FREObject newObject(String className, FREObject[] constructorArgs)
		throws FRETypeMismatchException, FREInvalidObjectException, FREASErrorException, FRENoSuchNameException, FREWrongThreadException
	{
		return new FREObject(className, null, constructorArgs == null ? new FREObject[0] : constructorArgs.clone());
	}

	public String getAsString() throws FRETypeMismatchException, FREInvalidObjectException, FREWrongThreadException
	{
		if (!"String".equals(className))
		{
			throw new FRETypeMismatchException(className + " is not a String");
		}
		return (String) value;
	}

	public void setProperty(String name, FREObject propertyValue)
		throws FRETypeMismatchException, FREInvalidObjectException, FREASErrorException, FRENoSuchNameException, FREReadOnlyException, FREWrongThreadException
	{
		// This stub stores any property name, whereas the runtime throws FRENoSuchNameException
		// when the object has no such property.
		properties.put(name, propertyValue);
	}

	@Override
	public String toString()
	{
		if (constructorArgs == null)
		{
			return value instanceof String ? "\"" + value + "\"" : String.valueOf(value);
		}
		String text = className + Arrays.toString(constructorArgs).replace('[', '(').replace(']', ')');
		return properties.isEmpty() ? text : text + " " + properties;
	}
}
