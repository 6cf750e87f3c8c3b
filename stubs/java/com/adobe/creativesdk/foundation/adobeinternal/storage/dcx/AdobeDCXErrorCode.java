// Stand-in for the maker's SDK composite (DCX) error codes.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

public enum AdobeDCXErrorCode {
    AdobeDCXErrorMissingComponentAsset,
    AdobeDCXErrorComponentCopyFailure,
    AdobeDCXErrorComponentWriteFailure,
    AdobeDCXErrorCompositeAlreadyExists,
    AdobeDCXErrorDeletedComposite,
    AdobeDCXErrorManifestWriteFailure,
    AdobeDCXErrorMissingManifest,
    AdobeDCXErrorUnknownComposite
}
