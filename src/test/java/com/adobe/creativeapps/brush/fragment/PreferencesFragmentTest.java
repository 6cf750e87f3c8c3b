/*
 * Robolectric tests of the settings page opened from home's drawer. Before each test, the user
 * signs in, home opens, and the test waits until the library manager has brushes. Drawer row 3 is
 * then clicked, and the fragment tagged "FragmentTag3" is fetched. Its first child row resets
 * coach marks, and the second restores default brushes. tearDown drops the library manager so that
 * its sync ends with the test.
 */
package com.adobe.creativeapps.brush.fragment;

import android.content.Context;
import android.view.ViewGroup;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.Wait;
import com.adobe.creativeapps.brush.activity.BrushHomeActivity;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PreferencesFragmentTest {

    private BrushHomeActivity mHome;
    private ViewGroup mSettings;

    /** Signs in and opens the settings page from the home drawer (row 3). */
    @Before
    public void openSettings() {
        AdobeUXAuthManager.getSharedAuthManager().login(null);
        mHome = Robolectric.buildActivity(BrushHomeActivity.class).setup().get();
        final BrushLibraryManager library = BrushApplication.getBrushLibraryManager();
        // Settings is opened only after the first sync has put brushes in the current library.
        Wait.until(() -> library.getCurrentBrushesCount() > 0);
        mHome.onClick(null, 3);
        shadowOf(getMainLooper()).idle();
        // The fragment tag ends with the drawer row index clicked just above. Child 0 of the page
        // is the reset-coach-marks row, and child 1 is the restore-default-brushes row.
        mSettings = (ViewGroup) mHome.getSupportFragmentManager().findFragmentByTag("FragmentTag3").getView();
    }

    @After
    public void tearDown() {
        // the library manager's sync must not outlive this test's application
        BrushApplication.setBrushLibraryManager(null);
    }

    @Test
    public void resetCoachMarksShowsThemAgain() {
        Context context = RuntimeEnvironment.getApplication();
        // Storing the coach mark records it as seen, so it reads as disabled until it is reset.
        BrushAppSettingsManager.storeCoachMark(BrushAppSettingsManager.COACHMARK_HOMESCREEN_CAPTURE, context);
        assertFalse(BrushAppSettingsManager.isCoachMarkEnabled(BrushAppSettingsManager.COACHMARK_HOMESCREEN_CAPTURE, context));

        mSettings.getChildAt(0).performClick();
        assertTrue(BrushAppSettingsManager.isCoachMarkEnabled(BrushAppSettingsManager.COACHMARK_HOMESCREEN_CAPTURE, context));
    }

    @Test
    public void restoreDefaultBrushesPutsBackADeletedOne() throws Exception {
        final BrushLibraryManager library = BrushApplication.getBrushLibraryManager();
        // Each entry under "brush/Default Brushes" is one default brush. After the first sync the
        // library holds exactly that many.
        final int defaults = RuntimeEnvironment.getApplication().getAssets().list("brush/Default Brushes").length;
        assertEquals(defaults, library.getCurrentBrushesCount());
        library.removeBrushFromCurrentLibrary(library.getCurrentBrushes().get(0).guid);
        // refreshLibraryList is called after the removal, and the count is polled because it
        // updates asynchronously.
        mHome.refreshLibraryList();
        Wait.until(() -> library.getCurrentBrushesCount() == defaults - 1);
        assertEquals(defaults - 1, library.getCurrentBrushesCount());

        mSettings.getChildAt(1).performClick();
        // Restoring works asynchronously too; it brings the count back to the number of default
        // assets.
        Wait.until(() -> library.getCurrentBrushesCount() == defaults);
        assertEquals(defaults, library.getCurrentBrushesCount());
    }
}
