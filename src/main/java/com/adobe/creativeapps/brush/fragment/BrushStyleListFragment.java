/*
 * Shows a list of brush style choices, where an item with null Parameters is a header row with a
 * title and target-type icon, and any other item is a preview row showing a rendered stroke and a
 * check mark. The host adds items through addItem after onAttach, which creates the list. When the
 * fragment becomes visible, onHiddenChanged refreshes position 0 (header) and position 1 (current
 * item) from application state. Clicking a preview row applies its parameters to the active brush,
 * records it as last used and marks it current. Previews are drawn offscreen and cached by item
 * ID, except position 1, which is redrawn on every bind.
 */
package com.adobe.creativeapps.brush.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.activity.BrushEditActivity;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.model.StrokeFactory;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativeapps.brush.view.BROffscreenBrushCanvas;
import com.adobe.creativelib.brushengine.ImageRef;
import com.adobe.creativelib.brushengine.Parameters;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrushStyleListFragment extends BrushEditFragment {

    /**
     * Set by casting the attaching activity, so the host must be a BrushEditActivity or onAttach
     * throws ClassCastException.
     */
    private BrushEditActivity mContext;
    private View mRoot;

    private List<PreviewListItem> mPreviewItems;
    private ListView mListView;
    private PreviewListItemAdapter mAdapter;
    private View mControlsView;
    private View mTopMarginView;
    private boolean mCaptureMode;

    private BROffscreenBrushCanvas mOffscreenCanvas;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * One direct buffer, sized in onAttach, is reused for every preview render and holds one RGBA
     * frame of the offscreen canvas.
     */
    private ByteBuffer mBuffer;

    private int mSketchIcon;
    private int mPSIcon;
    private int mAIIcon;

    private int mCheckOff;
    private int mCheckOn;

    /**
     * The single item whose check mark shows as on; setCurrentItem keeps at most one item flagged
     * current.
     */
    private PreviewListItem mCurrentItem;

    /**
     * Bitmaps keyed by PreviewListItem.getID(); emptied whenever the fragment becomes visible so
     * previews pick up changed parameters.
     */
    private Map<String, Bitmap> mRenditionCache = new HashMap<String, Bitmap>();

    public BrushStyleListFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new list is made on every attach, so addItem must be called after this, and items
        // added before a re-attach are dropped.
        mPreviewItems = new ArrayList<PreviewListItem>();
        mContext = (BrushEditActivity) activity;

        Point screenSize = BrushUtil.getScreenSize(activity);
        mPreviewWidth = screenSize.x;
        // Previews span the full screen width and are 127dp tall in pixels.
        mPreviewHeight = BrushUtil.convertDpToPixel(127, activity);
        mOffscreenCanvas = new BROffscreenBrushCanvas(mPreviewWidth, mPreviewHeight);
        // Four bytes per pixel matches the ARGB_8888 bitmaps built in getView; for example 1080 x
        // 381 pixels needs 1,645,920 bytes.
        mBuffer = ByteBuffer.allocateDirect(mPreviewWidth * mPreviewHeight * 4);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The view is inflated when there is no saved state or none has been built yet; a restore
        // with an existing root reuses it and its adapter.
        if (savedInstanceState == null || mRoot == null) {
            mRoot = inflater.inflate(R.layout.fragment_style_list, container, false);

            mListView = (ListView) mRoot.findViewById(R.id.brush_style_list);
            mAdapter = new PreviewListItemAdapter(mContext, mPreviewItems);
            mListView.setAdapter(mAdapter);
            mControlsView = mRoot.findViewById(R.id.brush_style_controls);
            mTopMarginView = mRoot.findViewById(R.id.brush_edit_style_list_top_margin);
            // Capture mode is the default; setCaptureMode touches the views found above, so
            // calling it before onCreateView would throw NullPointerException.
            setCaptureMode(true);

            mSketchIcon = R.drawable.sketch;
            mPSIcon = R.drawable.photoshop;
            mAIIcon = R.drawable.illustrator;

            mCheckOff = R.drawable.check_off;
            mCheckOn = R.drawable.check_on;
        }
        return mRoot;
    }

    /**
     * In capture mode the style controls show and the top margin is GONE and takes no space;
     * otherwise the controls go INVISIBLE and the margin view shows in their place.
     */
    public void setCaptureMode(boolean captureMode) {
        mCaptureMode = captureMode;
        if (!mCaptureMode) {
            mControlsView.setVisibility(View.INVISIBLE);
            mTopMarginView.setVisibility(View.VISIBLE);
        } else {
            mTopMarginView.setVisibility(View.GONE);
            mControlsView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getNameResource() {
        return R.string.IDS_STYLE;
    }

    public void addItem(Brush.BrushTargetType type, int index, String title, Parameters p) {
        addItem(type, index, title, p, false);
    }

    /**
     * Passing current as true also clears the flag on whichever item was current before, through
     * setCurrentItem.
     */
    public void addItem(Brush.BrushTargetType type, int index, String title, Parameters p, boolean current) {
        PreviewListItem item = new PreviewListItem(type, index, title, p);
        item.setCurrent(current);
        mPreviewItems.add(item);
        if (current) {
            setCurrentItem(item);
        }
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        if (!isHidden) {
            mRenditionCache.clear();
            // Assumes the header sits at index 0 and the current item at index 1, so the list
            // needs at least two items here.
            if (mPreviewItems != null && mPreviewItems.size() > 0) {
                PreviewListItem currentItem = mPreviewItems.get(getCurrentItemIndex());
                setCurrentItem(currentItem);

                PreviewListItem currentHeaderItem = mPreviewItems.get(getCurrentItemHeaderIndex());

                // Capture mode takes the type and preset parameters from the last-used type and
                // index; edit mode copies them from the active brush.
                if (mCaptureMode) {
                    currentHeaderItem.setType(BrushApplication.getLastUsedBrushType());
                    currentItem.setType(BrushApplication.getLastUsedBrushType());
                    int index = BrushApplication.getLastUsedBrushIndex();
                    currentItem.setParameters(BrushApplication.getInstance()
                            .getPresetBrushParameters(BrushApplication.getLastUsedBrushType(), index));
                } else {
                    Brush b = BrushApplication.getActiveBrush();
                    currentHeaderItem.setType(b.getBrushTargetType());
                    currentItem.setType(b.getBrushTargetType());
                    currentItem.setParameters(b.getParameters());
                }
                // Redraws the rows; position 1 is always re-rendered, so the new parameters show
                // at once.
                mAdapter.notifyDataSetChanged();
            }
            Map<String, Object> context = new HashMap<>();
            context.put("mobile.brush.selectEditView", "editView:style");
            AppAnalytics.trackActionWithId("selectEditView", context);
            AppAnalytics.trackState("styleEditView");
        }
    }

    /**
     * The argument must be non-null because it is flagged current without a check.
     */
    private void setCurrentItem(PreviewListItem o) {
        if (mCurrentItem != null) {
            mCurrentItem.setCurrent(false);
        }
        mCurrentItem = o;
        mCurrentItem.setCurrent(true);
    }

    private int getCurrentItemHeaderIndex() {
        return 0;
    }

    private int getCurrentItemIndex() {
        return 1;
    }

    public class PreviewListItem {

        private int mIndex;
        private Brush.BrushTargetType mType;
        private String mTitle;
        private Parameters mParameters;
        private boolean mbCurrent;

        public PreviewListItem(Brush.BrushTargetType type, int index, String title, Parameters p) {
            mIndex = index;
            mType = type;
            mTitle = title;
            mParameters = p;
        }

        /**
         * Joins the type's ordinal and the index as text; ordinal 2 with index 3 gives "23".
         */
        public String getID() {
            return "" + mType.ordinal() + mIndex;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String s) {
            mTitle = s;
        }

        public Parameters getParameters() {
            return mParameters;
        }

        public void setParameters(Parameters p) {
            mParameters = p;
        }

        public Brush.BrushTargetType getType() {
            return mType;
        }

        public void setType(Brush.BrushTargetType t) {
            mType = t;
        }

        public void setCurrent(boolean b) {
            mbCurrent = b;
        }

        public boolean isCurrent() {
            return mbCurrent;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    private class PreviewListItemClickListener implements View.OnClickListener {

        private PreviewListItem mItem;

        public PreviewListItemClickListener(PreviewListItem item) {
            mItem = item;
        }

        @Override
        public void onClick(View v) {
            // A click is dirty only when the item was not already current and its type or index
            // differs from the last used; clicking the current row is never dirty.
            boolean dirty = !mItem.isCurrent()
                    && (BrushApplication.getLastUsedBrushType() != mItem.getType() ||
                    BrushApplication.getLastUsedBrushIndex() != mItem.getIndex());
            BrushApplication.getActiveBrush().setParameters(mItem.getParameters());
            BrushApplication.setLastUsedBrushIndex(mItem.getIndex());
            BrushApplication.setLastUsedBrushType(mItem.getType());
            setCurrentItem(mItem);
            // In capture mode the preview fragment is shown and told whether the brush changed;
            // otherwise the preview canvas is cleared only on a dirty change.
            if (mCaptureMode) {
                mContext.showBrushPreviewFragment(dirty);
            } else if (dirty) {
                mContext.clearBrushPreviewCanvas();
            }

            Map<String, Object> context = new HashMap<>();
            context.put("mobile.brush.brushVersion", BrushApplication.getActiveBrush().getBrushVersion());
            AppAnalytics.trackActionWithId("brushVersion", context);
            // setCurrentItem has already moved the current flag, so this redraw moves the check
            // mark to the clicked row.
            mAdapter.notifyDataSetChanged();
        }
    }

    class PreviewListItemAdapter extends ArrayAdapter<PreviewListItem> {

        private Context mContext;

        public PreviewListItemAdapter(Context context, List<PreviewListItem> items) {
            super(context, android.R.layout.simple_list_item_1, items);
            mContext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            PreviewListItem item = getItem(position);
            // A null Parameters object is what marks a header row.
            boolean isHeader = item.getParameters() == null;

            if (view == null) {
                LayoutInflater inflater =
                        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Recycled views may have served either kind of row, so both branches below set
                // the visibility of both the header and the preview parts.
                view = inflater.inflate(R.layout.view_brush_preview_cell, null);

            }
            View headerView = view.findViewById(R.id.brush_header);
            View previewView = view.findViewById(R.id.item_preview);

            if (!isHeader) {
                headerView.setVisibility(View.GONE);

                ImageView preview = (ImageView) previewView.findViewById(R.id.item_preview_thumb);
                Bitmap bitmap = mRenditionCache.get(item.getID());

                // Always render the current item to keep it a live preview of adjustments
                if (bitmap == null || position == getCurrentItemIndex()) {

                    Parameters parameters = item.getParameters();
                    // This changes the item's own Parameters object, so the texture swap persists
                    // on the item after the render.
                    if (BrushApplication.getActiveBrush().isTextureIsGLShared()) {
                        parameters.setNull("maintexture");
                        parameters.setSharedTexture("maintextureshared");
                    }
                    ImageRef image = mOffscreenCanvas.drawStroke(item.getParameters(), StrokeFactory.points[1]);
                    bitmap = Bitmap.createBitmap(mPreviewWidth, mPreviewHeight,
                                    Bitmap.Config.ARGB_8888);
                    // put writes from the current position, so the rewind makes each frame start
                    // at byte 0; put then moves the position to the end, so it is reset to 0
                    // before copying into the bitmap.
                    mBuffer.rewind();
                    mBuffer.put(image.getData());
                    bitmap.copyPixelsFromBuffer(mBuffer.position(0));
                    // The engine image is released once its bytes have been copied, since the
                    // buffer now holds them.
                    image.release();

                    // Pixel row data is inverted in Y, so we need to flip for render
                    Matrix m = new Matrix();
                    // A y scale of -1 reverses the row order, so the first row of engine data ends
                    // up at the bottom of the bitmap.
                    m.postScale(1, -1);
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, mPreviewWidth, mPreviewHeight, m, false);

                    // The current row is left out of the cache so its next bind renders it again.
                    if (position != getCurrentItemIndex()) {
                        mRenditionCache.put(item.getID(), bitmap);
                    }
                }
                preview.setImageBitmap(bitmap);

                ImageView image = (ImageView) previewView.findViewById(R.id.item_preview_image);
                image.setImageResource(item.isCurrent() ? mCheckOn : mCheckOff);
                // A new listener is attached on each bind so a recycled view acts on the item it
                // now shows.
                view.setOnClickListener(new PreviewListItemClickListener(item));
                previewView.setVisibility(View.VISIBLE);

            } else {
                previewView.setVisibility(View.GONE);
                // Header rows clear any click listener on the header view.
                headerView.setOnClickListener(null);

                ImageView headerImage = (ImageView) headerView.findViewById(R.id.brush_header_image);

                TextView headerText = (TextView) headerView.findViewById(R.id.brush_header_text);
                headerText.setText(item.getTitle());

                // The header icon is chosen from the item's target type; only the Sketch,
                // Photoshop and Illustrator types set an icon.
                switch(item.getType()) {
                    case kBrushTargetSketch:
                        headerImage.setImageResource(mSketchIcon);
                        break;
                    case kBrushTargetPhotoshop:
                        headerImage.setImageResource(mPSIcon);
                        break;
                    case kBrushTargetIllustrator:
                        headerImage.setImageResource(mAIIcon);
                        break;
                }
                headerView.setVisibility(View.VISIBLE);
            }
            return view;
        }
    }
}
