package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.net.AdobeNetworkReachability;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;

/**
 * The AdobeLibraryStartupOptions options class.
 *
 *
 */
public class AdobeLibraryStartupOptions {
    /**
     * Root DCX folder for library
     */
    public String _rootFolder;
    /**
     *  Whether to synchronize after each commit operation.
     *  It's recommended to commit e.g. after more changes have been made and synchronize less often to minimize number of network round-trips.
     */
    public boolean _syncOnCommit = false;
    /**
     * Whether to automatically synchronize the library when underlying assets download from network
     */
    public boolean _autoSyncDownloadedAssets = true;
    /**
     * Enum describing how should the underlying assets be automatically downloaded.
     */
    public AdobeLibraryDownloadPolicyType _autoDownloadPolicy = AdobeLibraryDownloadPolicyType.AdobeLibraryDownloadPolicyTypeManifestOnly;
    /**
     * Time interval for automatic synchronization, when the returned value is positive. It will attempt automatic synchronization per given interval in seconds
     */
    public long _autoSyncInterval = 60;
    /**
     * Initializes a range of content types that can be automatically downloaded. In form of comma seperated extension or media type. E.g. "png,jpg,jpeg,ai,psd,text/*"
     */
    public ArrayList <String> _autoDownloadContentTypes;

    /**
     Initializes the specific renditions that can be automatically downloaded. In form of a map with content type as key and the value as an array of sizes in pixels. E.g. {"text/*": ["100", "200", "400"], "application/vnd.adobe.dc+photoshop": ["100"]}
     */
    public HashMap< String, ArrayList<Integer>> _renditionSizes;

    /**
     * The library is only synchronized if network status satisfies this mask.
     * E.g. if the value of syncAllowedByNetworkStatusMask equals kAdobeNetworkReachableViaWiFi then synchronization will only be allowed if the device is via WiFi.
     */
    public EnumSet<AdobeNetworkReachability.AdobeNetworkStatusCode> _syncAllowedByNetworkStatusMask = EnumSet.of(AdobeNetworkReachability.AdobeNetworkStatusCode.AdobeNetworkReachableViaWiFi);

    /**
     * Filter of element types for the library.
     *
     */
    public ArrayList _elementTypesFilter;

}
