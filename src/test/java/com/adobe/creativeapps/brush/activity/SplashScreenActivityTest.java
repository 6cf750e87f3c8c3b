package com.adobe.creativeapps.brush.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.settings.CreativeCloudSource;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    private ActivityController<SplashScreenActivity> mSplash;

    @After
    public void tearDown() {
        mSplash.pause().stop().destroy();
        // the library manager's sync must not outlive this test's application
        BrushApplication.setBrushLibraryManager(null);
        System.clearProperty(AdobeLocalServiceSettings.CLOUDS);
    }

    /** Starts the splash screen and waits past its minimum display time; returns the next screen. */
    private Intent route() {
        mSplash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void signIn(String clouds) {
        System.setProperty(AdobeLocalServiceSettings.CLOUDS, clouds);
        AdobeUXAuthManager.getSharedAuthManager().login(null);
    }

    @Test
    public void oneCloudBecomesDefaultAndOpensCapture() {
        signIn("A1|Only cloud");
        assertEquals(CameraCaptureActivity.class.getName(), route().getComponent().getClassName());
        assertEquals("A1", AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());
    }

    @Test
    public void severalCloudsOnFirstLaunchOpenThePicker() {
        signIn("A1|First;B2|Second");
        assertEquals(CloudPickerActivity.class.getName(), route().getComponent().getClassName());
    }

    @Test
    public void savedDefaultCloudIsRestoredUnlessTheAccountLostIt() {
        Context context = RuntimeEnvironment.getApplication();
        signIn("A1|First;B2|Second");
        BrushAppSettingsManager.isFirstLaunchCloudPickerShown(context);
        BrushAppSettingsManager.setDefaultCloud(context, "B2");
        assertEquals(CameraCaptureActivity.class.getName(), route().getComponent().getClassName());
        assertEquals("B2", AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());

        mSplash.pause().stop().destroy();
        BrushAppSettingsManager.setDefaultCloud(context, "GONE");
        assertEquals(CameraCaptureActivity.class.getName(), route().getComponent().getClassName());
        assertEquals("B2", AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());
    }

    @Test
    public void noCloudShowsAccessDialogThenLogsOutToSplash() {
        signIn("");
        assertEquals(null, route());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(CreativeCloudSource.getInstance().isLoggedIn());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
