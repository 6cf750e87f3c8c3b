/*
 * Robolectric tests of where the splash screen sends a signed-in user, and of how home follows the
 * chosen cloud. route() starts the splash, advances past its minimum display time and returns the
 * intent it started. Each test sets the account's clouds through a system property before logging
 * in. The test then asserts the next screen, the default cloud, or the dialog shown when there is
 * no cloud. The last test goes through tour sign-in, a rename, the picker, the loss of a cloud and
 * a change made from the profile. openHome waits after each step until home's library title
 * matches.
 */
package com.adobe.creativeapps.brush.activity;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.Wait;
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

    /**
     * This holds the splash from the latest route(). tearDown destroys it, so a test that routes
     * twice destroys the first splash itself before routing again.
     */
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
        // Returns null when the splash started nothing, which is the case when the account has no
        // cloud.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void signIn(String clouds) {
        // The clouds are set before login, so the login sees this account's clouds.
        System.setProperty(AdobeLocalServiceSettings.CLOUDS, clouds);
        AdobeUXAuthManager.getSharedAuthManager().login(null);
    }

    @Test
    public void oneCloudBecomesDefaultAndOpensCapture() {
        // A single cloud needs no picker and becomes the default without a prompt.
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
        // The return value is discarded; only the call is needed here, before the saved default is
        // set.
        BrushAppSettingsManager.isFirstLaunchCloudPickerShown(context);
        BrushAppSettingsManager.setDefaultCloud(context, "B2");
        assertEquals(CameraCaptureActivity.class.getName(), route().getComponent().getClassName());
        assertEquals("B2", AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());

        mSplash.pause().stop().destroy();
        // "GONE" is not among the account's clouds. The splash still opens the camera, and the
        // default read back stays B2.
        BrushAppSettingsManager.setDefaultCloud(context, "GONE");
        assertEquals(CameraCaptureActivity.class.getName(), route().getComponent().getClassName());
        assertEquals("B2", AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());
    }

    @Test
    public void noCloudShowsAccessDialogThenLogsOutToSplash() {
        signIn("");
        // With no clouds the splash starts no screen and shows an access dialog instead.
        assertEquals(null, route());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(CreativeCloudSource.getInstance().isLoggedIn());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    private static String libraryTitle(ActivityController<BrushHomeActivity> home) {
        // lib_name is the text view that shows the current library's title.
        return ((TextView) home.get().findViewById(R.id.lib_name)).getText().toString();
    }

    /** Opens home, as the tour or the camera does, and waits until it shows the library named so. */
    private static ActivityController<BrushHomeActivity> openHome(final String library) {
        // This clears screens already started, such as the camera from route(), so later reads of
        // the next started activity see only new ones.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final ActivityController<BrushHomeActivity> home = Robolectric.buildActivity(BrushHomeActivity.class).setup();
        // Home loads its library asynchronously, so the title is polled until it matches.
        Wait.until(() -> libraryTitle(home).equals(library));
        return home;
    }

    @Test
    public void homeShowsTheLibraryOfTheCloudLastChosen() {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty(AdobeLocalServiceSettings.CLOUDS, "A1|Alpha;B2|Beta");
        ActivityController<BrushAppTourActivity> tour = Robolectric.buildActivity(BrushAppTourActivity.class).setup();
        // Sign-in happens from the tour with two clouds, so no splash and no picker run here.
        tour.get().signIn(null);
        tour.pause().stop().destroy();
        // "My Library" is the title of a library that has not been renamed. It is renamed below so
        // that the rename can be seen again later.
        final ActivityController<BrushHomeActivity> first = openHome("My Library");
        shadowOf(first.get()).clickMenuItem(R.id.action_rename);
        ((EditText) first.get().findViewById(R.id.edit_name)).setText("Alpha Brushes");
        first.get().saveLibraryName(null);
        Wait.until(() -> libraryTitle(first).equals("Alpha Brushes"));
        first.pause().stop().destroy();

        // started again: no saved default, so the picker; Beta, the camera, then home
        ActivityController<CloudPickerActivity> picker = Robolectric.buildActivity(CloudPickerActivity.class, route()).setup();
        // Position 1 is Beta, the second entry.
        CloudPickerActivityTest.pick(picker.get(), 1);
        picker.pause().stop().destroy();
        assertEquals(CameraCaptureActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // Beta's library has not been renamed, so home shows "My Library".
        openHome("My Library").pause().stop().destroy();

        // the account loses the saved default Beta: started again, the splash falls back to Alpha
        mSplash.pause().stop().destroy();
        // Beta, the saved default, is no longer among the account's clouds.
        System.setProperty(AdobeLocalServiceSettings.CLOUDS, "A1|Alpha;C3|Gamma");
        route();
        // The splash falls back to Alpha, and Alpha's library still has the name given in the
        // first session.
        final ActivityController<BrushHomeActivity> home = openHome("Alpha Brushes");

        // Profile, Choose a cloud, Gamma: the picker syncs and closes on home
        home.get().onClick(null, 0);
        shadowOf(getMainLooper()).idle();
        home.get().findViewById(R.id.cloud_selection_text).performClick();
        // Home is paused as it would be when the picker comes to the front.
        home.pause();
        picker = Robolectric.buildActivity(CloudPickerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        // Position 1 is now Gamma.
        CloudPickerActivityTest.pick(picker.get(), 1);
        Wait.until(picker.get()::isFinishing);
        // The order mirrors a real return: the picker pauses, home resumes, then the picker stops
        // and is destroyed.
        picker.pause();
        home.resume();
        picker.stop().destroy();
        home.get().onBackPressed();
        // Gamma's library has not been renamed, so home shows "My Library" once it reloads.
        Wait.until(() -> libraryTitle(home).equals("My Library"));
        home.pause().stop().destroy();
    }
}
