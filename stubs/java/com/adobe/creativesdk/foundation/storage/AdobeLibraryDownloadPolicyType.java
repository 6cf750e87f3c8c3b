// Stand-in for the maker's SDK policy of what a library sync downloads automatically.
package com.adobe.creativesdk.foundation.storage;

public enum AdobeLibraryDownloadPolicyType {
    AdobeLibraryDownloadPolicyTypeManifestOnly,
    AdobeLibraryDownloadPolicyTypeManifestRenditionsAndAssets
}
