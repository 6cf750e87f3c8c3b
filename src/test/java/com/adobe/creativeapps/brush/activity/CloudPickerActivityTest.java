/*
 * Robolectric tests of the cloud picker that follows sign-in when the account has two clouds. Each
 * test starts from the same state: the clouds are set through a system property, the user is
 * logged in, and the splash screen runs and starts the picker. Each test then picks a row or
 * presses back. It checks the default cloud in the cloud manager and in the app settings, the
 * login state, and the next screen started. tearDown destroys the splash controller, drops the
 * library manager and clears the property, so the next test begins with no clouds configured.
 */
package com.adobe.creativeapps.brush.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.Wait;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.settings.CreativeCloudSource;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CloudPickerActivityTest {

    private ActivityController<SplashScreenActivity> mSplash;
    private ActivityController<CloudPickerActivity> mPicker;

    @Before
    public void setUp() {
        // Each entry is a GUID and a name joined by '|', and entries are separated by ';'. Row 1
        // is therefore "B2|Second", which is why the tests expect the GUID "B2" after picking
        // position 1.
        System.setProperty(AdobeLocalServiceSettings.CLOUDS, "A1|First;B2|Second");
        AdobeUXAuthManager.getSharedAuthManager().login(null);
        // first launch with two clouds: the splash screen hands over to the picker
        mSplash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // Advancing the main looper past the splash's minimum display time lets it start its next
        // screen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The picker is built from the exact intent the splash started, so it gets the same extras
        // as in the real first-launch flow.
        Intent pickerIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        mPicker = Robolectric.buildActivity(CloudPickerActivity.class, pickerIntent).setup();
        // Runs work the picker posted during setup, so the cloud list is filled before any test
        // taps it.
        shadowOf(getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        mSplash.pause().stop().destroy();
        // the library manager's sync must not outlive this test's application
        BrushApplication.setBrushLibraryManager(null);
        System.clearProperty(AdobeLocalServiceSettings.CLOUDS);
    }

    /**
     * Pops the next started activity; if nothing was started, getNextStartedActivity returns null
     * and this throws a NullPointerException.
     */
    private String nextScreen() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * Static so that SplashScreenActivityTest can drive the same picker row tap.
     */
    static void pick(CloudPickerActivity picker, int position) {
        RecyclerView clouds = (RecyclerView) picker.findViewById(R.id.clouds_listView);
        // No window lays out the RecyclerView under Robolectric, so it is measured and laid out by
        // hand at 480x800. Without layout there are no view holders, and
        // findViewHolderForAdapterPosition would return null.
        clouds.measure(0, 0);
        clouds.layout(0, 0, 480, 800);
        clouds.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void pickSavesTheDefaultCloudAndOpensCapture() {
        pick(mPicker.get(), 1);

        assertEquals("B2", AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());
        assertEquals("B2", BrushAppSettingsManager.getDefaultCloud(RuntimeEnvironment.getApplication()));
        assertEquals(CameraCaptureActivity.class.getName(), nextScreen());
    }

    @Test
    public void pickFromTheProfileSyncsFirstThenReturns() {
        Intent fromProfile = new Intent(RuntimeEnvironment.getApplication(), CloudPickerActivity.class)
                .putExtra(CloudPickerActivity.LAUNCH_FROM_PROFILE_VIEW, true);
        ActivityController<CloudPickerActivity> picker = Robolectric.buildActivity(CloudPickerActivity.class, fromProfile).setup();
        shadowOf(getMainLooper()).idle();
        pick(picker.get(), 1);
        // Picking from the profile does its work before finishing, so the test polls for
        // isFinishing instead of asserting at once.
        Wait.until(() -> picker.get().isFinishing());

        assertTrue(picker.get().isFinishing());
        assertEquals("B2", AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());
        // Unlike the first-launch path, this path opens no new screen; the picker only closes and
        // returns to its caller.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backWithoutPickLogsOutAndClearsTheCloudChoice() {
        Context context = RuntimeEnvironment.getApplication();
        mPicker.get().onBackPressed();
        shadowOf(getMainLooper()).idle();

        assertFalse(CreativeCloudSource.getInstance().isLoggedIn());
        assertNull(AdobeCloudManager.getSharedCloudManager().getDefaultCloud());
        // Leaving without a pick must not count as having seen the first-launch picker.
        assertFalse(BrushAppSettingsManager.isFirstLaunchCloudPickerShown(context));
        assertEquals(SplashScreenActivity.class.getName(), nextScreen());
    }

    @Test
    public void backFromAnAccountWithNoCloudLogsOut() {
        // An empty list stands for an account with no clouds; the picker is built without the
        // splash intent.
        System.setProperty(AdobeLocalServiceSettings.CLOUDS, "");
        ActivityController<CloudPickerActivity> picker = Robolectric.buildActivity(CloudPickerActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        picker.get().onBackPressed();
        shadowOf(getMainLooper()).idle();

        assertFalse(CreativeCloudSource.getInstance().isLoggedIn());
    }
}
