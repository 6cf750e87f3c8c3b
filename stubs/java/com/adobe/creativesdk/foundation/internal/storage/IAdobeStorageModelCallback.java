// Stand-in for the maker's SDK callback of a storage model request (the quota request, which the
// tree's storage model leaves empty).
package com.adobe.creativesdk.foundation.internal.storage;

public interface IAdobeStorageModelCallback {
}
