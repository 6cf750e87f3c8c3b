// Stand-in for the maker's SDK cloud manager. The clouds of the account come from the setting
// AdobeLocalServiceSettings.CLOUDS; the default cloud's GUID is kept in SharedPreferences so a
// restart keeps it. A cloud keeps its object (and the sessions set on it) across refreshes.
package com.adobe.creativesdk.foundation.adobeinternal.cloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.IAdobeGenericCompletionCallback;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.auth.AdobeAuthException;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdobeCloudManager {

    private static final String PREFS = "AdobeCloudManager";
    private static final String KEY_DEFAULT_CLOUD = "defaultCloudGUID";
    private static final AdobeCloudManager sSharedManager = new AdobeCloudManager();

    private final Map<String, AdobeCloud> mKnownClouds = new HashMap<>();
    private Context mCloudsContext;

    public static AdobeCloudManager getSharedCloudManager() {
        return sSharedManager;
    }

    /**
     * The cloud set as default; while none is set (or the account no longer has it) the account's
     * first cloud. Null when signed out or the account has no cloud.
     */
    public synchronized AdobeCloud getDefaultCloud() {
        if (!AdobeAuthManager.sharedAuthManager().isAuthenticated()) {
            return null;
        }
        ArrayList<AdobeCloud> clouds = clouds();
        String guid = prefs().getString(KEY_DEFAULT_CLOUD, null);
        for (AdobeCloud cloud : clouds) {
            if (cloud.getGUID().equals(guid)) {
                return cloud;
            }
        }
        return clouds.isEmpty() ? null : clouds.get(0);
    }

    public synchronized void setDefaultCloud(AdobeCloud cloud) {
        if (cloud == null) {
            prefs().edit().remove(KEY_DEFAULT_CLOUD).apply();
        } else {
            prefs().edit().putString(KEY_DEFAULT_CLOUD, cloud.getGUID()).apply();
        }
    }

    /**
     * Reads the account's clouds and hands them to the completion callback on the handler's thread;
     * without a signed-in account the error callback is called instead.
     */
    public void refreshClouds(final IAdobeGenericCompletionCallback<ArrayList<AdobeCloud>> completionCallback,
                              final IAdobeGenericErrorCallback<AdobeCSDKException> errorCallback, Handler handler) {
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        if (!AdobeAuthManager.sharedAuthManager().isAuthenticated()) {
            target.post(new Runnable() {
                @Override
                public void run() {
                    errorCallback.onError(new AdobeAuthException("No signed-in account"));
                }
            });
            return;
        }
        final ArrayList<AdobeCloud> clouds;
        synchronized (this) {
            clouds = clouds();
        }
        target.post(new Runnable() {
            @Override
            public void run() {
                completionCallback.onCompletion(clouds);
            }
        });
    }

    /** Parses the setting: entries separated by ';', each GUID|name or GUID|name|private. */
    private ArrayList<AdobeCloud> clouds() {
        Context context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        if (context != mCloudsContext) {
            // another application instance: its clouds start without sessions
            mKnownClouds.clear();
            mCloudsContext = context;
        }
        ArrayList<AdobeCloud> clouds = new ArrayList<>();
        String setting = AdobeLocalServiceSettings.get(AdobeLocalServiceSettings.CLOUDS);
        if (setting == null) {
            return clouds;
        }
        for (String entry : setting.split(";")) {
            String[] parts = entry.trim().split("\\|");
            if (parts.length < 2 || parts[0].trim().isEmpty()) {
                continue;
            }
            AdobeCloud cloud = new AdobeCloud(parts[0].trim(), parts[1].trim(),
                    parts.length > 2 && "private".equalsIgnoreCase(parts[2].trim()));
            AdobeCloud known = mKnownClouds.get(cloud.getGUID());
            if (known != null && known.isStrictlyEqual(cloud)) {
                cloud = known;
            } else {
                mKnownClouds.put(cloud.getGUID(), cloud);
            }
            clouds.add(cloud);
        }
        return clouds;
    }

    private static SharedPreferences prefs() {
        Context context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
