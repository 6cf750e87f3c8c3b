// Stand-in for the maker's SDK design-library error codes.
package com.adobe.creativesdk.foundation.storage;

public enum AdobeLibraryErrorCode {
    AdobeLibraryErrorCannotLeaveLibraryOwnedByUser,
    AdobeLibraryErrorCannotDeleteLibrarySharedWithUser,
    AdobeLibraryErrorBadParameter,
    AdobeLibraryErrorStartupAlreadyStarted,
    AdobeLibraryErrorLocalRootCreateFailure,
    AdobeLibraryErrorSyncNotEnabled,
    AdobeLibraryErrorSyncNotAvailableDueToUserSession,
    AdobeLibraryErrorSyncNotAvailableDueToNetwork,
    AdobeLibraryErrorSyncUnexpectedError,
    AdobeLibraryErrorNoRenditionCandidate,
    AdobeLibraryErrorSyncWriteFailure,
    AdobeLibraryErrorInvalidLibraryComposite,
    AdobeLibraryErrorLeavingSharedLibrary
}
