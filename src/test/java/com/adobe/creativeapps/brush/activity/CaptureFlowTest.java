/*
 * Tests the routes from home to a new brush: camera, gallery and cloud. Before each test the user
 * is logged in, the splash screen runs three seconds of looper time to set up the library manager,
 * the start it queues is dropped, and home is opened. Started activities are read one by one from
 * the application shadow's queue, so each test takes off the starts it doesn't check to keep later
 * reads in step. Every route fills BrushApplication's active texture bitmap; cropMaskAndSave then
 * makes the canvas surfaces available, waits for GL setup, taps through mask and crop, and checks
 * that the editor's texture has the crop's size.
 */
package com.adobe.creativeapps.brush.activity;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.Wait;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.view.CropAndMaskCanvasSurfaceView;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;
import com.adobe.creativeapps.brush.view.LiveCameraMaskCanvasSurfaceView;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryElement;
import com.adobe.creativesdk.foundation.storage.AdobeUXAssetBrowserActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New brushes from home: a camera frame, a gallery image or a cloud asset goes through crop and
 * mask into the editor. The canvases render on their own GL threads. A test stands in for the
 * device by making the surfaces available, as the TextureViews would on screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureFlowTest {

    /** The system picker's side: the display name of the picked image. */
    public static class ImageProvider extends ContentProvider {
        /**
         * Set by a test before the picker result is delivered; query reads its file name.
         */
        static File sImage;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Returns one row with the display name for any projection; home takes the brush name
            // from it, so "pebbles.png" gives the brush name "pebbles".
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DISPLAY_NAME});
            cursor.addRow(new Object[]{sImage.getName()});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as a PNG image.
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes do nothing; only queries and type lookups are answered.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private Application mApp;
    private ActivityController<BrushHomeActivity> mHome;

    @Before
    public void signInAndOpenHome() {
        mApp = RuntimeEnvironment.getApplication();
        // Logs in through the shared auth manager before any screen is built, so the splash screen
        // finds a signed-in user.
        AdobeUXAuthManager.getSharedAuthManager().login(null);
        // A signed-in start sets up the library manager and goes to the camera; home is opened
        // from there.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Three seconds of looper time let the splash screen's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The camera start the splash screen queued is dropped, so reads in the tests begin with
        // their own starts.
        shadowOf(mApp).getNextStartedActivity();
        mHome = Robolectric.buildActivity(BrushHomeActivity.class).setup();
        // Runs the work home posted during setup.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void close() {
        // Shared teardown that closes the signed-in app.
        SignedInApp.close();
    }

    @Test
    public void cameraFrameGoesThroughCropAndMaskIntoTheEditor() throws Exception {
        // A back-facing camera mounted at 90 degrees is registered as camera 0, so the capture
        // screen opens it and turns its frames upright.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        mHome.get().findViewById(R.id.brush_add_camera).performClick();
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class, nextStarted(CameraCaptureActivity.class)).setup().get();

        final LiveCameraMaskCanvasSurfaceView live = (LiveCameraMaskCanvasSurfaceView) camera.findViewById(R.id.camera_preview);
        // Calling onSurfaceTextureAvailable starts the live preview; the crop-and-mask canvas
        // inside it needs the same call.
        live.onSurfaceTextureAvailable(new SurfaceTexture(0), live.getWidth(), live.getHeight());
        CropAndMaskCanvasSurfaceView mask = live.getCropAndMaskCanvasView();
        mask.onSurfaceTextureAvailable(new SurfaceTexture(0), mask.getWidth(), mask.getHeight());
        // The camera opens on another thread; reflection reads the loader in mCamera and then its
        // mCameraInstance, and Wait.until polls until both are set.
        Camera device = Wait.until(() -> {
            Object loader = ReflectionHelpers.getField(live, "mCamera");
            return loader == null ? null : (Camera) ReflectionHelpers.getField(loader, "mCameraInstance");
        });

        Camera.Size size = device.getParameters().getPreviewSize();
        // A 4:2:0 YUV frame takes width*height*3/2 bytes, so a 320x240 preview needs 115200 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int i = 0; i < frame.length; i++) {
            // A repeating byte pattern, so the frame isn't uniform.
            frame[i] = (byte) (i * 7);
        }
        // A frame must reach the preview callback before the shutter, since a shutter tap with no
        // frame takes nothing.
        shadowOf(device).invokePreviewCallback(frame);
        camera.findViewById(R.id.camera_shutter).performClick();

        // The 320x240 frame of a sensor turned by 90 degrees is taken upright, 240x320; under the
        // 512 minimum, it is enlarged to 512x683 before crop and mask.
        assertEquals(512, BrushApplication.getActiveTextureBitmap().getWidth());
        assertEquals(683, BrushApplication.getActiveTextureBitmap().getHeight());
        // The shutter started the capture screen, which is taken through crop and mask.
        cropMaskAndSave(nextStarted(BrushCaptureActivity.class));
    }

    @Test
    public void galleryImageGoesThroughCropAndMaskIntoTheEditor() throws Exception {
        // A 900x700 picture in the cache folder plays the picked gallery image.
        ImageProvider.sImage = writeImage(new File(mApp.getCacheDir(), "pebbles.png"), 900, 700);
        // The provider is registered under the authority of the picked URI, so the display name
        // lookup reaches it.
        Robolectric.setupContentProvider(ImageProvider.class, "com.adobe.creativeapps.brush.test.images");
        mHome.get().findViewById(R.id.brush_add_gallery).performClick();
        // The gallery button asks for an image by starting a picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(mHome.get()).getNextStartedActivityForResult();

        // The picker's start also sits in the application's queue and is taken off, so the next
        // read is the capture screen.
        shadowOf(mApp).getNextStartedActivity();
        Uri picked = Uri.parse("content://com.adobe.creativeapps.brush.test.images/pebbles.png");
        // Opening the picked URI returns the PNG's bytes, in a new stream on every call.
        shadowOf(mApp.getContentResolver()).registerInputStreamSupplier(picked, new Supplier<InputStream>() {
            @Override
            public InputStream get() {
                try {
                    return new FileInputStream(ImageProvider.sImage);
                } catch (FileNotFoundException e) {
                    // A missing file fails the test here rather than inside the app.
                    throw new AssertionError(e);
                }
            }
        });
        // The picker answers RESULT_OK with the picked URI as the intent's data.
        shadowOf(mHome.get()).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));

        Intent capture = nextStarted(BrushCaptureActivity.class);
        // The gallery name loses its extension, "pebbles.png" becoming "pebbles", whereas the
        // cloud route keeps "bark.png".
        assertEquals("pebbles", capture.getStringExtra(BrushEditActivity.PARAM_BRUSH_NAME));
        BrushEditActivity edit = cropMaskAndSave(capture);
        assertEquals("pebbles", edit.getIntent().getStringExtra(BrushEditActivity.PARAM_BRUSH_NAME));

        // The editor's preview draws on its own GL thread, in a context shared with the app's.
        final DrawingCanvasSurfaceView preview = (DrawingCanvasSurfaceView) edit.findViewById(R.id.drawingBrushCanvasView);
        preview.onSurfaceTextureAvailable(new SurfaceTexture(0), preview.getWidth(), preview.getHeight());
        // Saving needs the preview's GL setup, so the test waits for it.
        Wait.until(() -> preview.isInitialized());
        BrushAppSettingsManager.storeCoachMark("COACHMARK_HOMESCREEN_FIRST_SAVE", mApp);
        edit.onSave(null);
        // The save returns to home; the queue is polled until that start shows up.
        assertEquals(BrushHomeActivity.class.getName(), Wait.until(() -> shadowOf(mApp).getNextStartedActivity()).getComponent().getClassName());
        List<String> names = new ArrayList<>();
        // The saved brush must be an element of the current library under the image's name.
        for (AdobeLibraryElement element : BrushApplication.getBrushLibraryManager().getCurrentLibrary().getElements()) {
            names.add(element.getName());
        }
        assertTrue(names.contains("pebbles"));
    }

    @Test
    public void cloudAssetGoesThroughCropAndMaskIntoTheEditor() throws Exception {
        // The file sits two folders deep; pickFromCloud matches list items by their end, so the
        // nested path still matches.
        writeImage(new File(AdobeLocalServiceSettings.cloudDir(mApp), "Moodboard/images/bark.png"), 600, 560);
        pickFromCloud("bark.png");
        Intent capture = nextStarted(BrushCaptureActivity.class);
        assertEquals("bark.png", capture.getStringExtra(BrushEditActivity.PARAM_BRUSH_NAME));
        cropMaskAndSave(capture);
    }

    /** The capture area is about 2600 px wide here, so renditions come back at their own size. */
    @Test
    @Config(qualifiers = "w2600dp-h2600dp-mdpi")
    public void textureIsBroughtWithinTheSizeLimits() throws Exception {
        File cloud = AdobeLocalServiceSettings.cloudDir(mApp);
        // Each row is source width, source height, expected texture width and expected height. For
        // example 100x80 is scaled by 512/80 = 6.4, giving 640x512, and 2400x1200 halved once
        // gives 1200x600.
        int[][] cases = {
                // too small: enlarged until both sides reach 512
                {100, 80, 640, 512},
                // too large: halved until both sides are within 2048
                {2400, 1200, 1200, 600},
                // in range: kept
                {1000, 800, 1000, 800}};
        for (int[] c : cases) {
            // The file name carries the size and doubles as the assertion message, so a failure
            // names its case.
            String name = c[0] + "x" + c[1] + ".png";
            writeImage(new File(cloud, name), c[0], c[1]);
            pickFromCloud(name);
            // The capture start is taken off, so the next case reads its own; the texture is
            // checked without opening the screen.
            nextStarted(BrushCaptureActivity.class);
            assertEquals(name, c[2], BrushApplication.getActiveTextureBitmap().getWidth());
            assertEquals(name, c[3], BrushApplication.getActiveTextureBitmap().getHeight());
        }
    }

    @Test
    public void backLeavesTheCropForTheMaskAndCancelGoesHome() throws Exception {
        writeImage(new File(AdobeLocalServiceSettings.cloudDir(mApp), "leaf.png"), 600, 600);
        pickFromCloud("leaf.png");
        BrushCaptureActivity capture = Robolectric.buildActivity(BrushCaptureActivity.class, nextStarted(BrushCaptureActivity.class)).setup().get();
        View maskControls = capture.findViewById(R.id.brush_capture_mask_controls);
        View cropControls = capture.findViewById(R.id.brush_capture_crop_controls);

        // Saving the mask moves to the crop step, which swaps the visible controls.
        capture.findViewById(R.id.brush_capture_mask_save).performClick();
        assertEquals(View.GONE, maskControls.getVisibility());
        assertEquals(View.VISIBLE, cropControls.getVisibility());

        // Back from crop returns to the mask step and keeps the screen open.
        capture.onBackPressed();
        assertEquals(View.VISIBLE, maskControls.getVisibility());
        assertEquals(View.GONE, cropControls.getVisibility());
        assertFalse(capture.isFinishing());

        // Cancel on the mask step goes home with the task cleared and finishes capture.
        capture.findViewById(R.id.brush_capture_mask_cancel).performClick();
        Intent home = nextStarted(BrushHomeActivity.class);
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(capture.isFinishing());
    }

    @Test
    public void failedCapturesStayWhereTheyAre() throws Exception {
        // A cloud file that is no image: the rendition fails and no capture starts.
        File broken = new File(AdobeLocalServiceSettings.cloudDir(mApp), "notes.png");
        // The cloud folder may not exist yet.
        broken.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(broken)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        pickFromCloud("notes.png");
        // The failed rendition starts nothing.
        assertNull(shadowOf(mApp).getNextStartedActivity());

        // The shutter before the camera delivered any frame takes nothing.
        mHome.get().findViewById(R.id.brush_add_camera).performClick();
        CameraCaptureActivity camera = Robolectric.buildActivity(CameraCaptureActivity.class, nextStarted(CameraCaptureActivity.class)).setup().get();
        // No preview frame has arrived yet, so the shutter leaves the queue empty and the texture
        // unset.
        camera.findViewById(R.id.camera_shutter).performClick();
        assertNull(shadowOf(mApp).getNextStartedActivity());
        assertNull(BrushApplication.getActiveTextureBitmap());
    }

    /** Masks, crops and saves on the capture screen; returns the editor once it opened. */
    private BrushEditActivity cropMaskAndSave(Intent captureIntent) throws Exception {
        // The capture screen is built from the intent the route produced, so it sees the chosen
        // image's extras.
        BrushCaptureActivity capture = Robolectric.buildActivity(BrushCaptureActivity.class, captureIntent).setup().get();
        final CropAndMaskCanvasSurfaceView canvas = (CropAndMaskCanvasSurfaceView) capture.findViewById(R.id.mask_and_crop_canvas_view);
        canvas.onSurfaceTextureAvailable(new SurfaceTexture(0), canvas.getWidth(), canvas.getHeight());
        Wait.until(() -> canvas.isInitialized());
        // Runs the work the canvas posted to the main thread while it was set up.
        shadowOf(Looper.getMainLooper()).idle();

        capture.findViewById(R.id.brush_capture_mask_save).performClick();
        // Element 0 of the canvas camera is used as the scale from image pixels to canvas units;
        // dividing the crop rectangle's canvas size by it gives pixels, so a 600-unit-wide crop at
        // scale 1.5 is 400 pixels wide.
        float scale = canvas.getCamera()[0];
        int cropWidth = Math.round((canvas.getRightCropPoint() - canvas.getLeftCropPoint()) / scale);
        int cropHeight = Math.round((canvas.getBottomCropPoint() - canvas.getTopCropPoint()) / scale);
        // The screen hears that the canvas is ready by a message from the GL thread, which may come
        // after isInitialized(); a tap before it is ignored, so the save is tapped again, as a user would.
        Intent edit = Wait.until(() -> {
            capture.findViewById(R.id.brush_capture_crop_save).performClick();
            return shadowOf(mApp).getNextStartedActivity();
        });

        assertEquals(BrushEditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor is told it was opened from capture.
        assertTrue(edit.getBooleanExtra(BrushEditActivity.PARAM_FLAG_FROM_CAPTURE, false));
        assertTrue(capture.isFinishing());
        BrushEditActivity editor = Robolectric.buildActivity(BrushEditActivity.class, edit).setup().get();
        Brush brush = BrushApplication.getActiveBrush();
        // The editor's active brush has a texture the size of the crop, as computed before the
        // tap.
        assertEquals(cropWidth, brush.getTextureW());
        assertEquals(cropHeight, brush.getTextureH());
        return editor;
    }

    /** Opens the asset browser from home, picks the named file and hands the pick back to home. */
    private void pickFromCloud(String fileName) {
        // The cloud button asks for an asset by starting the asset browser for a result.
        mHome.get().findViewById(R.id.brush_add_cc).performClick();
        ShadowActivity.IntentForResult request = shadowOf(mHome.get()).getNextStartedActivityForResult();
        // The browser's start is also taken off the application's queue, so later reads begin
        // after it.
        shadowOf(mApp).getNextStartedActivity();
        AdobeUXAssetBrowserActivity browser = Robolectric.buildActivity(AdobeUXAssetBrowserActivity.class, request.intent).setup().get();
        // The browser's list is the first child of its content frame.
        ListView list = (ListView) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < list.getCount(); i++) {

            // Items are path strings matched by their end; every matching item is clicked, not
            // only the first.
            if (((String) list.getItemAtPosition(i)).endsWith(fileName)) {
                list.performItemClick(null, i, i);
            }
        }
        // Picking an item finishes the browser, whose result is then handed back to home by hand.
        assertTrue(browser.isFinishing());
        shadowOf(mHome.get()).receiveResult(request.intent, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        // Lets home handle the result, including fetching the rendition, before the caller reads
        // the queue.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next start off the application's queue and fails unless it targets the given
     * activity.
     */
    private Intent nextStarted(Class<? extends Activity> activity) {
        Intent intent = shadowOf(mApp).getNextStartedActivity();
        assertEquals(activity.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A picture with a colour gradient, written as PNG. */
    private static File writeImage(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        // Each pixel's red comes from its column and its green from its row, with blue fixed at
        // 128; in a 900-wide picture, column 450 gets red 450*255/900 = 127.
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = Color.rgb(i % width * 255 / width, i / width * 255 / height, 128);
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is written losslessly as PNG to the given file.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
