// Stand-in for the maker's SDK class AdobeAssetFolder: a folder of the local cloud folder, found by
// its href, the path below the cloud folder.
package com.adobe.creativesdk.foundation.storage;

import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;

import java.io.File;
import java.net.URI;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;

public class AdobeAssetFolder extends AdobeAsset {

    private final URI mHref;

    private AdobeAssetFolder(URI href, File folder) {
        super(folder);
        mHref = href;
    }

    public static AdobeAssetFolder getFolderFromHref(URI href) {
        File cloudDir = AdobeLocalServiceSettings.cloudDir(
                AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext());
        return new AdobeAssetFolder(href, new File(cloudDir, href.getPath()));
    }

    public URI getHref() {
        return mHref;
    }

    /** The folders of the local cloud folder all belong to the default cloud. */
    public AdobeCloud getCloud() {
        return AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
    }
}
