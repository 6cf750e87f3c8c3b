/*
 * Static helpers for fitting crop rectangles, converting between dp and pixels, packing colors,
 * measuring the screen and loading bitmaps at a usable size. Both crop methods fit the image into
 * the crop area and write the resulting edges into the active brush from BrushApplication, so the
 * brush and the returned Rect hold the same values. Bitmap loading first reads only the image
 * bounds, then decodes with a power-of-two sample size, then rescales between a dp-based minimum
 * and the texture limit. Density and screen sizes are read once from the system Resources and
 * cached in static fields.
 */
package com.adobe.creativeapps.brush.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativesdk.foundation.internal.utils.AdobeCSDKTypefaceSpan;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import java.io.IOException;
import java.io.InputStream;

public class BrushUtil {

    /**
     * Puts a single span with the light typeface from BrushConstants across the whole text, from
     * index 0 to its length.
     */
    public static SpannableString getAdobeCleanTypefaceString(Context context, String text) {
        Typeface type = BrushConstants.getAdobeCleanLightTypeface(context) ;
        SpannableString finalString = new SpannableString(text);
        finalString.setSpan(new AdobeCSDKTypefaceSpan(null, type), 0, finalString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return finalString;
    }

    /*
     *  Reduces the cropRect to within the image dimension
     */

    public static Rect updateDefaultCropRect(int cropRectWidth, int cropRectHeight, int imageWidth, int imageHeight) {

        // update property
        Brush brush = BrushApplication.getActiveBrush();
        // Margin in pixels kept on each side when the image does not leave enough spare width to
        // be centered; it is also the spare width the centering test requires.
        int offset = 40;

        // These are the image sizes when scaled to the crop width and to the crop height. Example:
        // crop 1000x800 with image 2000x1000 gives a fitted height of 1000*1000/2000 = 500 and a
        // fitted width of 800*2000/1000 = 1600.
        double imageHeightFittedToScreen = (1.0 * cropRectWidth * imageHeight) / imageWidth;
        double imageWidthFittedToScreen = (1.0 * cropRectHeight * imageWidth) / imageHeight;
        int adjustedHeight = (int) imageHeightFittedToScreen;
        int adjustedWidth = (int) imageWidthFittedToScreen;
        int screenDiff = 30;

        int leftPointCorrected = offset;
        int rightPointCorrected = cropRectWidth - offset;
        // The rect is narrowed and centered only when the fitted width plus the margin still fits.
        // In the 1000x800 example, 1600+40 is not below 1000, so the edges stay at 40 and 960.
        if (adjustedWidth + offset < cropRectWidth) {
            int padding = (cropRectWidth - adjustedWidth) / 2;
            leftPointCorrected = padding;
            rightPointCorrected = padding + adjustedWidth;
        }
        // The same edges go into the active brush and into the returned Rect.
        brush.setLeftCropPoint(leftPointCorrected);
        brush.setRightCropPoint(rightPointCorrected);

        // changing crop to height
        int topPointCorrected;
        int bottomPointCorrected;

        // The vertical test uses 30 pixels of slack. In the example, 500+30 < 800, so padding is
        // 150 and the rect runs from 150 to 650. Otherwise the rect covers the middle 80% of the
        // height, from 10% to 90%.
        if (adjustedHeight + screenDiff < cropRectHeight) {
            int padding = (cropRectHeight - adjustedHeight) / 2;
            topPointCorrected = padding;
            bottomPointCorrected = padding + adjustedHeight;
        }
        else {
            topPointCorrected = (int)(cropRectHeight * 0.1);
            bottomPointCorrected = (int) (cropRectHeight * 0.9);
        }
        brush.setTopCropPoint(topPointCorrected);
        brush.setBottomCropPoint(bottomPointCorrected);

        return new Rect(leftPointCorrected, topPointCorrected, rightPointCorrected , bottomPointCorrected);
    }

    /**
     * Keeps the full screen width and only fits the height, using the filtered image's aspect
     * ratio.
     */
    public static Rect updateFilteredImageCropRect(int cropRectScreenWidth, int cropRectScreenHeight, int filteredImageWidth, int filteredImageHeight ){
        Brush brush = BrushApplication.getActiveBrush();
        // A zero side is replaced by 320x240, so the ratio below is always computed from nonzero
        // sizes.
        if(0 == filteredImageWidth || 0 == filteredImageHeight){
            filteredImageWidth = 320;
            filteredImageHeight = 240;
        }

        brush.setLeftCropPoint(0);
        brush.setRightCropPoint(cropRectScreenWidth);
        boolean isImageWidthBigger = false;
        if(cropRectScreenWidth > cropRectScreenHeight)
            isImageWidthBigger = true;
        // This is the image height at full crop width. Example: crop 1080x1920 with image
        // 4000x3000 gives 1080*0.75 = 810. Since 810+30 < 1920, the rect runs from (1920-810)/2 =
        // 555 to 1365. Otherwise it covers the whole height.
        int imageHeightFittedToScreen = (int) (cropRectScreenWidth * ((double) filteredImageHeight / filteredImageWidth));
        int adjustedHeight = imageHeightFittedToScreen;
        int screenDiff = 30;

        int topPointCorrected = 0;
        int bottomPointCorrected = cropRectScreenHeight;

        if (adjustedHeight + screenDiff < cropRectScreenHeight) {
            topPointCorrected = (cropRectScreenHeight - adjustedHeight) / 2;
            bottomPointCorrected = topPointCorrected + adjustedHeight;
        }

        // Limit the crop height to the screen width around the vertical center
        if(isImageWidthBigger){
            if((cropRectScreenHeight/2 - topPointCorrected) > (cropRectScreenWidth/2)){
                topPointCorrected = cropRectScreenHeight/2 - cropRectScreenWidth/2;
                bottomPointCorrected = cropRectScreenHeight/2 + cropRectScreenWidth/2;
            }
        }
        brush.setTopCropPoint(topPointCorrected);
        brush.setBottomCropPoint(bottomPointCorrected);
        return new Rect(0, topPointCorrected, cropRectScreenWidth, bottomPointCorrected);
    }

    /**
     * Each channel is expected in 0..1 and is scaled to 0..255 and rounded. The masks keep only
     * the low eight bits of each channel, and alpha is fixed at 0xFF. Example: (1, 0.5, 0) gives
     * 255, 128 and 0, so the result is 0xFFFF8000.
     */
    public static int getIntColorFromRGB(float r, float g, float b) {
        int R = Math.round(255 * r);
        int G = Math.round(255 * g);
        int B = Math.round(255 * b);
        //use alpha as 255;
        R = (R << 16) & 0x00FF0000;
        G = (G << 8) & 0x0000FF00;
        B = B & 0x000000FF;
        int color = 0xFF000000 | R | G | B;
        return color;
    }

    /**
     * Multiplies by densityDpi/160 and truncates. Example: 512 dp at 480 dpi is 1536 px.
     */
    public static int convertDpToPixel(int dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = (int) (1.0f * dp * metrics.densityDpi / 160.0f);
        return px;
    }

    public static int getScreenScaling(Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The factor is relative to 240 dpi and truncated to an int, so 160 dpi gives 0 and 480
        // dpi gives 2.
        int scalingFactor = (int) (1.0f * metrics.densityDpi / 240.0f);
        return scalingFactor;
    }

    public static int convertPixelsToDp(int px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The inverse of convertDpToPixel, also truncated. Example: 1536 px at 480 dpi is 512 dp.
        int dp = (int) (px / (1.0f * metrics.densityDpi / 160.0f));
        return dp;
    }


    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        return  point;

    }


