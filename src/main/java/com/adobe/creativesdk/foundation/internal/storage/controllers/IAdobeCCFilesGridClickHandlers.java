package com.adobe.creativesdk.foundation.internal.storage.controllers;

/**
 * Defines the protocol to handle events in grid view
 */

public interface IAdobeCCFilesGridClickHandlers {

    public void handleGridViewItemClick( int index );

    public void handleGridViewLongItemClick(int index);
}
