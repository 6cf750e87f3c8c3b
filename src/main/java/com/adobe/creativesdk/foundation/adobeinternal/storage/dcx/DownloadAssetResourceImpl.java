/*
 * Downloads one component of a composite as a single step of a coordinated download, and reports
 * the result both to a wrapped completion callback and to a shared pending-operation counter.
 * perform first checks whether the shared request was cancelled, then adds this download's
 * expected units to that request's progress total, then starts either a component download or an
 * href download through the session. Both completion handlers turn an HTTP 404 into a
 * missing-component-asset error, mark a successful file read-only when the composite locks
 * immutable assets, call the callback and decrement the pending count. The href path also merges
 * the returned component into the pulled or current manifest.
 */
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpTaskHandle;
import com.adobe.creativesdk.foundation.internal.storage.model.util.AdobeStorageFileUtils;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.network.AdobeNetworkException;

/**
 * Each instance shares the coordinated download's request, session, composite and counter with its
 * sibling downloads, so the steps below update that shared state.
 */
class DownloadAssetResourceImpl implements AdobeDCXCompositeXfer.DownloadAssetResource {
    final CoordinatedDownloadImpl coordinatedDownload;
    final CompletionCallbackWrapper completionCallbackWrapper;
    /**
     * When null, perform fetches the component with downloadComponent; otherwise it downloads from
     * this href.
     */
    final String finalSourceHref;

    DownloadAssetResourceImpl(CoordinatedDownloadImpl coordinatedDownload, CompletionCallbackWrapper wrapper, String sourceHref) {
        this.coordinatedDownload = coordinatedDownload;
        completionCallbackWrapper = wrapper;
        finalSourceHref = sourceHref;
    }

