// Stand-in for the maker's SDK one-up viewer screen of a cloud asset. The tree uses only its
// network check, so that is all it holds: the cloud is reachable when the local cloud folder can
// be used and the device is connected (AdobeNetworkReachabilityUtil).
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import com.adobe.creativesdk.foundation.internal.utils.AdobeNetworkReachabilityUtil;

public class AdobeUXAssetOneUpViewerActivity {

    public static boolean isNetworkAvailable() {
        return AdobeNetworkReachabilityUtil.getSharedInstance().isOnline();
    }
}
