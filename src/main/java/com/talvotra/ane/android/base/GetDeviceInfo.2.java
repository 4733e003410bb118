package com.talvotra.ane.android.base;

import android.os.Build;
import android.provider.Settings;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREReadOnlyException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;

/**
 * Builds a DeviceInfo ActionScript object filled from Build fields and the Secure ANDROID_ID.
 */
public class GetDeviceInfo implements FREFunction
{
	@Override
	public FREObject call(FREContext context, FREObject[] args)
	{
		FREObject data = null;

		try
		{
			// The ActionScript class must exist under this exact name, or newObject throws and
			// null is returned.
			data = FREObject.newObject("com.talvotra.basic.data.DeviceInfo", null);
			FREObject prop = null;

			prop = FREObject.newObject(Build.MODEL);
			data.setProperty("model", prop);

			prop = FREObject.newObject(Build.DEVICE);
			data.setProperty("device", prop);

			prop = FREObject.newObject(Build.PRODUCT);
			data.setProperty("product", prop);

			prop = FREObject.newObject(Build.MANUFACTURER);
			data.setProperty("manufacturer", prop);

			prop = FREObject.newObject(Build.HARDWARE);
			data.setProperty("hardware", prop);

			prop = FREObject.newObject(Build.VERSION.SDK_INT);
			data.setProperty("versionSDK", prop);

			prop = FREObject.newObject(Build.VERSION.RELEASE);
			data.setProperty("version", prop);

			prop = FREObject.newObject(Settings.Secure.getString(context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
			data.setProperty("androidID", prop);

			prop = FREObject.newObject(Build.SERIAL);
			data.setProperty("serial", prop);

			// uniqueID gets the same object as serial.
			data.setProperty("uniqueID", prop);
		}
		catch (IllegalStateException e)
		{
			e.printStackTrace();
		}
		catch (FRETypeMismatchException e)
		{
			e.printStackTrace();
		}
		catch (FREInvalidObjectException e)
		{
			e.printStackTrace();
		}
		catch (FREASErrorException e)
		{
			e.printStackTrace();
		}
		catch (FRENoSuchNameException e)
		{
			e.printStackTrace();
		}
		catch (FREWrongThreadException e)
		{
			e.printStackTrace();
		}
		catch (FREReadOnlyException e)
		{
			e.printStackTrace();
		}

		return data;
	}
}