    @Override
    public void perform(AdobeDCXComponent pulledComponent, final String componentDestinationPath) {

        // On cancellation the callback gets a null error, but the pending counter gets a cancelled
        // error so the overall operation still ends as cancelled; returning here adds no units and
        // starts no request.
        if (coordinatedDownload.compRequest.isCancelled()) {
            AdobeCSDKException cancelError;

            cancelError = new AdobeNetworkException(AdobeNetworkException.AdobeNetworkErrorCode.AdobeNetworkErrorCancelled);

            completionCallbackWrapper.perform(null);
            // Make sure we report a cancelled error...
            coordinatedDownload.pendingOperationCountWrapper.decrementPendingCountWithError(cancelError);
            return;
        }

        // An href download counts a flat 10 units; a component download counts its length plus 10,
        // so a 2,000-byte component adds 2,010.
        long cumulativeExpectedDownloadUnits = 10;
        if (finalSourceHref == null) {
            // Use the length + some complexity fudge factor...
            cumulativeExpectedDownloadUnits = pulledComponent.getLength() + 10;
        }

        // If the sum is not positive, progress totals are left alone and the request is not
        // registered below.
        if (cumulativeExpectedDownloadUnits > 0) {
            // A negative total means no units were recorded yet, so it starts at this amount with
            // completed reset to 0; otherwise the amount is added, e.g. 500 plus 10 gives 510.
            if (coordinatedDownload.compRequest.getTotalUnitCount() < 0) {
                coordinatedDownload.compRequest.setTotalUnitCount(cumulativeExpectedDownloadUnits);
                coordinatedDownload.compRequest.setCompletedUnitCount(0);
            }
            else
                coordinatedDownload.compRequest.setTotalUnitCount(coordinatedDownload.compRequest.getTotalUnitCount() + cumulativeExpectedDownloadUnits);
        }

        final AdobeNetworkHttpTaskHandle request;

        if (finalSourceHref == null) {
            request = coordinatedDownload.session.downloadComponent(pulledComponent, coordinatedDownload.composite, componentDestinationPath, new IAdobeDCXComponentRequestCompletionHandler() {
                @Override
                public void onCompletion(AdobeDCXComponent component, AdobeCSDKException dcxError) {
                    AdobeCSDKException toReportError = dcxError;
                    if (dcxError != null) {
                        toReportError = dcxError;
                        // Check to make sure we didn't try to download a file that simply isn't there...
                        // We'll report that as a missing component asset instead of the network error...
                        if (dcxError.getData() != null && dcxError.getData().containsKey("AdobeNetworkHTTPStatus")) {
                            // The cast unboxes the map value, which must be an Integer or the cast
                            // throws.
                            int httpStatus = (int)(dcxError.getData().get("AdobeNetworkHTTPStatus"));
                            // A missing file is reported as a missing component asset rather than
                            // as the raw network error.
                            if (httpStatus == 404) {
                                toReportError = new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorMissingComponentAsset);
                                dcxError = null;
                            }
                        }
                    }
                    else {
                        // Only a successful download is made read-only, and only when both
                        // composite flags are set.
                        if (coordinatedDownload.composite.localComponentAssetsAreImmutable() && coordinatedDownload.composite.getLockImmutableComponents()) {
                            AdobeStorageFileUtils.setReadOnly(componentDestinationPath);
                        }
                    }

                    if (toReportError == null)
                        toReportError = dcxError;

                    // The callback runs before the pending count is decremented, with the same
                    // error.
                    completionCallbackWrapper.perform(toReportError);

                    coordinatedDownload.pendingOperationCountWrapper.decrementPendingCountWithError(toReportError);
                }
            }, null);
        }
        else {
            request = coordinatedDownload.session.downloadFromHref(finalSourceHref, pulledComponent, coordinatedDownload.composite, componentDestinationPath, new IAdobeDCXComponentRequestCompletionHandler() {
                @Override
                public void onCompletion(AdobeDCXComponent component, AdobeCSDKException dcxError) {
                    AdobeCSDKException toReportError = dcxError;
                    if (dcxError != null) {
                        toReportError = dcxError;
                        // Check to make sure we didn't try to download a file that simply isn't there...
                        // We'll report that as a missing component asset instead of the network error...
                        if (dcxError.getData() != null && dcxError.getData().containsKey("AdobeNetworkHTTPStatus")) {
                            // Same 404 mapping as the component path: a missing file becomes a
                            // missing-component-asset error.
                            int httpStatus = (int)(dcxError.getData().get("AdobeNetworkHTTPStatus"));
                            if (httpStatus == 404) {
                                toReportError = new AdobeDCXException(AdobeDCXErrorCode.AdobeDCXErrorMissingComponentAsset);
                                dcxError = null;
                            }
                        }
                    }
                    else {
                        if (coordinatedDownload.composite.localComponentAssetsAreImmutable() && coordinatedDownload.composite.getLockImmutableComponents()) {
                            AdobeStorageFileUtils.setReadOnly(componentDestinationPath);
                        }
                    }

                    // Update the local storage with whatever the recipe
                    // included for state...
                    if (coordinatedDownload.hasPulledManifest) {
                        // The recipe merge runs whether or not the download failed;
                        // updateComponent returns the merged component, and only a non-null result
                        // is written to local storage as a mutable copy at the destination path.
                        try {
                            // We may have updated the manifest local state to include any recipe updates.
                            // In that case, we need to update local storage with these changes...
                            AdobeDCXComponent toUpdateComponent = coordinatedDownload.pulledManifest.updateComponent(component);
                            if (toUpdateComponent != null) {
                                coordinatedDownload.composite.getLocalStorage().updateComponent(toUpdateComponent.getMutableCopy(), coordinatedDownload.pulledManifest, coordinatedDownload.composite, componentDestinationPath);
                            }
                        }
                        catch (AdobeDCXException e) {
                            // Merge failures are only printed and do not change the error reported
                            // below.
                            e.printStackTrace();
                        }
                    }
                    else {
                        // We didn't pull a new manifest, but we should still update the composite
                        // with any recipe changes...
                        try {
                            // Without a pulled manifest, the returned component is merged into the
                            // composite's current manifest instead.
                            coordinatedDownload.composite.getCurrent().updateComponent(component, coordinatedDownload.composite.getCurrent());
                        }
                        catch (AdobeDCXException e) {
                            e.printStackTrace();
                        }
                    }

                    if (toReportError == null)
                        toReportError = dcxError;

                    completionCallbackWrapper.perform(toReportError);

                    coordinatedDownload.pendingOperationCountWrapper.decrementPendingCountWithError(toReportError);
                }
            }, null);
        }

        // The request is registered with its unit weight so the shared request can track it; no
        // request is registered when the session returned null.
        if (cumulativeExpectedDownloadUnits > 0 && request != null) {
            coordinatedDownload.compRequest.addComponentRequest(request, cumulativeExpectedDownloadUnits);
        }
    }
}
