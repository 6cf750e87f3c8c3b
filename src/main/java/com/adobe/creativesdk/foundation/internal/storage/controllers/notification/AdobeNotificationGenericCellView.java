/*
 * Base for notification list cells. A subclass binds its views and sets _mainRootView in
 * initializeFromLayout and builds its text in setDescription, which setSenderNameAndAssetName
 * forwards to. getResourceString reads strings through the delegate's context, so
 * setCellViewDelegate must be called before any description is set. prepareForReuse resets the
 * position and then runs the subclass cleanup.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import android.view.View;

public abstract class AdobeNotificationGenericCellView {

    protected View _mainRootView;
    protected IAdobeNotificationCellViewDelegate mDelegate;
    private int mPosition;

    public void setSenderNameAndAssetName(String sendername, String assetName) {
        setDescription(sendername, assetName);

    }

    public abstract boolean HasThumbnail();

    // These functions have unique implementation in each class and
    // therefore implementation of these
    // will be in the respective classes.

    protected abstract void setDescription(String sender, String assetName);

    protected abstract void initializeFromLayout(View cellView);

    protected View getRootView() {
        return this._mainRootView;
    }

    protected abstract void prepareForReuseUtil();

    protected void prepareForReuse() {
        // -1 matches no list index, so an image that arrives after reuse fails the subclasses'
        // position check and is dropped.
        mPosition = -1;

        prepareForReuseUtil();
    }

    protected void setCellViewDelegate(
            IAdobeNotificationCellViewDelegate delegate) {
        mDelegate = delegate;
    }

    protected String getResourceString(int resId) {
        // Throws if setCellViewDelegate has not been called, since mDelegate is used without a
        // check.
        return mDelegate.getContext().getString(resId);
    }

    public int getPosition() {
        return mPosition;
    }

    public void setPosition(int mPosition) {
        this.mPosition = mPosition;
    }
}
