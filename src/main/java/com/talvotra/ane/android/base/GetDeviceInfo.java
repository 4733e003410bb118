/*
 * Builds an ActionScript DeviceInfo object filled with the device's build fields and its secure
 * Android ID, and returns it to the caller as one object.
 */
package com.talvotra.ane.android.base;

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

public class GetDeviceInfo implements FREFunction {

	public FREObject call (FREContext context, FREObject[] args) {
		
		FREObject deviceInfoObject = null;
		try {
			// Requires the ActionScript class com.talvotra.basic.data.DeviceInfo to be available;
			// if this creation throws, the method returns null.
			deviceInfoObject = FREObject.newObject("com.talvotra.basic.data.DeviceInfo", null);
			
			FREObject temp;
		
			temp = FREObject.newObject(android.os.Build.MODEL);
			deviceInfoObject.setProperty("model", temp);
			
			temp = FREObject.newObject(android.os.Build.DEVICE);
			deviceInfoObject.setProperty("device", temp);

			temp = FREObject.newObject(android.os.Build.PRODUCT);
			deviceInfoObject.setProperty("product", temp);

			temp = FREObject.newObject(android.os.Build.MANUFACTURER);
			deviceInfoObject.setProperty("manufacturer", temp);

			temp = FREObject.newObject(android.os.Build.HARDWARE);
			deviceInfoObject.setProperty("hardware", temp);

			// SDK_INT is an int, so versionSDK arrives as a number while the other properties are
			// strings.
			temp = FREObject.newObject(android.os.Build.VERSION.SDK_INT);
			deviceInfoObject.setProperty("versionSDK", temp);

			temp = FREObject.newObject(android.os.Build.VERSION.RELEASE);
			deviceInfoObject.setProperty("version", temp);

			// The Android ID is read through the content resolver of the context's activity.
			temp = FREObject.newObject(Settings.Secure.getString(context.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID));
			deviceInfoObject.setProperty("androidID", temp);

			// The same serial value is stored under both serial and uniqueID.
			temp = FREObject.newObject(android.os.Build.SERIAL);
			deviceInfoObject.setProperty("serial", temp);
			deviceInfoObject.setProperty("uniqueID", temp);

		} catch (IllegalStateException e) {
			// Each caught failure is only printed; a failure after creation returns the object
			// with just the properties set before it.
			e.printStackTrace();	
		} catch (FRETypeMismatchException e) {
			e.printStackTrace();
		} catch (FREInvalidObjectException e) {
			e.printStackTrace();
		} catch (FREASErrorException e) {
			e.printStackTrace();
		} catch (FRENoSuchNameException e) {
			e.printStackTrace();
		} catch (FREWrongThreadException e) {
			e.printStackTrace();
		} catch (FREReadOnlyException e) {
			e.printStackTrace();
		}
		
		return deviceInfoObject;
	}
}
