// Stand-in for the maker's SDK state of a download of several components: the request handle
// with its progress, the count of pending components with the first error, the composite and the
// session it downloads with.
package com.adobe.creativesdk.foundation.adobeinternal.storage.dcx;

import com.adobe.creativesdk.foundation.internal.net.AdobeNetworkHttpTaskHandle;
import com.adobe.creativesdk.foundation.internal.storage.model.services.AdobeStorageSession;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;

import java.util.ArrayList;
import java.util.List;

class CoordinatedDownloadImpl {

    final Request compRequest;
    final PendingCount pendingOperationCountWrapper = new PendingCount();
    final AdobeDCXComposite composite;
    final AdobeStorageSession session;
    final boolean hasPulledManifest = false;
    final AdobeDCXCompositeBranch pulledManifest = null;

    CoordinatedDownloadImpl(Request request, AdobeDCXComposite composite, AdobeStorageSession session) {
        compRequest = request;
        this.composite = composite;
        this.session = session;
    }

    /** Handle of the whole download: cancelling it cancels the component requests. */
    static class Request extends AdobeNetworkHttpTaskHandle {
        private final List<AdobeNetworkHttpTaskHandle> mRequests = new ArrayList<>();
        private long mTotalUnitCount = -1;
        private long mCompletedUnitCount;

        synchronized void addComponentRequest(AdobeNetworkHttpTaskHandle request, long units) {
            mRequests.add(request);
            mCompletedUnitCount += request.isCancelled() ? 0 : units;
        }

        long getTotalUnitCount() {
            return mTotalUnitCount;
        }

        void setTotalUnitCount(long count) {
            mTotalUnitCount = count;
        }

        void setCompletedUnitCount(long count) {
            mCompletedUnitCount = count;
        }

        @Override
        public synchronized void cancel() {
            super.cancel();
            for (AdobeNetworkHttpTaskHandle request : mRequests) {
                request.cancel();
            }
        }
    }

    static class PendingCount {
        private AdobeCSDKException mError;

        synchronized void decrementPendingCountWithError(AdobeCSDKException error) {
            if (mError == null) {
                mError = error;
            }
        }

        synchronized AdobeCSDKException getError() {
            return mError;
        }
    }
}
