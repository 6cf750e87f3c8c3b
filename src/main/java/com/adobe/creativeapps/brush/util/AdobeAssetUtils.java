/*
 * Turns a user's asset selection into a decoded Bitmap and delivers it asynchronously through an
 * OnBitmapHandler. processSelection checks the selection's concrete type, hands it to a matching
 * private helper, and then records one analytics action that names the import source. Plain files
 * and library images ask for a PNG rendition directly. Draw, line, sketch, composite and PSMix
 * selections first load the file's metadata, and only then ask the chosen page for its PNG
 * rendition. Photo assets go through the photo data source without requested dimensions. Each
 * request ends in the shared byte-array callback, which decodes the bytes and calls either
 * onBitmapArrived or onBitmapError.
 */
package com.adobe.creativeapps.brush.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativesdk.foundation.IAdobeGenericErrorCallback;
import com.adobe.creativesdk.foundation.internal.storage.AdobePhotoAssetsDataSource;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetCompPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetDrawPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetLinePage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetPSMixPage;
import com.adobe.creativesdk.foundation.internal.storage.asset.AdobeAssetSketchbookPage;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetCompFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetDrawFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetException;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFileRenditionType;
import com.adobe.creativesdk.foundation.storage.AdobeAssetImageDimensions;
import com.adobe.creativesdk.foundation.storage.AdobeAssetLibrary;
import com.adobe.creativesdk.foundation.storage.AdobeAssetLibraryItemImage;
import com.adobe.creativesdk.foundation.storage.AdobeAssetLineFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetPSMixFile;
import com.adobe.creativesdk.foundation.storage.AdobeAssetSketchbook;
import com.adobe.creativesdk.foundation.storage.AdobePhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelection;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionCompFile;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionDrawAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionLibraryAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionLineAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionPSMixFile;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionPhotoAsset;
import com.adobe.creativesdk.foundation.storage.AdobeSelectionSketchAsset;
import com.adobe.creativesdk.foundation.storage.IAdobeGenericRequestCallback;
import com.adobe.creativesdk.foundation.storage.IAdobeRequestCompletionCallback;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * These <code>static</code> methods let you translate from an <code>AdobeSelection</code> to a
 * <code>Bitmap</code>. You call <code>processSelection</code> and specify
 * an image dimension, you get a call back with the <code>Bitmap</code>.
 */
public class AdobeAssetUtils {

    /**
     * Requested size used by the short processSelection overload: a 1024 by 1024 box, passed as
     * floats to the AdobeAssetImageDimensions constructor.
     */
    private static final float DEFAULT_WIDTH = 1024;
    private static final float DEFAULT_HEIGHT = 1024;
    /**
     * Created once at class load, so every call through the short overload passes this same
     * instance to the SDK.
     */
    private static final AdobeAssetImageDimensions DEFAULT_ASSET_IMAGE_DIMENSIONS = new AdobeAssetImageDimensions(DEFAULT_WIDTH, DEFAULT_HEIGHT);

    /**
     * This method processes the input <code>AdobeSelection</code> and returns the <code>Bitmap</code>
     * corresponding to the user's selection by calling the onBitmapArrived() method on the <code>OnBitmapHandler</code>
     *
     * @param adobeSelection the selection to process
     * @param onBitmapHandler the instance that receives call backs on whether the processing succeeded or failed
     *
     *
     */
    public static void processSelection(AdobeSelection adobeSelection, OnBitmapHandler onBitmapHandler) {
        // Delegates with the 1024 x 1024 default; photo selections ignore the dimensions either
        // way, because processPhoto takes none.
        processSelection(adobeSelection, DEFAULT_ASSET_IMAGE_DIMENSIONS, onBitmapHandler);
    }

