// Stand-in for the maker's SDK network status helper. The storage server is a local cloud folder
// here (AdobeLocalServiceSettings.cloudDir), so the "network" is reachable only when the device
// is connected and that folder can be used: a folder named by the setting must exist and be
// writable; the default folder is created on first use.
package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability.AdobeNetworkStatusCode;
import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;

import java.io.File;

public class AdobeNetworkReachabilityUtil {

    private static AdobeNetworkReachabilityUtil sInstance;

    public static synchronized AdobeNetworkReachabilityUtil getSharedInstance() {
        if (sInstance == null) {
            sInstance = new AdobeNetworkReachabilityUtil();
        }
        return sInstance;
    }

    public static synchronized void destorySharedInstance() {
        sInstance = null;
    }

    public boolean isOnline() {
        return getNetworkStatus() != AdobeNetworkStatusCode.AdobeNetworkNotReachable;
    }

    public AdobeNetworkStatusCode getNetworkStatus() {
        Context context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        if (context == null || !isCloudFolderUsable(context)) {
            return AdobeNetworkStatusCode.AdobeNetworkNotReachable;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return AdobeNetworkStatusCode.AdobeNetworkNotReachable;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi
                : AdobeNetworkStatusCode.AdobeNetworkReachableViaMobileData;
    }

    /** Whether the cloud folder can be read and written; the default folder is created when missing. */
    public static boolean isCloudFolderUsable(Context context) {
        File dir = AdobeLocalServiceSettings.cloudDir(context);
        if (System.getProperty(AdobeLocalServiceSettings.CLOUD_DIR) == null) {
            dir.mkdirs();
        }
        return dir.isDirectory() && dir.canWrite();
    }
}
