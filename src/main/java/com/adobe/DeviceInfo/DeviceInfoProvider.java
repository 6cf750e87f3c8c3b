/*
 * Reads the device's Android ID from the platform's secure settings on each call and returns the
 * result of passing it to the shared DeviceInfoCipher's encrypt method.
 */
package com.adobe.DeviceInfo;

import android.content.ContextWrapper;
import android.provider.Settings;

public class DeviceInfoProvider {
	public static String getUniqueDeviceID(ContextWrapper context)
	{
		String deviceID = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
		
		DeviceInfoCipher infoCipher = DeviceInfoCipher.getSharedCipher();
		
		return infoCipher.encrypt(deviceID);
	}
}
