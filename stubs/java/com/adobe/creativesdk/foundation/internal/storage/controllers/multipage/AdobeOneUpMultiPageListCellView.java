// Stand-in for the maker's SDK cell of the page list of a multi-page asset
// (layout adobe_oneup_multipage_list_cellview): it shows a progress wheel until the thumbnail of
// the page at its position arrives, holding the page's height/width ratio meanwhile.
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.adobe.creativesdk.foundation.assets.R;

public class AdobeOneUpMultiPageListCellView {

    private View mRootView;
    private ImageView mImageView;
    private View mProgressView;
    private int mPosition;

    public void initiallizeLayoutComponents(View rootView) {
        mRootView = rootView;
        mImageView = (ImageView) rootView.findViewById(R.id.adobe_oneup_multipage_cell_image);
        mProgressView = rootView.findViewById(R.id.adobe_oneup_multipage_cell_progress);
    }

    /** The list has one column, so an empty cell is the screen's width times the ratio high. */
    public void setAssetImageAspectRatioHint(float ratio) {
        mImageView.setMinimumHeight(Math.round(mRootView.getResources().getDisplayMetrics().widthPixels * ratio));
    }

    public View getRootView() {
        return mRootView;
    }

    public void setPosition(int position) {
        mPosition = position;
    }

    /** Shows the thumbnail unless the cell has been reused for another page meanwhile. */
    public void displayThumbnail(Bitmap thumbnail, int position) {
        if (position == mPosition) {
            mImageView.setImageBitmap(thumbnail);
            mProgressView.setVisibility(View.GONE);
        }
    }
}
