package com.adobe.creativesdk.foundation.internal.notification;

/**
 * Notification IDs posted within the SDK, grouped by feature area; each constant is an
 * IAdobeNotificationID.
 */
public enum AdobeInternalNotificationID implements IAdobeNotificationID {
    AdobeAuthLoginNotification,
    AdobeAuthLoginExternalNotification,
    AdobeAuthLogoutNotification,

    AdobeStorageSelectedAssetAssetCountChangeNotification,
    AdobeStorageSelectedAssetMultiselectModeDidChangeNotification,
    CCContainerViewControllerEndRefreshNotification,
    AdobeStorageDataSourceDidLoadNewPageNotification,
    AdobeNetworkStatusChangeNotification,


    /**
     * Upload session events arrive as started, then per-job status changes, then cancelled or
     * completed.
     */
    AdobeStorageLocalAssetUploadSessionStarted, // session has started
    AdobeStorageLocalAssetUploadStatusChange, // status changed for individual job
    /**
     * Posted when the cancel button is pressed; the session cancelled event follows separately.
     */
    AdobeStorageLocalAssetUploadSessionHandleUICancelAction, // cancel button has been pressed
    AdobeStorageLocalAssetUploadSessionCancelled, // session has been cancelled
    AdobeStorageLocalAssetUploadSessionCompleted, // session has completed

    AdobeStorageUxAssetBrowserGlobalSearchBarOpened,
    AdobeStorageUxAssetBrowserGlobalSearchBarClosed,
    AdobeStorageServiceDisconnectedNotification,

    AdobePhotoCollectionsDataSourceDidLoadNewPageNotification,
    AdobePhotoAssetsDataSourceDidLoadNewPageNotification,
    AdobeAssetViewNavigateToCollectionNotification,

    // CC File Transfer manager Notifications
    AdobeCCFilesForceRefreshAssetsList,        // force refresh of assets list.
    /**
     * File transfer upload session events: started, then cancelled or complete.
     */
    AdobeCCFilesUploadSessionStarted,            // upload session started.
    AdobeCCFilesUploadSessionCancelled,        // upload session cancelled.
    AdobeCCFilesUploadSessionComplete,            // upload session completed.

    // Library manager Notifications
    AdobeLibraryManagerSyncStartedNotification, // library sync started
    AdobeLibraryManagerSyncFinishedNotification, // library sync finished


    //OneUp
    AdobeLibraryOneUpControllerInitialized,
    AdobeMobilePackageOneUpControllerInitialized,

    //Orientation
    AdobeAppOrientationConfigurationChanged,

    //Edit
    AdobeAssetEditProgressChanged,

    AdobeAssetHideMenu,
    AdobeAssetShowMenu,

    AdobeDataSourceReady,

    AdobeUxTabDataSourceChanged,

    //Collaboration
    AdobeCCFilesRefreshNotificationCount,
    AdobeCCFilesNotificationRefreshInvitation,
    AdobeCCFilesNotificationRefreshActivity,
    AdobeCCFilesNotificationRefreshCommentCount,
    AdobeCCFilesNotificationRefreshComment,
    AdobeCCFilesCollaborationChangeTitleToCollaborator,
    AdobeCCFilesCollaborationChangeTitleToTargetAsset,

    //Cloud Manager
    AdobeCloudManagerCloudsUpdatedNotification,
    AdobeCloudManagerDefaultCloudUpdatedNotification,

    //Disconnect observers

    AdobeEntitlementServiceDisconnectedNotification,
    AdobeEntilementUserProfileDataFetchNotification,
    AdobeImageServiceDisconnectedNotification,
    AdobePhotoServiceDisconnectedNotification,
    AdobeNotificationServiceDisconnectedNotification,

    /**
     * Notification manager events for switching between public and private clouds.
     */
    AdobeNotificationManagerSwitchedToPublicCloudNotification,
    AdobeNotificationManagerSwitchedToPrivateCloudNotification,
    AdobeNotificationManagerNotificationSwitchChange,


}
