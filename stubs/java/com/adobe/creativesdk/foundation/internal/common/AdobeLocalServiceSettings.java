// Settings of the local stand-ins for the maker's online services (sign-in, clouds, cloud storage).
// Each value is a Java system property with a default, so a run or a test picks its account,
// clouds and cloud folder with -D... or System.setProperty before the app starts.
package com.adobe.creativesdk.foundation.internal.common;

import android.content.Context;

import java.io.File;

public final class AdobeLocalServiceSettings {

    /** Id of the local account that sign-in signs in. */
    public static final String ACCOUNT_ID = "brush.account.id";
    /** Display name of the local account. */
    public static final String ACCOUNT_NAME = "brush.account.name";
    /** E-mail of the local account. */
    public static final String ACCOUNT_EMAIL = "brush.account.email";
    /** "true" when the local account is an enterprise one; default: a personal account. */
    public static final String ACCOUNT_ENTERPRISE = "brush.account.enterprise";
    /**
     * The clouds the account can use: entries separated by ';', each {@code GUID|name} or
     * {@code GUID|name|private}. An empty value means the account has no cloud.
     */
    public static final String CLOUDS = "brush.clouds";
    /** Folder that stands in for the cloud storage server; default: local-cloud in the app's data folder. */
    public static final String CLOUD_DIR = "brush.cloud.dir";
    /** Size of the cloud storage in GB for the quota shown on the profile; default: the cloud folder's disk. */
    public static final String CLOUD_QUOTA_GB = "brush.cloud.quota.gb";

    private AdobeLocalServiceSettings() {
    }

    public static String get(String key) {
        return System.getProperty(key, defaultValue(key));
    }

    private static String defaultValue(String key) {
        switch (key) {
            case ACCOUNT_ID: return "B1A2C3D4E5F60718@AdobeID";
            case ACCOUNT_NAME: return "Brush User";
            case ACCOUNT_EMAIL: return "brush.user@example.com";
            case CLOUDS: return "5C6B3B34-7A0B-4E32-9F6A-2B2C1D0E9F10|Creative Cloud";
            default: return null;
        }
    }

    /** The folder of the cloud storage stand-in. */
    public static File cloudDir(Context context) {
        String dir = System.getProperty(CLOUD_DIR);
        return dir != null ? new File(dir) : new File(context.getApplicationInfo().dataDir, "local-cloud");
    }
}
