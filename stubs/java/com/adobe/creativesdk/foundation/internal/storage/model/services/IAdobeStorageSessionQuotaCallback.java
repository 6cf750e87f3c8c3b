// Stand-in for the maker's SDK callback of a storage quota request (values in GB).
package com.adobe.creativesdk.foundation.internal.storage.model.services;

import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

public interface IAdobeStorageSessionQuotaCallback {
    void onCompletion(Number used, Number available, Number total);

    void onError(AdobeCSDKException error);
}
