/*
 * Runs one upload session: each local URL becomes an upload record with its own generated guid,
 * and inner tasks upload the records two at a time. Every task callback funnels into
 * uploadTask_assetUploadStatusChanged. That method notifies the asset's observers, files finished
 * assets into the summary and drops their task. It then either starts the next batch or, once the
 * finished count reaches the URL list size, reports the session to the upload manager once.
 * startUpload must run before callbacks arrive, because it creates the summary that finished
 * assets are added to.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.upload;

import com.adobe.creativesdk.foundation.internal.storage.AdobeAssetFileInternal;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.internal.utils.AdobeUxUtilMainUIThreadHandler;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFolder;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.commons.io.FilenameUtils;

public class AdobeCCFilesUploadSession {

    // List of all the assets in this upload session
    private ArrayList<AdobeCCFilesUploadAssetData> _assetsList;

    // hold the upload tasks of the assets that are in progress
    private ArrayList<LocalAssetUploadTask> _activeUploadTasks;

    // Observers for each asset that notifies client of the progress/error/completion.
    // Keys of the hash table are the 'guid' (unique id) of each asset
    private Map<String, ObservableWrapper> _allAssetsUploadObservers;


    private AdobeAssetFolder _destinationFolder;
    /**
     * The size of this list decides when the session counts as complete; cancelUpload empties it.
     */
    private ArrayList<URL> _originalLocalAssetsUrlList;


    /**
     * Sorts finished assets by final status; addAssetToSummary fills it as each asset reaches a
     * terminal state.
     */
    public static class UploadSummary {
        public ArrayList<AdobeCCFilesUploadAssetData> _errorAssets = new ArrayList<AdobeCCFilesUploadAssetData>();
        public ArrayList<AdobeCCFilesUploadAssetData> _successAssets = new ArrayList<AdobeCCFilesUploadAssetData>();
        public ArrayList<AdobeCCFilesUploadAssetData> _cancelledAssets = new ArrayList<AdobeCCFilesUploadAssetData>();

        public boolean hasErrors(){
            return (_errorAssets.size()>0);
        }
        public int getErrorCount() {
            return _errorAssets.size();
        }
        public int getSuccessCount() {
            return _successAssets.size();
        }
    }

    /**
     * Stays null until startUpload runs with a non-empty asset list.
     */
    private UploadSummary _uploadSummary;
    /**
     * Incremented once per asset reaching a terminal state, because notifyClients passes each
     * asset's finished state only once.
     */
    private int _totalAssetsDone;
    private boolean _isSessionCompleteReported = false;


    
    /**
     * Records are built at once, and the caller's list object itself is stored, so clearing it in
     * cancelUpload also empties the caller's list.
     */
    public AdobeCCFilesUploadSession(AdobeAssetFolder destinationFolder, ArrayList<URL> localAssetsUrlList) {

        this._originalLocalAssetsUrlList = localAssetsUrlList;
        this._destinationFolder = destinationFolder;

        _allAssetsUploadObservers = new HashMap<String, ObservableWrapper>();
        _activeUploadTasks = new ArrayList<LocalAssetUploadTask>();

        this._totalAssetsDone = 0;

        initializeAssetsDataList();
    }

    /**
     * Static, so ids keep rising across all sessions in the process; the pre-increment makes the
     * first id "1234562" and the next "1234563".
     */
    static private int _sUploadAssetUniqueIdCount = 1234561;

    private String getUniqueId(){
        return Integer.toString(++_sUploadAssetUniqueIdCount);
    }

    public UploadSummary getUploadSummary() {return _uploadSummary;}

    /**
     * The title is the last name segment of the URL string, e.g. "file:/sdcard/a/photo.jpg" gives
     * "photo.jpg"; both dates get the same current time.
     */
    private AdobeCCFilesUploadAssetData getUploadAssetDataForLocalAsset(URL localAssetUrl) {
        AdobeCCFilesUploadAssetData uploadAssetData = new AdobeCCFilesUploadAssetData();

        String filePath = localAssetUrl.toString();

        uploadAssetData.title = FilenameUtils.getName(filePath);

        new File(filePath);

        long nowMillis = java.lang.System.currentTimeMillis();
        uploadAssetData.modificationDate = new Date(nowMillis);
        uploadAssetData.creationDate = uploadAssetData.modificationDate;


        uploadAssetData.guid = getUniqueId();

        uploadAssetData._localAssetURL = localAssetUrl;

        return uploadAssetData;
    }

    /**
     * Builds one record per URL in list order; a repeated URL still gets a separate record with
     * its own guid.
     */
    private void initializeAssetsDataList()
    {
        _assetsList = new ArrayList<AdobeCCFilesUploadAssetData>();

        for(URL url : _originalLocalAssetsUrlList) {
            _assetsList.add(getUploadAssetDataForLocalAsset(url));
        }
    }

    public AdobeAssetFolder getDestinationFolder() { return _destinationFolder; }

    public ArrayList<AdobeCCFilesUploadAssetData> getAssetsList() { return _assetsList; }

    private int _nextBatchStartIndex = 0;

    // Starts the next batch only once the previous one has finished
    private void uploadNextBatchOfAssets(){
        // Returns when every asset has been started or any task of the current batch is still
        // running.
        if (_nextBatchStartIndex >=_assetsList.size() || _activeUploadTasks.size()>0) {return;}

        // With 5 assets the batches hold 2, 2 and 1, and the start index moves 0, 2, 4, 5.
        final int batchSize = Math.min(2, _assetsList.size()-_nextBatchStartIndex);

        // All tasks of the batch are registered and the index advanced before any of them starts.
        final int batchStartIndex = _nextBatchStartIndex;
        LocalAssetUploadTask[] batchTasks = new LocalAssetUploadTask[batchSize];
        for (int i=0; i<batchSize; i++){
            batchTasks[i] = new LocalAssetUploadTask(_assetsList.get(batchStartIndex+i));
            _activeUploadTasks.add(batchTasks[i]);
        }

        _nextBatchStartIndex += batchSize;

        for (int i=0; i<batchSize; i++){
            // start upload
            batchTasks[i].startUpload();
        }

    }



    public void startUpload() {

        // With no assets no task ever runs, so the summary stays null and the session is never
        // reported complete.
        if (_assetsList.size()==0) {return;}

        _uploadSummary = new UploadSummary();

        // start first batch of upload tasks
        uploadNextBatchOfAssets();

    }

    /**
     * Observable.setChanged is protected and notifyObservers does nothing unless that flag is set,
     * so this subclass exposes it.
     */
    private class ObservableWrapper extends Observable
    {
        public void markChanged() {
            setChanged();
        }
    }

    /**
     * One wrapper is created per guid on first use, and it can hold several observers for the same
     * asset.
     */
    public void addObserverForAssetUpload(AdobeCCFilesUploadAssetData asset, java.util.Observer observer) {
        ObservableWrapper assetObservers = _allAssetsUploadObservers.get(asset.guid);

        if (assetObservers==null) {
            assetObservers = new ObservableWrapper();
            _allAssetsUploadObservers.put(asset.guid, assetObservers);
        }

        assetObservers.addObserver(observer);
    }

    public void removeObserverForAssetUpload(AdobeCCFilesUploadAssetData asset, java.util.Observer observer) {
        Observable assetObservers = _allAssetsUploadObservers.get(asset.guid);
        if (assetObservers != null) {
            assetObservers.deleteObserver(observer);
        }
    }

    /**
     * Observers receive the asset itself as the argument; an asset with no registered wrapper is
     * skipped.
     */
    protected void notifyObserverForStatusChange(AdobeCCFilesUploadAssetData asset) {
        ObservableWrapper assetObservers = _allAssetsUploadObservers.get(asset.guid);
        if (assetObservers != null) {
            assetObservers.markChanged();
            assetObservers.notifyObservers(asset);
        }
    }

    /**
     * Once the URL list is empty, the next status change sees 0 >= 0 and reports the session
     * complete.
     */
    public void cancelUpload() {
        cancelActiveUploadRequests();

        _assetsList.clear();
        _originalLocalAssetsUrlList.clear();
    }

    private void cancelActiveUploadRequests() {

    }



    // Assets are equal when their guids match, ignoring case
    public static boolean isUploadAssetsEqual(AdobeCCFilesUploadAssetData asset1, AdobeCCFilesUploadAssetData asset2)
    {
        return (asset1.guid.equalsIgnoreCase(asset2.guid));
    }

    /**
     * Removes only the first task whose guid matches; the next batch starts only after this list
     * is empty.
     */
    private void removeUploadTaskOfAsset(AdobeCCFilesUploadAssetData asset) {
        for (int i=0; i<_activeUploadTasks.size(); i++) {
            if (isUploadAssetsEqual(_activeUploadTasks.get(i).getAsset(),asset)) {
                _activeUploadTasks.remove(i);
                break;
            }
        }

    }

    /**
     * Any status other than the three terminal ones is not recorded.
     */
    private void addAssetToSummary(AdobeCCFilesUploadAssetData asset) {

        if(asset.getStatus() == AdobeCCFilesUploadAssetData.UploadStatus.Error) {
            _uploadSummary._errorAssets.add(asset);
        }
        else if (asset.getStatus() == AdobeCCFilesUploadAssetData.UploadStatus.Cancelled) {
            _uploadSummary._cancelledAssets.add(asset);
        }
        else if(asset.getStatus() == AdobeCCFilesUploadAssetData.UploadStatus.Completed) {
            _uploadSummary._successAssets.add(asset);
        }


    }

    /**
     * Called by a task's notifyClients for every change it lets through, including progress steps.
     */
    protected void uploadTask_assetUploadStatusChanged(AdobeCCFilesUploadAssetData asset) {
        // update UI to show progress for this asset in its cell in asynchronous upload
        notifyObserverForStatusChange(asset);

        // if asset has finished uploading - successfully or with an error or with cancellation
        if (asset.isUploadDone())
        {
            // add this asset to the summary
            addAssetToSummary(asset);

            // One more asset done processing and hence removing the tasks and observers of this asset
             _totalAssetsDone++;
            // Remove its task from the uploadTaskList
            removeUploadTaskOfAsset(asset);
            // Remove the observers of this asset from '_allAssetsUploadObservers'
            removeAllObserversOfAsset(asset);
        }

        // if all uploads are done
        if (_totalAssetsDone >= _originalLocalAssetsUrlList.size()) {
            // notify manager that all assets in this upload session are done
            if (!_isSessionCompleteReported) {
                // The flag is set before calling the manager, so a status change arriving during
                // that call cannot report the session twice.
                _isSessionCompleteReported = true;
                AdobeCCFilesUploadMgr.getInstance().uploadSessionComplete(this);
            }
        }
        else {
            // upload another asset
            uploadNextBatchOfAssets();
        }
    }

    /**
     * Clears the observers but leaves the empty wrapper in the map under the asset's guid.
     */
    private void removeAllObserversOfAsset(AdobeCCFilesUploadAssetData asset) {
        Observable assetObservers = _allAssetsUploadObservers.get(asset.guid);
        if (assetObservers != null) {
            assetObservers.deleteObservers();
        }
    }

    // An internal class that fires off an actual upload task for a local asset
    class LocalAssetUploadTask {
        private final AdobeCCFilesUploadAssetData _assetData;
        /**
         * Becomes true at the first terminal notification and is never reset.
         */
        private boolean _isAssetDoneWithNofication = false;

        public LocalAssetUploadTask(AdobeCCFilesUploadAssetData asset) {
            this._assetData = asset;

            this._isAssetDoneWithNofication = false;
        }

        public AdobeCCFilesUploadAssetData getAsset() {
            return _assetData;
        }

        AdobeAssetFolder getDestinationFolder() { return AdobeCCFilesUploadSession.this._destinationFolder; }




        /**
         * Each callback updates the record's status first and then goes through notifyClients, so
         * observers always see the new state.
         */
        IAdobeGenericRequestCallback<AdobeAssetFile, AdobeCSDKException> uploadDelegate = new IAdobeGenericRequestCallback<AdobeAssetFile, AdobeCSDKException>() {
            private double _previousProgress = 0;

            @Override
            public void onCancellation() {
                _assetData.setStatus(AdobeCCFilesUploadAssetData.UploadStatus.Cancelled);
                notifyClients();
            }

            @Override
            public void onError(AdobeCSDKException error) {
                _assetData.setStatus(AdobeCCFilesUploadAssetData.UploadStatus.Error);
                notifyClients();
            }

            @Override
            public void onProgress(double progress) {
                // Readings of 3, 7, 11 and 13 after a start at 0: 3 is dropped (3 < 5), 7 is
                // reported, 11 is dropped (11 - 7 = 4), and 13 is reported. Exceptions thrown
                // while notifying are caught and printed here.
                try {
                    // report progress only in steps of at least 5
                    boolean shouldReportProgress = (progress - _previousProgress >= 5);
                    if (shouldReportProgress) {
                        _previousProgress = progress;
                        _assetData.setUploadProgress(progress);
                        _assetData.setStatus(AdobeCCFilesUploadAssetData.UploadStatus.InProgress);

                        notifyClients();
                    }
                } catch(Exception e ) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCompletion(AdobeAssetFile completedAsset) {
                // Forces a final progress report of 100 unless the last reported value was 95 or
                // more; e.g. after 97 the stored progress stays at 97. Observers then see
                // InProgress before Completed.
                onProgress(100.0);
                _assetData.setStatus(AdobeCCFilesUploadAssetData.UploadStatus.Completed);
                notifyClients();

            }
        };

        /**
         * Non-terminal changes always pass through. Only the first terminal one is forwarded, so a
         * later error or cancellation after completion is dropped.
         */
        private void notifyClients() {
            if (_assetData.isUploadDone())
            {
                // report the finished state only once
                if (_isAssetDoneWithNofication) { return; }
                _isAssetDoneWithNofication = true;
            }

            uploadTask_assetUploadStatusChanged(_assetData);
        }

        private void simulateUpload() {
            // Sends the URL and the same callback to the simulator instead of the storage service,
            // then marks the asset Started.
            AdobeUploadFilesListViewHelper.UploadSimulator.getInstance().uploadAsset(_assetData._localAssetURL, uploadDelegate);
            _assetData.setStatus(AdobeCCFilesUploadAssetData.UploadStatus.Started);
        }

        public void startUpload() {
            // The same MIME type is sent for every asset, whatever the file holds.
            String mimeType = "image/jpeg";
            AdobeAssetFile assetFile =
                    AdobeAssetFileInternal.internalCreate(
                            _assetData.title,
                            getDestinationFolder(),
                            getDestinationFolder().getCloud(),
                            _assetData._localAssetURL,
                            mimeType,
                            uploadDelegate ,
                            AdobeUxUtilMainUIThreadHandler.getHandler());

            // A null result fails the asset right away, inside uploadNextBatchOfAssets' start
            // loop. Because the batch's tasks are already registered, the active list is not empty
            // and no overlapping batch starts.
            if (assetFile == null) {
                _assetData.setStatus(AdobeCCFilesUploadAssetData.UploadStatus.Error);
                notifyClients();
            }
            else {
                // From here on, every change arrives through uploadDelegate, with callbacks posted
                // via the main UI thread handler.
                _assetData.setStatus(AdobeCCFilesUploadAssetData.UploadStatus.Started);
            }
        }
    }
}
