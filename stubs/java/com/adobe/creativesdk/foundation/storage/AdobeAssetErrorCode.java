// Stand-in for the maker's SDK storage error codes (the codes its callers switch on).
package com.adobe.creativesdk.foundation.storage;

public enum AdobeAssetErrorCode {
    AdobeAssetErrorExceededQuota,
    AdobeAssetErrorFileReadFailure,
    AdobeAssetErrorUnexpectedResponse,
    AdobeAssetErrorConflictingChanges
}
