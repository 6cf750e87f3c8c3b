// Stand-in for the maker's SDK class AdobeAssetFile: an image file of the local cloud folder. Its
// rendition is the file's image, scaled down to fit the requested dimensions and encoded as PNG.
package com.adobe.creativesdk.foundation.storage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class AdobeAssetFile extends AdobeAsset {

    public AdobeAssetFile(File file) {
        super(file);
    }

    public void getRenditionWithType(AdobeAssetFileRenditionType type, AdobeAssetImageDimensions dimensions,
                                     IAdobeGenericRequestCallback<byte[], AdobeAssetException> callback) {
        Bitmap image = null;
        try {
            byte[] data = FileUtils.readFileToByteArray(getFile());
            image = BitmapFactory.decodeByteArray(data, 0, data.length);
        } catch (IOException e) {
            // reported below as a failed read
        }
        if (image == null) {
            callback.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure));
            return;
        }
        float scale = Math.min(dimensions.width / image.getWidth(), dimensions.height / image.getHeight());
        if (scale < 1.0f) {
            image = Bitmap.createScaledBitmap(image, Math.max(1, Math.round(image.getWidth() * scale)),
                    Math.max(1, Math.round(image.getHeight() * scale)), true);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        callback.onCompletion(png.toByteArray());
    }

    /** The rendition of one page; an image file has only page 0. */
    public void getRenditionWithType(AdobeAssetFileRenditionType type, AdobeAssetImageDimensions dimensions, int page,
                                     IAdobeGenericRequestCallback<byte[], AdobeAssetException> callback) {
        if (page == 0) {
            getRenditionWithType(type, dimensions, callback);
        } else {
            callback.onError(new AdobeAssetException(AdobeAssetErrorCode.AdobeAssetErrorFileReadFailure));
        }
    }

    /** The image's width and height, or null when the file is no readable image. */
    public JSONObject getOptionalMetadata() {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(getFile().getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        try {
            return new JSONObject().put("width", bounds.outWidth).put("height", bounds.outHeight);
        } catch (JSONException e) {
            return null;
        }
    }
}
