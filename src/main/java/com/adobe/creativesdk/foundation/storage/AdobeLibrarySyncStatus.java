package com.adobe.creativesdk.foundation.storage;

import java.util.Date;

/**
 * The AdobeLibrarySyncStatus data model class.
 *
 * Class that returns status of ongoing library synchronization.
 */
public class AdobeLibrarySyncStatus {
    /**
     * Stays null until a sync time is set, so callers must handle a null date.
     */
    private Date lastSyncTime = null;
    private boolean syncing = false;

    /**
     * Whether library is being synchronized.
     *
     * @return true if syncing, else false
     *
     */
    public boolean isSyncing() {
        return syncing;
    }

    /**
     * Returns the last synchronization time of library
     *
     * @return the last synchronized time of library
     *
     */
    public Date getLastSyncTime() {
        return lastSyncTime;
    }

    /**
     * Package-private setters, so only code in this package updates the status.
     */
    void setLastSyncTime(Date last) {
        lastSyncTime = last;
    }
    void setSyncing(boolean syncing) {
        this.syncing  = syncing;
    }
}
