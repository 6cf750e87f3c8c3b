// Stand-in for the maker's SDK ways of keeping a composite's files locally.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

public enum AdobeDCXLocalStorageScheme {
    AdobeDCXLocalStorageSchemeCopyOnWrite
}
