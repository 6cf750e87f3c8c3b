/*
 * Robolectric tests of the profile screen that the home activity opens. Each test describes the
 * account through system properties: its clouds, its quota and optionally an enterprise flag. It
 * then signs in, builds the home activity and picks drawer row 0. From there it reads the
 * fragment's views or drives its menu items. The main looper is idled after each step so that
 * posted work has run before anything is checked.
 */
package com.adobe.creativeapps.brush.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.Wait;
import com.adobe.creativeapps.brush.activity.BrushHomeActivity;
import com.adobe.creativeapps.brush.activity.CloudPickerActivity;
import com.adobe.creativeapps.brush.activity.SplashScreenActivity;
import com.adobe.creativeapps.brush.controller.BrushAppSettingsManager;
import com.adobe.creativeapps.brush.settings.CreativeCloudSource;
import com.adobe.creativeapps.brush.util.UserProfileHandler;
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
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * Kept as a field so tests can reach the live activity through get().
     */
    private ActivityController<BrushHomeActivity> mHome;
    /**
     * Looked up by tag after the drawer click; it stays null if no fragment was added under that
     * tag.
     */
    private ProfileFragment mProfile;

    /** Signs in with the given clouds and opens the profile from the home drawer (row 0). */
    private void openProfile(String clouds) {
        // Entries are separated by ';' and each is GUID|name, with an optional |private. For
        // example "A1|First;B2|Second" gives two clouds, and A1 is the default while none has been
        // saved.
        System.setProperty(AdobeLocalServiceSettings.CLOUDS, clouds);
        // Matched by the " / 20GB" suffix that showsTheUsersNameAndStorageQuota expects.
        System.setProperty(AdobeLocalServiceSettings.CLOUD_QUOTA_GB, "20");
        AdobeUXAuthManager.getSharedAuthManager().login(null);
        // The properties and the sign-in come first, so the activity is created, started and
        // resumed with an account and its clouds already in place.
        mHome = Robolectric.buildActivity(BrushHomeActivity.class).setup();
        // Runs the work that setup posted to the main looper before the drawer is used.
        shadowOf(getMainLooper()).idle();
        mHome.get().onClick(null, 0);
        // Lets posted work, such as a committed fragment transaction, run so the lookup below can
        // find the fragment.
        shadowOf(getMainLooper()).idle();
        // The cast throws ClassCastException if row 0 put up another kind of fragment.
        mProfile = (ProfileFragment) mHome.get().getSupportFragmentManager().findFragmentByTag("FragmentTag0");
    }

    /**
     * Throws NullPointerException if the fragment has no view or the id is absent, and
     * ClassCastException if the view is not a TextView.
     */
    private String text(int id) {
        return ((TextView) mProfile.getView().findViewById(id)).getText().toString();
    }

    @Before
    public void setUp() {
        // The same call is made in editedNameIsKeptForTheNextSession between saving the name and
        // reading it back.
        UserProfileHandler.getSharedInstance().flush();
    }

    @After
    public void tearDown() {
        // System properties are JVM-wide, so all three are cleared after every test. Otherwise
        // ACCOUNT_ENTERPRISE, which only one test sets, would leak into the tests that follow.
        System.clearProperty(AdobeLocalServiceSettings.CLOUDS);
        // the library manager's sync must not outlive this test's application
        BrushApplication.setBrushLibraryManager(null);
        System.clearProperty(AdobeLocalServiceSettings.CLOUD_QUOTA_GB);
        System.clearProperty(AdobeLocalServiceSettings.ACCOUNT_ENTERPRISE);
    }

    @Test
    public void showsTheUsersNameAndStorageQuota() {
        openProfile("A1|Creative Cloud");
        // The storage line is filled in asynchronously, so the test waits for it to be non-empty
        // before checking it.
        Wait.until(() -> !text(R.id.storageInfoTextView).isEmpty());
        assertEquals("Brush User", text(R.id.profileNameTextView));
        // Only the suffix is checked, because the used amount before the slash isn't fixed by this
        // test.
        assertTrue(text(R.id.storageInfoTextView).endsWith(" / 20GB"));
    }

    @Test
    public void enterpriseAccountOnAPrivateCloudShowsItsLabelAndNoQuota() {
        // Set before openProfile so that it is in effect when the account signs in.
        System.setProperty(AdobeLocalServiceSettings.ACCOUNT_ENTERPRISE, "true");
        // The third field "private" (matched case-insensitively) marks this cloud as private.
        openProfile("P1|Company cloud|private");
        assertEquals(mProfile.getString(R.string.IDS_SETTINGS_CREATIVE_CLOUD_ENTERPRISE), text(R.id.profileSubscriptionStatus));
        assertEquals(View.GONE, mProfile.getView().findViewById(R.id.storageUsageProgressBar).getVisibility());
    }

    @Test
    public void editedNameIsKeptForTheNextSession() {
        openProfile("A1|Creative Cloud");
        // A RoboMenuItem carries only the id and calls the handler directly, with no menu
        // inflated.
        mProfile.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's fields have no ids here, so the parent of the first EditText found in the
        // decor view is taken as the field container. Child 0 is taken to be the first name and
        // child 1 the last name.
        ViewGroup fields = (ViewGroup) findEditText(dialog.getWindow().getDecorView()).getParent();
        ((EditText) fields.getChildAt(0)).setText("Ada");
        ((EditText) fields.getChildAt(1)).setText("Lovelace");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();

        // Reading the names back after the flush shows they were stored, not just held in the
        // instance used by the dialog.
        UserProfileHandler.getSharedInstance().flush();
        // Idling after this call lets any work it posted finish before the profile is read.
        UserProfileHandler.getSharedInstance();
        shadowOf(getMainLooper()).idle();
        assertEquals("Ada", UserProfileHandler.getSharedInstance().getUserProfile().getFirstName());
        assertEquals("Lovelace", UserProfileHandler.getSharedInstance().getUserProfile().getLastName());
    }

    /**
     * A depth-first search in child order that returns the first EditText, or null if the tree has
     * none.
     */
    private static View findEditText(View view) {
        if (view instanceof EditText) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void changeCloudOpensThePickerFromTheProfile() {
        // Two clouds are given so there is a choice to change to; that choice is what the
        // visibility check expects.
        openProfile("A1|First;B2|Second");
        View changeCloud = mProfile.getView().findViewById(R.id.cloud_selection_text);
        assertEquals(View.VISIBLE, changeCloud.getVisibility());
        changeCloud.performClick();

        // Pops the next recorded start intent. If nothing was started it is null and the next line
        // throws.
        Intent picker = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CloudPickerActivity.class.getName(), picker.getComponent().getClassName());
        // Defaults to false, so the assertion fails when the extra is missing.
        assertTrue(picker.getBooleanExtra(CloudPickerActivity.LAUNCH_FROM_PROFILE_VIEW, false));
    }

    @Test
    public void signOutGivesUpWaitingForTheSyncAfterTheTimeoutAndReturnsToSplash() {
        Context context = RuntimeEnvironment.getApplication();
        openProfile("A1|Creative Cloud");
        // The result is ignored here; the final assertions check that it reads false once the
        // sign-out has finished.
        BrushAppSettingsManager.isFirstLaunchCloudPickerShown(context);
        // Drops the intents started while opening the home screen, so the next one read must be
        // the sign-out's launch.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        mProfile.onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
        // Lets the sign-out confirmation dialog appear before it is fetched.
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs only the next queued task, so the sign-out starts but the rest of its posted work
        // stays queued until the observer is removed.
        shadowOf(getMainLooper()).runOneTask();
        // the sync started by the sign-out never reports back to the profile (as after "No" on
        // the sync dialog): only the timeout signs out now
        BrushApplication.getBrushLibraryManager().removeObserver(mProfile);
        shadowOf(getMainLooper()).idle();
        // Still signed in, which shows that no sync report ended the sign-out early.
        assertTrue(CreativeCloudSource.getInstance().isLoggedIn());

        // Advances the looper clock by 30 seconds and runs the delayed tasks that fall due. The
        // timeout must fire within that span.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Runs what the timeout itself posted, such as the sign-out and the splash launch.
        shadowOf(getMainLooper()).idle();
        assertFalse(CreativeCloudSource.getInstance().isLoggedIn());
        assertFalse(BrushAppSettingsManager.isFirstLaunchCloudPickerShown(context));
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
