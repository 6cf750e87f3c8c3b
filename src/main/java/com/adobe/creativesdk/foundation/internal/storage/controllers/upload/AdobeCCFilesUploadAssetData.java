/*
 * Holds one local file's upload record: its source URL, upload status and progress, and the cloud
 * file it produced on success. The upload session and its tasks write these values, and list cells
 * read them back.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeAssetsViewCellAssetData;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;

import java.net.URL;

public class AdobeCCFilesUploadAssetData extends AdobeAssetsViewCellAssetData {

    /**
     * The last three values are terminal states; YetToStart, Started and InProgress mean the
     * upload is still pending or running.
     */
    public enum UploadStatus {
        YetToStart,
        Started,
        InProgress,
        Error,
        Cancelled,
        Completed
    }

    //path of local asset to be uploaded
    public URL _localAssetURL;

    // track the actual Adobe CC asset in case of success
    private AdobeAssetFile _trackingCCAssetFile;

    // store status and progress of upload
    private UploadStatus _uploadStatus = UploadStatus.YetToStart;

    private double _progress = 0.0f;

    public void setTrackingCCAssetFile(AdobeAssetFile file) {
        this._trackingCCAssetFile = file;
    }

    public void setUploadProgress(double progress) {
        _progress = progress;
    }

    public void setStatus(UploadStatus status) {
        this._uploadStatus = status;
    }

    public UploadStatus getStatus() {
        return this._uploadStatus;
    }

    public double getProgress() {
        return _progress;
    }

    public AdobeAssetFile getCCAssetFile() {
        return _trackingCCAssetFile;
    }


    /**
     * Error, Cancelled and Completed all count as finished, so a failed or cancelled upload ends
     * its slot just like a successful one.
     */
    public boolean isUploadDone() {
        return (_uploadStatus == UploadStatus.Cancelled || _uploadStatus == UploadStatus.Completed || _uploadStatus == UploadStatus.Error);
    }

}
