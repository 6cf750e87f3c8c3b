/*
 * Shows a multi-page asset file as a single-column staggered grid of page thumbnails, with a
 * section header naming the page at the top of the list. performInitialization looks up its views
 * in the root view, so setMainRootView must come first; setAsset must come before the grid asks
 * for data. The adapter reads the page count from the asset's optional metadata into the shared
 * num_pages field, and the scroll listener uses that field for the header text. Each cell requests
 * a PNG rendition of its page and shows the decoded bitmap when it arrives. Taps on the header or
 * on a cell go to the fragment controller, which switches to the grid or the pager.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.multipage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.storage.controllers.AdobeUXAssetOneUpViewerActivity;
import com.adobe.creativesdk.foundation.storage.AdobeAsset;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetImageDimensions;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;
import com.etsy.android.grid.StaggeredGridView;

import org.json.JSONException;
import org.json.JSONObject;

public class AdobeOneUpMultiPageListViewController {
    protected AdobeAsset _asset;
    protected View _mainRootView;
    protected StaggeredGridView _staggeredGridView;
    protected Context _oneUpViewContext;
    protected TextView _multiPageSectionalTextView;
    protected View _mutiPageSectionalHeader;
    /**
     * Starts at 1 and is only updated in getCount, so the header shows whatever total the adapter
     * last computed.
     */
    protected int num_pages = 1;

    // this is a controller of the fragments- pager fragment and the grid
    // view.
    private AdobeMultiPageFragmentController _fragmentController;

    public View getMainRootView() {
        return _mainRootView;
    }

    public void setMainRootView(View rootView) {
        _mainRootView = rootView;
    }

    public void setAsset(AdobeAsset asset) {
        _asset = asset;
    }

    public void setFragmentController(AdobeMultiPageFragmentController fragmentController) {
        _fragmentController = fragmentController;
    }

    public AdobeMultiPageFragmentController getFragmentController() {
        return _fragmentController;
    }

    /**
     * Throws if the root view is unset. The listeners read _fragmentController only when a click
     * happens, so it may be set after this call but before the user interacts.
     */
    public void performInitialization(Context context) {
        _staggeredGridView = (StaggeredGridView) _mainRootView.findViewById(R.id.multipage_singlecolumn_staggeredGridView);
        _oneUpViewContext = context;
        _mutiPageSectionalHeader = _mainRootView.findViewById(R.id.asset_one_up_multi_page_list_section_container);
        _multiPageSectionalTextView = (TextView) _mainRootView.findViewById(R.id.asset_one_up_multi_page_list_section_textview);
        AdobeMultiPageStaggeredGridViewAdapter adapter = new AdobeMultiPageStaggeredGridViewAdapter();
        _staggeredGridView.setAdapter(adapter);
        _mutiPageSectionalHeader.setVisibility(View.VISIBLE);
        _mutiPageSectionalHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                _fragmentController.displayGridView();
            }
        });

        _staggeredGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position doubles as the page index for the pager.
                _fragmentController.displayViewPager(position);
            }
        });
        _staggeredGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, final int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
                // firstVisibleItem is zero-based. For example, with the third row at the top of a
                // 5-page file, the format arguments are 3 and 5.
                _multiPageSectionalTextView.setText(String.format(_oneUpViewContext.getResources().getString(R.string.adobe_asset_view_multi_page_numbering), firstVisibleItem + 1, num_pages));
            }
        });

    }

    public class AdobeMultiPageStaggeredGridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Non-file assets yield zero rows. A file with no optional metadata keeps the previous
            // num_pages, and metadata without a "pages" entry gives 1.
            int count = 0;
            if (_asset instanceof AdobeAssetFile) {
                final AdobeAssetFile assetfile = (AdobeAssetFile) _asset;
                if (assetfile.getOptionalMetadata() != null) {
                    num_pages = assetfile.getOptionalMetadata().optInt("pages", 1);
                }
                count = num_pages;
            }
            return count;
        }

        @Override
        public Object getItem(final int position) {
            // Cells are bound by position alone, so no per-page item or stable id is exposed.
            return null;
        }

        @Override
        public long getItemId(final int position) {
            return 0;
        }

        private AdobeOneUpMultiPageListCellView createImageCellView(ViewGroup parent) {
            AdobeOneUpMultiPageListCellView multiPageGridCellView = new AdobeOneUpMultiPageListCellView();
            View gridCellView;
            LayoutInflater inflater = (LayoutInflater) _oneUpViewContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridCellView = inflater.inflate(R.layout.adobe_oneup_multipage_list_cellview, parent, false);
            multiPageGridCellView.initiallizeLayoutComponents(gridCellView);
            // A square hint is the fallback; the metadata lookup below replaces it only when it
            // finds valid dimensions.
            multiPageGridCellView.setAssetImageAspectRatioHint(1.0f);

            // Only reached when getCount is positive, which needs an AdobeAssetFile, so the
            // unchecked cast in this helper holds.
            TryAspectRatioSetupFromAsset(multiPageGridCellView, _asset);

            return multiPageGridCellView;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {


            View gridCellView;

            GridImageCellHolder holder = null;

            if (convertView != null) {
                holder = (GridImageCellHolder) convertView.getTag();
            }
            AdobeOneUpMultiPageListCellView multiPageGridCellView;
            if ((holder == null)) {
                holder = new GridImageCellHolder();
                multiPageGridCellView = createImageCellView(parent);
                holder.cellView = multiPageGridCellView;
                // Tagging the root view lets the next getView that receives it as convertView
                // reuse the cell instead of inflating again.
                holder.cellView.getRootView().setTag(holder);
            } else {
                multiPageGridCellView = holder.cellView;
            }

            // Runs on both the new and the recycled path, because a recycled cell may still show
            // another page.
            bindImageCellViewToAsset(multiPageGridCellView, position);
            gridCellView = multiPageGridCellView.getRootView();

            return gridCellView;
        }

        private void bindImageCellViewToAsset(final AdobeOneUpMultiPageListCellView multiPageGridCellView, final int position) {
            multiPageGridCellView.setPosition(position);

            if (_asset instanceof AdobeAssetFile) {

                // Only completion changes the cell. Progress, cancellation and errors are ignored,
                // so the cell keeps its previous content in those cases.
                IAdobeGenericRequestCallback<byte[], AdobeAssetException> rendDelegate = new IAdobeGenericRequestCallback<byte[], AdobeAssetException>() {
                    @Override
                    public void onProgress(final double progress) {

                    }

                    @Override
                    public void onCancellation() {

                    }

                    @Override
                    public void onCompletion(byte[] data) {
                        Bitmap bmp = null;
                        // Null data, or bytes that BitmapFactory cannot decode, leave the cell
                        // unchanged.
                        if (data != null) {
                            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                        }

                        if (bmp != null) {
                            multiPageGridCellView.displayThumbnail(bmp, position);
                        }
                    }

                    @Override
                    public void onError(AdobeAssetException error) {

                    }
                };

                // When offline, no request is made and the cell is not refreshed.
                if (AdobeUXAssetOneUpViewerActivity.isNetworkAvailable()) {
                    // request the page rendition at 70% of the screen size
                    DisplayMetrics displayMetrics = _oneUpViewContext.getResources().getDisplayMetrics();
                    AdobeAssetFile assetfile = (AdobeAssetFile) _asset;
                    double widthScaleRatio = 0.7;
                    double heightScaleRatio = 0.7;
                    // The casts truncate. On a 1080x1920 screen the requested size is 756x1344.
                    int pageWidth = (int) (displayMetrics.widthPixels * widthScaleRatio);
                    int pageHeight =(int) (displayMetrics.heightPixels * heightScaleRatio);
                    // The position is passed as the page index, so each row fetches its own page
                    // of the file.
                    assetfile.getRenditionWithType(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, new AdobeAssetImageDimensions(pageWidth, pageHeight), position, rendDelegate);
                }
            }
        }
    }

    /**
     * Holder kept in the row's tag to tie a recycled view back to its cell object.
     */
    class GridImageCellHolder {
        protected AdobeOneUpMultiPageListCellView cellView;
    }

    /**
     * The hint is height divided by width; for example, height 1100 and width 850 gives about
     * 1.294. Zero or negative values, or entries that are not integers (a JSONException), leave
     * the existing hint in place.
     */
    private void TryAspectRatioSetupFromAsset(AdobeOneUpMultiPageListCellView multiPageGridCellView, AdobeAsset asset) {
        JSONObject oMetaData = ((AdobeAssetFile) asset).getOptionalMetadata();
        if (oMetaData != null && oMetaData.has("height") && oMetaData.has("width")) {
            try {
                int height = oMetaData.getInt("height");
                int width = oMetaData.getInt("width");
                if (height > 0 && width > 0) {
                    float ratio = (float) height / width;
                    multiPageGridCellView.setAssetImageAspectRatioHint(ratio);
                }
            } catch (JSONException e) {
                // nothing to do
            }
        }
    }

}
