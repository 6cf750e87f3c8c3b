/*
 * Adapts the brush library for a list: each row shows a preview stroke for one brush and reveals
 * edit, copy and delete controls when tapped. Row count and items come from the library manager
 * rather than from the ArrayAdapter's own list. getView binds a row, asks the manager for the
 * brush parameters and, in the callback, renders a preview offscreen or takes it from an LRU cache
 * keyed by GUID. Tapping a row slides it left by half its width and records it in
 * mSelectedItemHolder. getView, the row click listener and the edit-control listener all share
 * that field, so the edit, copy and delete buttons only act after a row has been selected.
 */
package com.adobe.creativeapps.brush.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.activity.BrushEditActivity;
import com.adobe.creativeapps.brush.activity.BrushHomeActivity;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager.BrushLibraryItem;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager.IBrushParametersLoadCallback;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.model.StrokeFactory;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativeapps.brush.util.Navigator;
import com.adobe.creativeapps.brush.view.BROffscreenBrushCanvas;
import com.adobe.creativelib.brushdata.BrushTextureRef;
import com.adobe.creativelib.brushengine.ImageRef;
import com.adobe.creativelib.brushengine.Parameters;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class BrushLibraryArrayAdapter extends ArrayAdapter<BrushLibraryItem> {
    /**
     * Copy of the holder for the currently slid-open row, or null when no row is selected. getView
     * reads it to keep the shift on recycled rows, and the edit, copy and delete actions read it
     * to find their target brush.
     */
    private LibraryItemViewHolder mSelectedItemHolder;
    private final LayoutInflater mInflater;
    private final int mResource;
    private final int mTextViewId;
    private static final boolean LOG = false;
    private BrushLibraryManager mLibraryManager = BrushApplication.getBrushLibraryManager();
    private BROffscreenBrushCanvas mOffscreenCanvas;
    /**
     * LruCache's default sizeOf counts each entry as 1, so at most 8 preview bitmaps are kept,
     * keyed by brush GUID.
     */
    private LruCache<String, Bitmap> mRenditionCache = new LruCache<String, Bitmap>(8);
    private BrushHomeActivity mContext;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Direct buffer reused for every preview, sized width x height x 4 bytes for ARGB_8888; for
     * example a 1080 px wide screen and 120dp at density 3 (360 px) give 1,555,200 bytes.
     */
    private ByteBuffer mBuffer;
    public BrushLibraryArrayAdapter(Context context, int resource, int textViewId) {
        super(context, resource, textViewId);
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mResource = resource;
        mTextViewId = textViewId;
        // The context must be a BrushHomeActivity, otherwise this cast throws; the listeners later
        // call its floating-menu, copy and delete methods.
        mContext = (BrushHomeActivity) context;
        Point screenSize = BrushUtil.getScreenSize(context);
        mPreviewWidth  = screenSize.x;
        mPreviewHeight = BrushUtil.convertDpToPixel(120, context);
        // The offscreen canvas has the same dimensions as the preview bitmap and mBuffer, so a
        // rendered image fits both exactly.
        mOffscreenCanvas = new BROffscreenBrushCanvas(mPreviewWidth, mPreviewHeight);
        mBuffer = ByteBuffer.allocateDirect(mPreviewHeight * mPreviewWidth * 4);
    }


    @Override
    public int getCount() {
        // The count comes from the library manager, and is zero if the manager is missing.
        return (mLibraryManager != null) ? mLibraryManager.getCurrentBrushesCount() : 0;
    }

    @Override
    public BrushLibraryItem getItem(int position) {
        // Positions at or past the manager's count yield null; getView then returns the bare row
        // without binding it.
        if (position < mLibraryManager.getCurrentBrushesCount()) {
            BrushLibraryItem item = mLibraryManager.getBrush(position);
            return item;
        }
        return null;
    }

    @Override
    public void remove(BrushLibraryItem object) {
        // Removal goes to the library manager, which backs getCount and getItem, and the list is
        // then told to redraw.
        mLibraryManager.removeBrush(object);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        super.clear();
        // Drops the selection because the row it points to may no longer be shown.
        mSelectedItemHolder = null;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        final BrushLibraryItem item = getItem(position);

        LibraryItemViewHolder holder = null;
        if (view != null) {
            holder = (LibraryItemViewHolder) view.getTag();
        }

        final ImageView imageView;
        final ProgressBar loadingBar;
        final TextView nameView1;
        final TextView nameView2;

        // A full setup happens when there is no recycled view, when the view has no holder tag, or
        // when its holder's item had no GUID.
        if (view == null || holder == null || holder.getGUID() == null) {
            // Inflate view
            if (view == null) {
                view = mInflater.inflate(mResource, parent, false);
            }
            // Returning before a tag is set leaves the view unbound, so its next reuse goes
            // through this setup path again.
            if (item == null) {
                return view;
            }

            // Get child views
            final View editControlLayout = view.findViewById(R.id.edit_control_layout_view);
            final View libraryItemViewRoot = view.findViewById(R.id.brush_library_item_view);
            final View libraryItemEditControlsViewRoot = view.findViewById(R.id.brush_library_item_edit_controls_view);
            imageView = (ImageView)view.findViewById(R.id.brush_image_view);
            loadingBar = (ProgressBar)view.findViewById(R.id.brush_image_loading_view);
            nameView1 = (TextView) libraryItemViewRoot.findViewById(mTextViewId);
            nameView2 = (TextView) libraryItemEditControlsViewRoot.findViewById(mTextViewId);

            // Setup view holder
            holder = new LibraryItemViewHolder(item, libraryItemViewRoot, nameView1,
                    nameView2, loadingBar, imageView);

            // Save in tag
            view.setTag(holder);

            // The listener keeps this holder, whose item the recycling branch below replaces with
            // setItem, so a tap checks whatever item the row currently shows.
            libraryItemViewRoot.setOnClickListener(new LibraryItemClickListener(item.id, holder,
                    editControlLayout));

            final View editButton = libraryItemEditControlsViewRoot.findViewById(R.id.library_item_edit);
            final View copyButton = libraryItemEditControlsViewRoot.findViewById(R.id.library_item_copy);
            final View deleteButton = libraryItemEditControlsViewRoot.findViewById(R.id.library_item_delete);

            // One listener serves all three buttons and dispatches by view id; it acts on
            // mSelectedItemHolder, not on this row's item.
            LibraryItemEditControlClickListener listener = new LibraryItemEditControlClickListener();
            editButton.setOnClickListener(listener);
            copyButton.setOnClickListener(listener);
            deleteButton.setOnClickListener(listener);
        }
        else {
            // The item is stored before the null check, so a null item clears the holder's GUID
            // and forces a full setup on the next reuse.
            holder.setItem(item);
            nameView1 = holder.getItemTextView();
            nameView2 = holder.getEditControlTextView();
            loadingBar = holder.getImageLoadingView();
            imageView = holder.getImageView();

            // If there is no item at this position, don't do anything
            if (item == null){
                return view;
            }
        }

        // The preview stays hidden behind the progress bar until the parameters callback supplies
        // a bitmap.
        imageView.setVisibility(View.GONE);
        loadingBar.setVisibility(View.VISIBLE);

        // Items without a GUID never request parameters, so their row keeps showing the progress
        // bar and its text is not set here.
        if(item.guid!=null && !item.guid.isEmpty()) {
            final ImageView capturedImageView = imageView;
            final ProgressBar capturedLoadingView = loadingBar;
            final TextView capturedText1 = nameView1;
            final TextView capturedText2 = nameView2;
            IBrushParametersLoadCallback brushParameterLoadCallback = new IBrushParametersLoadCallback() {
                @Override
                public void parametersLoaded(String guid, Parameters parameters) {
                    // A cache hit skips rendering; on a miss, getBitmapRendition both renders the
                    // preview and stores it in the cache.
                    Bitmap bitmap = mRenditionCache.get(guid);
                    if (bitmap == null) {
                        try {
                            bitmap = getBitmapRendition(guid, parameters);
                        } catch (OutOfMemoryError error) {
                            Log.e(BrushLibraryArrayAdapter.class.getSimpleName(),
                                    "Got OOM in bitmap rendition... clearing the cache and retrying!"
                                    + error.getMessage());
                            mRenditionCache.evictAll();
                            bitmap = getBitmapRendition(guid, parameters);
                        }
                    }
                    capturedImageView.setVisibility(View.VISIBLE);
                    capturedLoadingView.setVisibility(View.GONE);
                    capturedImageView.setImageBitmap(bitmap);
                    // Both the normal row label and the label inside the edit controls show the
                    // item's toString text.
                    capturedText1.setText(item.toString());
                    capturedText2.setText(item.toString());
                }
            };
            mLibraryManager.getBrushParameters(item.guid, brushParameterLoadCallback);
        }
        View rootLibraryItemView = holder.getLibraryItemViewRoot();
        if (rootLibraryItemView != null) {
            float transX = 0;
            // Keeps the selected row shifted by half its width after recycling.
            if (mSelectedItemHolder != null && item.guid != null && item.guid.equals(mSelectedItemHolder.getGUID())) {
                // Integer division sets the shift: a 1080 px row gets -540, and a 1081 px row also
                // gets -540.
                transX = -rootLibraryItemView.getWidth() / 2;
            }
            // Non-selected rows are reset to 0 so a recycled view does not keep another row's
            // shift.
            rootLibraryItemView.setTranslationX(transX);
        }
        return view;
    }

    private Bitmap getBitmapRendition(final String guid, Parameters params)  {
        // The brush parameters draw the stroke path StrokeFactory.points[1] on the shared
        // offscreen canvas.
        ImageRef image = mOffscreenCanvas.drawStroke(params, StrokeFactory.points[1]);
        final Bitmap bitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight, Bitmap.Config.ARGB_8888);
        // rewind sets the position to 0 so each rendition overwrites the buffer from the start;
        // put then throws BufferOverflowException if the image data is larger than width x height
        // x 4 bytes.
        mBuffer.rewind();
        byte[] imageBytes = image.getData();
        mBuffer.put(imageBytes);
        // put advanced the position, so it is reset before the bitmap reads its pixels from the
        // buffer.
        mBuffer.position(0);
        bitmap.copyPixelsFromBuffer(mBuffer);
        // The engine image is released once its bytes have been copied into the bitmap.
        image.release();
        Matrix matrix = new Matrix();
        // A y scale of -1 mirrors the rendition vertically; createBitmap with this matrix produces
        // a new bitmap of the same size.
        matrix.postScale(1, -1);
        Bitmap flippedBitmap = Bitmap.createBitmap(bitmap, 0, 0, mPreviewWidth, mPreviewHeight, matrix, false);

        // The flipped bitmap is the one cached, so cache hits need no further flipping.
        mRenditionCache.put(guid, flippedBitmap);

        return flippedBitmap;
    }

    /**
     * Keeps a row's child views and its current item so recycled rows can be rebound without
     * further findViewById calls.
     */
    private class LibraryItemViewHolder {
        private BrushLibraryItem mItem = null;
        private View mLibraryItemViewRoot = null;
        private TextView mTextView1 = null;
        private TextView mTextView2 = null;
        private ProgressBar mImageLoadingView = null;
        private ImageView mImageView = null;

        public LibraryItemViewHolder(BrushLibraryItem item, View libraryItemViewRoot,
                TextView textView1, TextView textView2, ProgressBar imageLoadingView,
                ImageView imageView) {
            mItem = item;
            mLibraryItemViewRoot = libraryItemViewRoot;
            mTextView1 = textView1;
            mTextView2 = textView2;
            mImageLoadingView = imageLoadingView;
            mImageView = imageView;
        }

        public void setItem(BrushLibraryItem item) {
            mItem = item;
        }

        public BrushLibraryItem getItem() {
            return mItem;
        }

        public String getName() {
            return (mItem != null) ? mItem.name : null;
        }

        /**
         * Returns null when there is no item; getView uses this to decide whether a recycled row
         * needs a full setup.
         */
        public String getGUID() {
            return (mItem != null) ? mItem.guid : null;
        }

        public View getLibraryItemViewRoot() {
            return mLibraryItemViewRoot;
        }

        public TextView getItemTextView() {
            return mTextView1;
        }

        public TextView getEditControlTextView() { return mTextView2; }

        public ImageView getImageView() {
            return mImageView;
        }

        public ProgressBar getImageLoadingView() {
            return mImageLoadingView;
        }
    }

    /**
     * Toggles a row's selection: a first tap slides the row open, and a second tap on the same row
     * slides it back and clears the selection.
     */
    private class LibraryItemClickListener implements View.OnClickListener {
        private String mID = null;
        private final View mEditControlLayout;
        private LibraryItemViewHolder mHolder = null;

        public LibraryItemClickListener(String id, LibraryItemViewHolder holder, View editControlLayout){
            this.mID = id;
            mHolder = holder;
            mEditControlLayout = editControlLayout;
        }

        @Override
        public void onClick(View v) {
            // The floating menu is dismissed on every row tap, even one that is ignored below.
            mContext.dismissFloatingMenu();
            // Taps are ignored until the row has a GUID and its preview image is visible, meaning
            // the parameters have loaded.
            if (mHolder == null || mHolder.getGUID()== null || mHolder.getImageView().getVisibility()!= View.VISIBLE){
                return;
            }

            mEditControlLayout.setVisibility(View.VISIBLE);

            /** Animate back the current selected item, if there is one **/
            if (mSelectedItemHolder != null && mSelectedItemHolder.getLibraryItemViewRoot() != null
                    && (int)mSelectedItemHolder.getLibraryItemViewRoot().getTranslationX() != 0) {
                float translateX = mSelectedItemHolder.getLibraryItemViewRoot().getTranslationX();
                // Moving by the negative of the current translation returns the previously
                // selected row to 0.
                mSelectedItemHolder.getLibraryItemViewRoot().animate().translationXBy(-translateX);
            }

            float transX = 0;
            /** Animate the edit controls into view for this new selected item **/
            if (mSelectedItemHolder == null || !mSelectedItemHolder.getGUID().equals(mHolder.getGUID())) {
                transX = v.getTranslationX();
                // The row always ends at -width/2 whatever its current offset: for a width of 1080
                // and an offset of -200, it moves by -340.
                v.animate().translationXBy((-v.getWidth() /2) - transX);
            }
            // Clear current selection
            if (mSelectedItemHolder != null && mSelectedItemHolder.getGUID().equals(mHolder.getGUID())) {
                mSelectedItemHolder = null;
            }
            // Set the new selection
            else {
                // A separate holder is made so that a later setItem on the recycled row's holder
                // does not change which brush is selected; the view references are still shared.
                mSelectedItemHolder = new LibraryItemViewHolder(
                        mHolder.getItem(),
                        mHolder.getLibraryItemViewRoot(),
                        mHolder.getItemTextView(),
                        mHolder.getEditControlTextView(),
                        mHolder.getImageLoadingView(),
                        mHolder.getImageView());
            }
        }
    }

    /**
     * The Bundle is created once per listener with the landing fragment set; the GUID and name
     * entries are overwritten on each edit.
     */
    private class LibraryItemEditControlClickListener implements View.OnClickListener{
        private Bundle mLaunchEditExtras = null;

        public LibraryItemEditControlClickListener() {
            mLaunchEditExtras = new Bundle();
            mLaunchEditExtras.putInt(BrushEditActivity.PARAM_LANDING_FRAGMENT, BrushEditActivity.LANDING_FRAGMENT_BRUSH_PREVIEW);
        }

        @Override
        public void onClick(View v) {
            switch(v.getId()) {
                case R.id.library_item_edit:
                    onEdit();
                    break;
                case R.id.library_item_copy:
                    onCopy();
                    break;
                case R.id.library_item_delete:
                    onDelete();
                    break;
            }
        }

        /**
         * Loads the selected brush's parameters into the active brush, rebuilds its texture as an
         * RGBA bitmap, logs analytics and opens the edit activity.
         */
        private void onEdit() {
            if (mSelectedItemHolder != null) {
                String brushID = mSelectedItemHolder.getGUID();
                if (brushID != null && !brushID.isEmpty()) {
                    Brush brush = BrushApplication.getActiveBrush();
                    Parameters params = BrushApplication.getBrushParametersFromGUID(brushID);
                    // Without parameters nothing changes and the edit screen is not opened.
                    if (params != null) {
                        brush.setParameters(params);
                        BrushTextureRef brushTextureRef = BrushApplication.getBrushTextureData(brushID);
                        byte[] brush_texture_data = brushTextureRef.data();
                        int original_width = brushTextureRef.width();
                        int original_height = brushTextureRef.height();

                        // The crop is reset to the whole texture; a 300 x 200 texture gives (0, 0)
                        // to (300, 200).
                        brush.setTopCropPoint(0);
                        brush.setLeftCropPoint(0);
                        brush.setRightCropPoint(original_width);
                        brush.setBottomCropPoint(original_height);

                        // Empty or zero-sized texture data leaves the active texture unchanged,
                        // but the edit screen is still opened.
                        if(original_width != 0 && original_height != 0 && brush_texture_data != null && brush_texture_data.length > 0) {
                            // Gray textures store one byte per pixel and are expanded; other modes
                            // are copied as four bytes per pixel.
                            final boolean isBrushAlphaMask = (BrushTextureRef.ColorMode.kColorMode_GRAY == brushTextureRef.colorMode());
                            final ByteBuffer bitmapBuffer = ByteBuffer.allocateDirect(original_width * original_height * 4);
                            if(isBrushAlphaMask) {
                                // Expand the gray mask into opaque RGBA pixels
                                for (int i = 0; i < original_width * original_height; ++i) {
                                    // Absolute puts leave the buffer position alone; a gray byte
                                    // 0x80 becomes R=G=B=0x80 with alpha 0xFF.
                                    bitmapBuffer.put(i * 4, brush_texture_data[i]);
                                    bitmapBuffer.put(i * 4 + 1, brush_texture_data[i]);
                                    bitmapBuffer.put(i * 4 + 2, brush_texture_data[i]);
                                    bitmapBuffer.put(i * 4 + 3, (byte) 0xFF);
                                }
                            } else {
                                // A relative put throws BufferOverflowException if the data is
                                // longer than width x height x 4 bytes.
                                bitmapBuffer.put(brush_texture_data);
                            }
                            bitmapBuffer.position(0);
                            Bitmap bitmap = Bitmap.createBitmap(original_width, original_height, Bitmap.Config.ARGB_8888);
                            bitmap.copyPixelsFromBuffer(bitmapBuffer);
                            final int DESIRED_TEXTURE_WIDTH = 512;
                            final int DESIRED_TEXTURE_HEIGHT = 512;
                            final int LIMIT_TEXTURE_WIDTH = 2048;
                            final int LIMIT_TEXTURE_HEIGHT = 2048;
                            // The bitmap is passed with a desired size of 512 x 512 and a limit of
                            // 2048 x 2048; a null result leaves the active texture untouched.
                            bitmap = BrushUtil.getBitmapWithinSizeLimit(bitmap, DESIRED_TEXTURE_WIDTH, DESIRED_TEXTURE_HEIGHT, LIMIT_TEXTURE_WIDTH, LIMIT_TEXTURE_HEIGHT);
                            if(bitmap!= null) {
                                BrushApplication.setActiveTextureBitmap(bitmap);
                                brush.setActiveTexture(bitmap, bitmap.getWidth(), bitmap.getHeight());
                            }
                        }

                        String trackingID = "brushPanelUsage";
                        Map<String, Object> contextData = new HashMap<String, Object>();
                        contextData.put("mobile.brush.usage.BrushPanel",
                                "brushPanel.edit");
                        AppAnalytics.trackActionWithId(trackingID, contextData);

                        // The edit activity receives the brush GUID and name under these keys,
                        // together with the landing fragment set in the constructor.
                        mLaunchEditExtras.putString("PARAM_GUID", brushID);
                        mLaunchEditExtras.putString("PARAM_BRUSH_NAME", mSelectedItemHolder.getName());
                        Navigator.launchBrushEditActivity(mContext, mLaunchEditExtras);
                    }
                }
            }
        }

        private void onCopy() {
            if (mSelectedItemHolder != null) {
                BrushLibraryItem item = mSelectedItemHolder.getItem();
                if (item.guid!=null && !item.guid.isEmpty()) {
                    // Copying is handed to the home activity by GUID, and a duplicate action is
                    // logged to analytics.
                    mContext.copyBrush(item.guid);
                    String trackingID = "brushPanelUsage";
                    Map<String, Object> contextData = new HashMap<String, Object>();
                    contextData.put("mobile.brush.usage.BrushPanel",
                            "brushPanel.duplicate");
                    AppAnalytics.trackActionWithId(trackingID, contextData);
                }
            }
        }

        private void onDelete() {
            if (mSelectedItemHolder != null) {
                BrushLibraryItem item = mSelectedItemHolder.getItem();
                if (item.guid!=null && !item.guid.isEmpty()) {
                    // Deletion passes the whole item to the home activity, and no analytics action
                    // is logged for it here.
                    mContext.deleteBrush(item);
                }
            }
        }
    }
}
