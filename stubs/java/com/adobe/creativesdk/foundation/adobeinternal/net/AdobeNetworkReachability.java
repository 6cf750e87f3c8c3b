// Stand-in for the maker's SDK network reachability monitor: reads the device's connectivity (and,
// through AdobeNetworkReachabilityUtil, the local cloud folder's availability) and posts
// AdobeNetworkStatusChangeNotification when it is started and whenever connectivity or the cloud
// folder's availability changes.
package com.adobe.creativesdk.foundation.adobeinternal.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.notification.AdobeInternalNotificationID;
import com.adobe.creativesdk.foundation.internal.utils.AdobeNetworkReachabilityUtil;
import com.adobe.creativesdk.foundation.internal.notification.AdobeLocalNotificationCenter;
import com.adobe.creativesdk.foundation.internal.notification.AdobeNotification;

import java.util.HashMap;
import java.util.Map;

public class AdobeNetworkReachability {

    public static final String AdobeNetworkReachabilityStatusKey = "AdobeNetworkReachabilityStatusKey";

    public enum AdobeNetworkStatusCode {
        AdobeNetworkNotReachable,
        AdobeNetworkReachableViaWiFi,
        AdobeNetworkReachableViaMobileData
    }

    public static class AdobeNetworkStatus {
        public AdobeNetworkStatusCode networkStatusCode;

        public AdobeNetworkStatus(AdobeNetworkStatusCode code) {
            networkStatusCode = code;
        }
    }

    /** The cloud folder sends no broadcast when it comes and goes, so its availability is polled. */
    private static final long CLOUD_FOLDER_POLL_MS = 30000;

    private static AdobeNetworkReachability sReachability;
    private Context mContext;
    private BroadcastReceiver mReceiver;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private AdobeNetworkStatusCode mPostedStatus;
    private final Runnable mPoll = new Runnable() {
        @Override
        public void run() {
            if (getStatusCode() != mPostedStatus) {
                postStatus();
            }
            mHandler.postDelayed(this, CLOUD_FOLDER_POLL_MS);
        }
    };

    private final Context mOwner = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();

    /** One monitor per application instance. */
    public static synchronized AdobeNetworkReachability createAndGetNetworkReachability() {
        if (sReachability == null || sReachability.mOwner != AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext()) {
            sReachability = new AdobeNetworkReachability();
        }
        return sReachability;
    }

    public synchronized void startNotification(Context context) {
        if (mReceiver != null) {
            return;
        }
        mContext = context.getApplicationContext();
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                postStatus();
            }
        };
        mContext.registerReceiver(mReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        postStatus();
        mHandler.postDelayed(mPoll, CLOUD_FOLDER_POLL_MS);
    }

    public synchronized void stopNotification() {
        if (mReceiver != null) {
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
            mHandler.removeCallbacks(mPoll);
        }
    }

    public boolean isOnline() {
        return getStatusCode() != AdobeNetworkStatusCode.AdobeNetworkNotReachable;
    }

    /** The device's connectivity, and whether the local cloud folder standing in for the server can be used. */
    private AdobeNetworkStatusCode getStatusCode() {
        return mContext == null ? AdobeNetworkStatusCode.AdobeNetworkNotReachable
                : AdobeNetworkReachabilityUtil.getSharedInstance().getNetworkStatus();
    }

    private void postStatus() {
        Map<String, Object> info = new HashMap<>();
        mPostedStatus = getStatusCode();
        info.put(AdobeNetworkReachabilityStatusKey, new AdobeNetworkStatus(mPostedStatus));
        AdobeLocalNotificationCenter.getDefaultNotificationCenter().postNotification(
                new AdobeNotification(AdobeInternalNotificationID.AdobeNetworkStatusChangeNotification, info));
    }
}
