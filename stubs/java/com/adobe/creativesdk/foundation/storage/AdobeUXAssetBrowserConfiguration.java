// Stand-in for the maker's SDK class AdobeUXAssetBrowserConfiguration: the cloud to browse and the
// design library items to offer.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;

public class AdobeUXAssetBrowserConfiguration {

    public AdobeCloud cloud;
    public AdobeAssetDesignLibraryItemFilter designLibraryItemFilter;
}