    /**
     * Decodes in two passes. The first pass reads only the bounds, then both sides are halved
     * while either exceeds 2048, doubling inSampleSize each time. Example: 5000x3000 becomes
     * 2500x1500 and then 1250x750, with a sample size of 4. Returns null if the decode yields
     * nothing or an IOException occurs.
     */
    public static Bitmap decodeSampledBitmapFromURI(Uri selectedImageUri, Context context){
        // Decode image size
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            InputStream is = context.getContentResolver().openInputStream(selectedImageUri);
            BitmapFactory.decodeStream(is, null, o);
            is.close();
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            int scale = 1;
            o.inSampleSize = scale;
            while(width_tmp > 2048 || height_tmp > 2048){
               width_tmp /= 2;
               height_tmp /= 2;
               o.inSampleSize *= 2;
            }
            o.inJustDecodeBounds = false;
            // The first stream has already been consumed by the bounds pass, so the URI is opened
            // a second time for the real decode.
            InputStream is2 = context.getContentResolver().openInputStream(selectedImageUri);
            Bitmap sampledBitmap = BitmapFactory.decodeStream(is2, null, o);
            is2.close();
            if(null != sampledBitmap){
                // The sampled bitmap is then scaled to at least 512 dp per side and at most
                // MAX_TEXTURE_DIMENSION per side.
                bitmap = getBitmapWithinSizeLimit(sampledBitmap, convertDpToPixel(512, BrushApplication.getInstance().getApplicationContext()), convertDpToPixel(512, BrushApplication.getInstance().getApplicationContext()),
                        BrushApplication.MAX_TEXTURE_DIMENSION, BrushApplication.MAX_TEXTURE_DIMENSION);
            }
        } catch (IOException e) {
            AdobeLogger.log(Level.ERROR, BrushUtil.class.getSimpleName(), "Failed to decode bitmap!" + selectedImageUri);
        }
        return bitmap;
    }

    /**
     * First halves both target sides while either exceeds its maximum. Example: 8000x2000 with a
     * 4096 limit becomes 4000x1000.
     */
    public static Bitmap getBitmapWithinSizeLimit(Bitmap originalScaleBitmap, int minX, int minY, int maxX, int maxY){
        int originalBitmapWidth = originalScaleBitmap.getWidth();
        int originalBitmapHeight = originalScaleBitmap.getHeight();

        int intermediateBitmapWidth = originalBitmapWidth;
        int intermediateBitmapHeight = originalBitmapHeight;

        while(intermediateBitmapWidth > maxX || intermediateBitmapHeight > maxY){
            intermediateBitmapWidth /= 2;
            intermediateBitmapHeight /= 2;
        }

        // If the original is below either minimum, the halved targets are replaced. Both sides are
        // scaled by the larger ratio so that both reach their minimum, then each is capped at its
        // maximum. Example: 300x200 with a minimum of 600 gives ratios 2 and 3, so the target is
        // 900x600.
        if(originalBitmapWidth < minX || originalBitmapHeight < minY){
            float widthScale = minX * 1.0f / originalBitmapWidth;
            float heightScale = minY * 1.0f / originalBitmapHeight;
            float zoom = Math.max(widthScale, heightScale);

            intermediateBitmapWidth = (int) Math.ceil(originalBitmapWidth * zoom);
            intermediateBitmapHeight = (int) Math.ceil(originalBitmapHeight * zoom);

            intermediateBitmapWidth = Math.min(intermediateBitmapWidth, maxX);
            intermediateBitmapHeight = Math.min(intermediateBitmapHeight, maxY);
        }

        if(intermediateBitmapHeight != originalBitmapHeight || intermediateBitmapWidth != originalBitmapWidth) {
            Matrix matrix = new Matrix();
            RectF intermediateBitmapRect = new RectF(0, 0, originalBitmapWidth, originalBitmapHeight);
            RectF originalBitmapRect = new RectF(0, 0, intermediateBitmapWidth, intermediateBitmapHeight);
            // ScaleToFit.CENTER keeps the aspect ratio. When capping changed only one side, the
            // uniform scale that fits inside the target box is used.
            matrix.setRectToRect(intermediateBitmapRect, originalBitmapRect, Matrix.ScaleToFit.CENTER);
            return Bitmap.createBitmap(originalScaleBitmap, 0, 0, originalBitmapWidth, originalBitmapHeight, matrix, true);
        }
        else {
            // When no size change is needed, the same bitmap object is returned.
            return originalScaleBitmap;
        }
    }

    /**
     * -1 marks a value not read yet. The metrics come from the system Resources, not from an
     * application context.
     */
    private static float density = -1;
    private static Resources resource = Resources.getSystem();
    public static int getOrientation() {
        // forced orientation for now
        return Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Caches indexed by Configuration orientation (0 to 2); any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private static float width[] = { -1, -1, -1 };
    private static float height[] = { -1, -1, -1 };

    public static float getScreenDensity() {
        if (-1 == density) {
            DisplayMetrics outMetrics = resource.getDisplayMetrics();
            density = outMetrics.density;
        }

        return density;
    }

    /**
     * Each slot keeps the width that the display metrics reported the first time that index was
     * asked for; later calls return the cached value.
     */
    public static float getWidthInPx(int orientation) {
        if (-1 == width[orientation]) {
            DisplayMetrics outMetrics = resource.getDisplayMetrics();
            width[orientation] = outMetrics.widthPixels;
        }

        return width[orientation];
    }

    public static float getHeightInPx(int orientation) {
        if (-1 == height[orientation]) {
            DisplayMetrics outMetrics = resource.getDisplayMetrics();
            height[orientation] = outMetrics.heightPixels;
        }

        return height[orientation];
    }



}
