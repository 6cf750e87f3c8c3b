package com.adobe.creativelib.brushengine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CroppingAndMaskingBrushCanvasTest {

    /** A 200x100 photo: black left half, white right half, one blue pixel at (150, 20). */
    private static CroppingAndMaskingBrushCanvas canvasOnDevice(int w, int h) {
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) photo.setPixel(x, y, Color.BLACK);
        }
        photo.setPixel(150, 20, Color.BLUE);
        CroppingAndMaskingBrushCanvas canvas = new CroppingAndMaskingBrushCanvas();
        assertTrue(canvas.init(new SharedBrushCanvas(), photo));
        canvas.resizeDevice(w, h);
        canvas.centerImage();
        return canvas;
    }

    /** The capture as a Bitmap, read the way the crop view reads it. */
    private static Bitmap bitmap(ImageRef image) {
        int width = image.getPitch() / image.getChannels();
        Bitmap bitmap = Bitmap.createBitmap(width, image.getSize() / image.getPitch(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ByteBuffer.wrap(image.getData()));
        return bitmap;
    }

    @Test
    public void captureGivesTheCropInImagePixelsWithTheMaskColourCleared() {
        CroppingAndMaskingBrushCanvas canvas = canvasOnDevice(400, 200);
        canvas.setCrop(20, 120, 40, 240);
        assertArrayEquals(new int[] {20, 120, 40, 240}, canvas.getCrop());

        Bitmap image = bitmap(canvas.capture());
        assertEquals(100, image.getWidth());
        assertEquals(50, image.getHeight());
        // black stays opaque, white (the default mask colour) becomes transparent
        assertEquals(Color.BLACK, image.getPixel(0, 0));
        assertEquals(0, Color.alpha(image.getPixel(95, 10)));

        Rect shared = canvas.captureToSharedGL();
        assertEquals(new Rect(100, 50, 100, 50), shared);
    }

    @Test
    public void maskColourPickAndThresholdFollowTheImage() {
        CroppingAndMaskingBrushCanvas canvas = canvasOnDevice(200, 100);
        ColorRGBA8 picked = canvas.captureColor(150.5f, 20.5f);
        assertEquals(1f, picked.getB(), 0f);
        assertEquals(0f, picked.getR(), 0f);
        assertTrue(canvas.getGuessIsBiLevel());
        float split = canvas.getBinarizeGuess(1);
        assertTrue(split > 0 && split < 100);

        // masking with black instead keeps the white half
        canvas.setMaskColor(0f, 0f, 0f, 1f);
        Bitmap image = bitmap(canvas.capture());
        assertEquals(0, Color.alpha(image.getPixel(0, 0)));
        assertEquals(Color.WHITE, image.getPixel(180, 10));

        // in vector mode the mask is the luminance threshold: dark pixels become black ink
        canvas.setVectors(true);
        canvas.setBinaryThreshold(split);
        image = bitmap(canvas.capture());
        assertEquals(Color.BLACK, image.getPixel(0, 0));
        assertEquals(0, Color.alpha(image.getPixel(180, 10)));
        canvas.updateVectors();
        assertTrue(canvas.getVectorResultAsSVG(1f).contains("<path d=\"M0.00 0.00h100.00"));
    }
}