    /**
     * This method processes the input <code>AdobeSelection</code> and returns the <code>Bitmap</code> of size given by input <code>AdobeAssetImageDimensions</code>
     * corresponding to the user's selection by calling the onBitmapArrived() method on the <code>OnBitmapHandler</code>
     *
     * @param adobeSelection the selection to process
     * @param adobeAssetImageDimensions specifies the desired width and height of the Bitmap returned
     * @param onBitmapHandler the instance that receives call backs on whether the processing succeeded or failed
     *
     *
     */
    public static void processSelection(AdobeSelection adobeSelection, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {

        // Both stay null unless a branch's helper call returns without throwing, so the analytics
        // step at the end runs only for a recognised selection type whose request was started.
        String trackingID = null;
        Map<String, Object> dictionary = null;

        // Only synchronous failures are caught here, such as a bad cast, a page index outside the
        // page list, or a missing library image; failures that happen later inside the SDK arrive
        // through the callbacks instead.
        try {
            // A selection matching none of these types falls through every branch, so the handler
            // is never called and nothing is tracked.
            if (adobeSelection instanceof AdobeSelectionAsset) {
                // Get the selected file.
                AdobeAssetFile adobeAssetFile =
                        (AdobeAssetFile) ((AdobeSelectionAsset) adobeSelection).getSelectedItem();
                // Get the rendition of the image.
                processImage(adobeAssetFile, adobeAssetImageDimensions, onBitmapHandler);
                // The tracking fields are set after the helper returns, so a helper that throws
                // leaves them null, and the catch reports the error without an analytics event.
                // Every branch uses the same action id and differs only in the importSource value.
                trackingID = "selectImportSource";
                dictionary = new HashMap<>();
                dictionary.put("mobile.brush.selectImportSource", "importSource:CreativeCloud:FileAsset");

            } else if (adobeSelection instanceof AdobeSelectionPhotoAsset) {
                // Get the rendition of the image from the AdobePhotoAsset.
                AdobePhotoAsset photoAsset =
                        ((AdobeSelectionPhotoAsset) adobeSelection).getSelectedItem();

                // Unlike the other branches, no dimensions are forwarded here; the rendition size
                // is whatever the photo data source returns.
                processPhoto(photoAsset, onBitmapHandler);
                trackingID = "selectImportSource";
                dictionary = new HashMap<>();
                dictionary.put("mobile.brush.selectImportSource", "importSource:CreativeCloud:PhotoAsset");

            } else if (adobeSelection instanceof AdobeSelectionLibraryAsset) {
                // The library helper can report an error through the handler without throwing; in
                // that case this branch still records its analytics event.
                processLibraryItem((AdobeSelectionLibraryAsset)adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
                trackingID = "selectImportSource";
                dictionary = new HashMap<>();
                dictionary.put("mobile.brush.selectImportSource", "importSource:CreativeCloud:LibraryAsset");

            } else if (adobeSelection instanceof AdobeSelectionDrawAsset) {
                // Draw, line, sketch, composite and PSMix selections all follow the same two-step
                // load: metadata first, then a PNG rendition of the selected page.
                processDraw((AdobeSelectionDrawAsset)adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
                trackingID = "selectImportSource";
                dictionary = new HashMap<>();
                dictionary.put("mobile.brush.selectImportSource", "importSource:CreativeCloud:DrawAsset");

            } else if (adobeSelection instanceof AdobeSelectionLineAsset) {
                processLine((AdobeSelectionLineAsset)adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
                trackingID = "selectImportSource";
                dictionary = new HashMap<>();
                dictionary.put("mobile.brush.selectImportSource", "importSource:CreativeCloud:LineAsset");

            } else if (adobeSelection instanceof AdobeSelectionSketchAsset) {
                processSketch((AdobeSelectionSketchAsset)adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
                trackingID = "selectImportSource";
                dictionary = new HashMap<>();
                dictionary.put("mobile.brush.selectImportSource", "importSource:CreativeCloud:SketchAsset");

            } else if (adobeSelection instanceof AdobeSelectionCompFile) {
                processComposite((AdobeSelectionCompFile)adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
                trackingID = "selectImportSource";
                dictionary = new HashMap<>();
                dictionary.put("mobile.brush.selectImportSource", "importSource:CreativeCloud:CompFile");

            } else if (adobeSelection instanceof AdobeSelectionPSMixFile) {
                processPSMix((AdobeSelectionPSMixFile)adobeSelection, adobeAssetImageDimensions, onBitmapHandler);
                trackingID = "selectImportSource";
                dictionary = new HashMap<>();
                dictionary.put("mobile.brush.selectImportSource", "importSource:CreativeCloud:PsMixFile");
            }
        }
        catch (Exception ex) {
            // Because the exception skipped the dictionary assignment, the tracking step below
            // does not run for this failure.
            onBitmapHandler.onBitmapError();
        }

        // A null map means either no branch matched or the helper threw. Tracking happens once the
        // request is dispatched and does not wait for the bitmap to arrive.
        if (dictionary != null) {
            AppAnalytics.trackActionWithId(trackingID, dictionary);
        }
    }

    /**
     * Asks for a PNG rendition at the given size; the bytes reach the handler asynchronously
     * through the byte-array callback, labelled with the file's name.
     */
    private static void processImage(AdobeAssetFile adobeAssetFile, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {
        adobeAssetFile.getRenditionWithType(AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG, adobeAssetImageDimensions, new AdobeAssetUtilsIAdobeGenericRequestCallback(onBitmapHandler, adobeAssetFile.getName()));
    }

    private static void processPhoto(AdobePhotoAsset photoAsset, OnBitmapHandler onBitmapHandler) {
        // The photo's name is passed along so that onBitmapArrived receives it as the display
        // name.
        AdobePhotoAssetsDataSource.getRenditionForAsset(photoAsset, new AdobeAssetUtilsIAdobeGenericRequestCallback(onBitmapHandler, photoAsset.getName()));
    }

    /**
     * Only image items of a library selection can be rendered; colors and color themes report an error.
     */
    private static void processLibraryItem(AdobeSelectionLibraryAsset selectionAsset, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {
        // This first callback has no display name and serves only to report errors for the color,
        // theme and no-selection cases.
        AdobeAssetUtilsIAdobeGenericRequestCallback<Object> genericRequestCallback = new AdobeAssetUtilsIAdobeGenericRequestCallback<>(onBitmapHandler, null);
        // Colors and color themes take priority: if either ID list is non-null, the request fails
        // even when image IDs are also present.
        if (selectionAsset.getSelectedColorIDs() != null || selectionAsset.getSelectedColorThemeIDs() != null) {
            genericRequestCallback.onError(null);
        }
        else if (selectionAsset.getSelectedImageIDs() != null) {
            AdobeAssetLibrary library = selectionAsset.getSelectedItem();
            // Only the first selected image ID is used. An empty ID list throws here, and an ID
            // missing from the library's image map leaves libraryItem null so the next line
            // throws; processSelection's catch turns either into onBitmapError.
            AdobeAssetLibraryItemImage libraryItem = library.getImages().get(selectionAsset.getSelectedImageIDs().get(0));
            AdobeAssetFile adobeAssetFile = null;
            // Items whose primary component type equals BrushConstants.SHAPE_SVG_MIME_TYPE use
            // their rendition file; every other image item uses its image file.
            if (libraryItem.getPrimaryComponentType().equals(BrushConstants.SHAPE_SVG_MIME_TYPE))
                adobeAssetFile = libraryItem.getRendition();
            else
                adobeAssetFile = libraryItem.getImage();
            // This rebuilt callback carries the file name but is used only on the null-file path;
            // a successful request goes through processImage, which builds its own callback.
            genericRequestCallback = new AdobeAssetUtilsIAdobeGenericRequestCallback<>(onBitmapHandler, adobeAssetFile != null ? adobeAssetFile.getName() : null);
            if (adobeAssetFile != null) {
                // Reuses the plain-file path, so library images are rendered as PNG at the
                // requested dimensions.
                processImage(adobeAssetFile, adobeAssetImageDimensions, onBitmapHandler);
            }
            else {
                genericRequestCallback.onError(null);
            }
        }
        else {
            // Reached when no color, theme or image IDs are set.
            genericRequestCallback.onError(null);
        }
    }

    /**
     * Loads the draw file's metadata and, only after that completes, asks the selected page for a
     * PNG rendition at the requested size.
     */
    private static void processDraw(AdobeSelectionDrawAsset selectionDrawAsset, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {
        int pageCounter = selectionDrawAsset.getSelectedPageIndex();
        final AdobeAssetDrawFile drawFile = selectionDrawAsset.getSelectedItem();
        // The page list is read before metadata loads; an index outside it throws here, inside
        // processSelection's try block.
        final AdobeAssetDrawPage assetDrawPage = (AdobeAssetDrawPage)drawFile.getPages().get(pageCounter);

        // One callback instance serves both the rendition request and the metadata error path, so
        // either outcome reaches the same handler with the file's name.
        final AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException> assetUtilsIAdobeGenericRequestCallback
                = new AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException>(onBitmapHandler, drawFile.getName());

        drawFile.loadMetadata(
                new IAdobeRequestCompletionCallback() {
                    @Override
                    public void onCompletion() {
                        // The rendition is requested only from inside the metadata completion,
                        // which keeps the order metadata first, then rendition.
                        assetDrawPage.getRenditionWithType(
                                AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG,
                                adobeAssetImageDimensions, assetUtilsIAdobeGenericRequestCallback
                        );
                    }
                },
                new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                    @Override
                    public void onError(AdobeCSDKException error) {
                        // The SDK's error object is dropped, because onBitmapError takes no
                        // arguments.
                        assetUtilsIAdobeGenericRequestCallback.onError(null);
                    }
                });
    }

    /**
     * Same two-step flow as processDraw, applied to the selected page of a line file.
     */
    private static void processLine(AdobeSelectionLineAsset selectionLineAsset, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {
        final AdobeAssetLineFile selectedFile = selectionLineAsset.getSelectedItem();
        // An out-of-range page index throws here, before loadMetadata is called, and
        // processSelection's catch reports it.
        final AdobeAssetLinePage linePage = (AdobeAssetLinePage)selectedFile.getPages().get(selectionLineAsset.getSelectedPageIndex());
        final AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException> assetUtilsIAdobeGenericRequestCallback
                = new AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException>(onBitmapHandler, selectedFile.getName());

        selectedFile.loadMetadata(
                new IAdobeRequestCompletionCallback() {
                    @Override
                    public void onCompletion() {
                        linePage.getRenditionWithType(
                                AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG,
                                adobeAssetImageDimensions, assetUtilsIAdobeGenericRequestCallback
                        );
                    }
                },
                new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                    @Override
                    public void onError(AdobeCSDKException error) {
                        // A metadata failure goes through the shared callback, which maps it to
                        // onBitmapError.
                        assetUtilsIAdobeGenericRequestCallback.onError(null);
                    }
                });
    }

    /**
     * Same flow for sketchbook pages: load the metadata, then request a PNG rendition of the
     * selected page.
     */
    private static void processSketch(AdobeSelectionSketchAsset adobeSelectionSketchAsset, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {
        final AdobeAssetSketchbook selectedFile = adobeSelectionSketchAsset.getSelectedItem();
        final AdobeAssetSketchbookPage sketchbookPage = (AdobeAssetSketchbookPage)selectedFile.getPages().get(adobeSelectionSketchAsset.getSelectedPageIndex());
        final AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException> assetUtilsIAdobeGenericRequestCallback
                = new AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException>(onBitmapHandler, selectedFile.getName());

        selectedFile.loadMetadata(
                new IAdobeRequestCompletionCallback() {
                    @Override
                    public void onCompletion() {
                        sketchbookPage.getRenditionWithType(
                                AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG,
                                adobeAssetImageDimensions, assetUtilsIAdobeGenericRequestCallback
                        );
                    }
                },
                new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                    @Override
                    public void onError(AdobeCSDKException error) {
                        assetUtilsIAdobeGenericRequestCallback.onError(null);
                    }
                });
    }

    /**
     * Same metadata-then-rendition flow for a page of a composite file.
     */
    private static void processComposite(AdobeSelectionCompFile adobeSelectionCompFile, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {
        int pageCounter = adobeSelectionCompFile.getSelectedPageIndex();
        final AdobeAssetCompFile compFile = adobeSelectionCompFile.getSelectedItem();
        final AdobeAssetCompPage assetCompPage = (AdobeAssetCompPage)compFile.getPages().get(pageCounter);

        final AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException> assetUtilsIAdobeGenericRequestCallback
                = new AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException>(onBitmapHandler, compFile.getName());

        compFile.loadMetadata(
                new IAdobeRequestCompletionCallback() {
                    @Override
                    public void onCompletion() {
                        assetCompPage.getRenditionWithType(
                                AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG,
                                adobeAssetImageDimensions, assetUtilsIAdobeGenericRequestCallback
                        );
                    }
                },
                new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                    @Override
                    public void onError(AdobeCSDKException error) {
                        assetUtilsIAdobeGenericRequestCallback.onError(null);
                    }
                });
    }

    /**
     * Same metadata-then-rendition flow for a page of a PSMix file; the selected page index must
     * lie within the file's page list.
     */
    private static void processPSMix(AdobeSelectionPSMixFile adobeSelectionPSMixFile, AdobeAssetImageDimensions adobeAssetImageDimensions, OnBitmapHandler onBitmapHandler) {
        int pageCounter = adobeSelectionPSMixFile.getSelectedPageIndex();
        final AdobeAssetPSMixFile psMixFile = adobeSelectionPSMixFile.getSelectedItem();
        final AdobeAssetPSMixPage assetPSMixPage = (AdobeAssetPSMixPage)psMixFile.getPages().get(pageCounter);

        final AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException> assetUtilsIAdobeGenericRequestCallback
                = new AdobeAssetUtilsIAdobeGenericRequestCallback<AdobeAssetException>(onBitmapHandler, psMixFile.getName());

        psMixFile.loadMetadata(
                new IAdobeRequestCompletionCallback() {
                    @Override
                    public void onCompletion() {
                        assetPSMixPage.getRenditionWithType(
                                AdobeAssetFileRenditionType.ADOBE_ASSET_FILE_RENDITION_TYPE_PNG,
                                adobeAssetImageDimensions, assetUtilsIAdobeGenericRequestCallback
                        );
                    }
                },
                new IAdobeGenericErrorCallback<AdobeCSDKException>() {
                    @Override
                    public void onError(AdobeCSDKException error) {
                        assetUtilsIAdobeGenericRequestCallback.onError(null);
                    }
                });
    }


    /**
     * The <code>OnBitmapHandler</code> is a callback that receives either a <code>Bitmap</code> of the
     * selection or a notification of error in processing the selection
     *
     */
    public interface OnBitmapHandler {

        /**
         * Is called when the <code>Bitmap</code> is available
         *
         * @param bitmap the image as a <code>Bitmap</code>
         * @param name A human friendly identifier for the <code>AdobeSelection</code>
         *
         */
        void onBitmapArrived(Bitmap bitmap, String name);

        /**
         * <p>Is called when there is an error processing the <code>AdobeSelection</code>.</p>
         *
         */
        void onBitmapError();
    }

    /**
     * Convenience callback for implementing a <code>Bitmap</code> transfer specific to the<code>AdobeSelection</code> type.
     *
     */
    private static class AdobeAssetUtilsIAdobeGenericRequestCallback<ET> implements IAdobeGenericRequestCallback<byte[], ET> {

        /**
         * Receives the final outcome: each callback instance forwards either a decoded bitmap or
         * an error to it.
         */
        private final OnBitmapHandler onBitmapHandler;
        /**
         * Passed unchanged as the name argument of onBitmapArrived; it is null for the error-only
         * callback built for library selections.
         */
        private final String displayName;

        /**
         * Sets up for creating a <code>Bitmap</code>.
         *
         * @param onBitmapHandler the instance that handles the <code>Bitmap</code>.
         * @param displayName the friendly name of the <code>Bitmap</code>.
         *
         */
        AdobeAssetUtilsIAdobeGenericRequestCallback(OnBitmapHandler onBitmapHandler, String displayName) {
            this.onBitmapHandler = onBitmapHandler;
            this.displayName = displayName;
        }

        /**
         * Cancellation is ignored, so a cancelled request does not notify the handler.
         */
        @Override
        public void onCancellation() {
        }

        /**
         * Progress values are discarded; the handler only hears about completion or error.
         */
        @Override
        public void onProgress(double v) {
        }

        @Override
        public void onCompletion(byte[] imageData) {
            try {
                // decodeStream returns null when the bytes are not a decodable image, and that
                // null is passed to onBitmapArrived. Only thrown exceptions, such as one caused by
                // a null imageData array, end in onBitmapError.
                Bitmap selectedBitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imageData));
                onBitmapHandler.onBitmapArrived(selectedBitmap, displayName);
            } catch (Exception ex) {
                onBitmapHandler.onBitmapError();
            }
        }

        @Override
        public void onError(ET error) {
            // The error value is ignored; several callers in this class pass null.
            onBitmapHandler.onBitmapError();
        }

    }
}
