/*
 * Robolectric tests of the home screen in a signed-in app. Each test gets a fresh home from
 * SignedInApp.openHome and closes it afterwards. Every test starts with one library in the
 * app-wide library manager, which the counts below rely on. Tests act through views, menu items,
 * the library popup and dialogs, and then poll with Wait.until, since the manager's state changes
 * after the click returns. To act as another device, some tests edit a library's manifest.json in
 * the local cloud folder and then fire pull-to-refresh by calling the swipe layout's listener
 * directly.
 */
package com.adobe.creativeapps.brush.activity;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerImpl;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.Wait;
import com.adobe.creativeapps.brush.coachmarks.CoachMarksFullScreenContainer;
import com.adobe.creativeapps.brush.fragment.AboutAppFragment;
import com.adobe.creativeapps.brush.fragment.PreferencesFragment;
import com.adobe.creativeapps.brush.fragment.ProfileFragment;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.adobeinternal.storage.library.AdobeLibraryCompositeConstantsInternal;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;
import com.adobe.creativesdk.foundation.storage.AdobeLibraryComposite;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

// A phone's density: the app scales brush sizes by density / 240 dpi, which is 0 below 240 dpi.
@Config(qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class BrushHomeActivityTest {

    /**
     * The home activity under test, replaced in every test by openHome.
     */
    private BrushHomeActivity home;
    /**
     * The library manager held by the application, read after each action to check what home did.
     */
    private BrushLibraryManager libraries;

    @Before
    public void openHome() {
        home = SignedInApp.openHome();
        libraries = BrushApplication.getBrushLibraryManager();
    }

    @After
    public void close() {
        SignedInApp.close();
    }

    @Test
    public void listsTheBrushesOfTheCurrentLibrary() {
        TextView title = (TextView) home.findViewById(R.id.lib_name);
        // The toolbar title must show the name of the manager's current library.
        assertEquals(libraries.getCurrentLibraryName(), title.getText().toString());

        ListView list = (ListView) home.findViewById(android.R.id.list);
        int elements = libraries.getCurrentLibrary().getElements().size();
        assertTrue(elements > 0);
        // The adapter's count includes header and footer rows, so they are subtracted before
        // comparing with the library's element count.
        assertEquals(elements, list.getAdapter().getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount());
    }

    @Test
    public void showsTheCaptureCoachMarkOnceAndATapDismissesIt() {
        // Coach marks are shown when the window gains focus, which doesn't happen on its own here,
        // so focus is sent by hand.
        home.onWindowFocusChanged(true);
        List<View> coachMarks = coachMarks();
        assertEquals(1, coachMarks.size());
        TextView title = (TextView) coachMarks.get(0).findViewById(R.id.title_msg);
        assertEquals(home.getString(R.string.IDS_COACH_MARK_HOME_CREATE_A_BRUSH_TITLE), title.getText().toString());

        coachMarks.get(0).performClick();
        // Focus is sent a second time: the dismissed coach mark must not come back, and its
        // removal may lag behind the tap, hence the wait.
        home.onWindowFocusChanged(true);

        assertTrue(Wait.until(() -> coachMarks().isEmpty()));
    }

    @Test
    public void createsALibraryFromThePopupAndMakesItCurrent() {
        // The dialog is reached the way a user reaches it, through the library popup's create row.
        AlertDialog dialog = openCreateLibraryDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText("Inks");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Creating is asynchronous; the new library becomes current once it exists, and then there
        // are two libraries: the starting one plus Inks.
        Wait.until(() -> "Inks".equals(libraries.getCurrentLibraryName()));

        assertEquals("Inks", libraries.getCurrentLibraryName());
        assertEquals(2, libraries.getLibraries().size());
        assertEquals("Inks", ((TextView) home.findViewById(R.id.lib_name)).getText().toString());

        // The keyboard's Done key does what Create does: one library, current, and the dialog closes.
        dialog = openCreateLibraryDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(" Sketchbook ");
        ((EditText) dialog.findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The name was typed as " Sketchbook " with spaces around it, so waiting for "Sketchbook"
        // also checks that the spaces are trimmed.
        Wait.until(() -> "Sketchbook".equals(libraries.getCurrentLibraryName()));

        assertEquals("Sketchbook", libraries.getCurrentLibraryName());
        // Three libraries now: the starting one, Inks and Sketchbook.
        assertEquals(3, libraries.getLibraries().size());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aBlankLibraryNameCannotBeCreatedAndRefusedCharactersAreDropped() {
        AlertDialog dialog = openCreateLibraryDialog();
        EditText name = (EditText) dialog.findViewById(R.id.editText);
        name.setText("   ");
        // Three spaces trim to nothing, so Create stays disabled.
        assertFalse(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());
        // Nor through the keyboard's Done key: no library is made and the dialog stays.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The count is still the starting library alone.
        assertEquals(1, libraries.getLibraries().size());
        assertTrue(dialog.isShowing());

        // The angle brackets and the asterisk are filtered out as they are typed, so "a<b>*c" ends
        // up as "abc", which enables Create again.
        name.setText("a<b>*c");
        assertEquals("abc", name.getText().toString());
        assertTrue(dialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        // The rename field refuses a typed chunk holding a character the cloud cannot take.
        shadowOf(home).clickMenuItem(R.id.action_rename);
        EditText rename = (EditText) home.findViewById(R.id.edit_name);
        rename.setText("");
        // append inserts "v1.2" as a single chunk; the whole chunk is rejected, not just its
        // refused character, so the field stays empty instead of keeping part of the text.
        rename.append("v1.2");
        assertEquals("", rename.getText().toString());
    }

    @Test
    public void renamesTheCurrentLibrary() {
        // The id is kept to prove that renaming changes the name of the same library and doesn't
        // create a new one.
        String id = libraries.getCurrentLibrary().getLibraryId();
        shadowOf(home).clickMenuItem(R.id.action_rename);
        EditText rename = (EditText) home.findViewById(R.id.edit_name);
        rename.setText("Studio");
        // saveLibraryName is called directly with a null view, as the save button would call it.
        home.saveLibraryName(null);
        Wait.until(() -> "Studio".equals(libraries.getCurrentLibraryName()));

        assertEquals(id, libraries.getCurrentLibrary().getLibraryId());
        assertEquals("Studio", libraries.getCurrentLibraryName());

        // Rename mode outlives a trip to another app, and back then leaves it, not home.
        shadowOf(home).clickMenuItem(R.id.action_rename);
        // The instrumentation drives the same activity instance through pause, stop, restart,
        // start and resume, as leaving for another app and coming back does, without recreating
        // it.
        Instrumentation lifecycle = InstrumentationRegistry.getInstrumentation();
        lifecycle.callActivityOnPause(home);
        lifecycle.callActivityOnStop(home);
        lifecycle.callActivityOnRestart(home);
        lifecycle.callActivityOnStart(home);
        lifecycle.callActivityOnResume(home);
        // Back must leave rename mode: the activity keeps running and the edit toolbar is hidden.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        assertEquals(View.GONE, home.findViewById(R.id.toolbar_library_edit).getVisibility());
    }

    @Test
    public void switchesToAnotherLibraryFromThePopup() {
        AdobeLibraryComposite first = libraries.getCurrentLibrary();
        createLibrary("Inks");
        // createLibrary makes the new library current, so the current id has changed.
        assertNotEquals(first.getLibraryId(), libraries.getCurrentLibrary().getLibraryId());

        // The popup lists the libraries other than the current one.
        home.findViewById(R.id.subview_brush_list).performClick();
        // Inks is current and left out of the popup, so position 0 is the first library, the only
        // other one.
        home.onPopupLibraryClicked(null, 0);
        Wait.until(() -> first.getLibraryId().equals(libraries.getCurrentLibrary().getLibraryId()));

        assertEquals(first.getLibraryId(), libraries.getCurrentLibrary().getLibraryId());
    }

    @Test
    public void aPopupRowOpensItsLibraryWhenLibrariesShareAModifiedTime() throws Exception {
        // After these two calls there are three libraries, and Pens is current.
        createLibrary("Inks");
        createLibrary("Pens");
        // all three changed elsewhere at the same moment
        File cloud = new File(AdobeLocalServiceSettings.cloudDir(home), AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());
        for (AdobeLibraryComposite library : libraries.getLibraries()) {
            File manifest = new File(cloud, "assets/adobe-libraries/" + library.getLibraryId() + "/manifest.json");
            JSONObject tied = new JSONObject(FileUtils.readFileToString(manifest, StandardCharsets.UTF_8));
            // Each manifest gets the same modified time and an etag from elsewhere, so the refresh
            // takes in all three as remote changes, and the popup has to order libraries whose
            // modified times tie.
            tied.put(AdobeLibraryCompositeConstantsInternal.AdobeLibraryCompositeModifiedKey, 1500000000000L).put("etag", "other-device");
            FileUtils.writeStringToFile(manifest, tied.toString(), StandardCharsets.UTF_8);
        }
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_layout);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout keeps its listener in the private field mListener; it is read by
        // reflection and called directly, since no swipe gesture is made. setRefreshing(true)
        // first sets the spinner as a real pull would.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        // The spinner turning off marks the end of the refresh.
        Wait.until(() -> !swipe.isRefreshing());

        home.findViewById(R.id.subview_brush_list).performClick();
        RecyclerView rows = (RecyclerView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lib_popup_listView);
        // The popup's list isn't laid out by a window here, so it is measured and laid out by hand
        // to create its row views.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The name the first row shows, so the test can later check that the click opens that same
        // library.
        String shown = ((TextView) rows.getChildAt(0).findViewById(R.id.library_name)).getText().toString();
        rows.getChildAt(0).performClick();
        // Pens is current and left out of the popup, so the wait ends as soon as any other library
        // becomes current.
        Wait.until(() -> !"Pens".equals(libraries.getCurrentLibraryName()));

        // With tied modified times, the library the row opens must still be the one whose name the
        // row shows.
        assertEquals(shown, libraries.getCurrentLibraryName());
    }

    @Test
    public void deletesTheCurrentLibraryAfterConfirmation() {
        // Scratch is created and made current, so the delete applies to it.
        createLibrary("Scratch");
        String scratchId = libraries.getCurrentLibrary().getLibraryId();

        shadowOf(home).clickMenuItem(R.id.action_delete);
        // The delete waits for a confirmation dialog; its positive button confirms.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> libraries.getLibraries().size() == 1);

        assertEquals(1, libraries.getLibraries().size());
        // The library that remains is the starting one, not Scratch.
        assertNotEquals(scratchId, libraries.getLibraries().get(0).getLibraryId());
        // After the delete, home starts a new home activity.
        assertEquals(BrushHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void copiesABrushIntoTheLibraryPickedInTheLibraryList() {
        AdobeLibraryComposite mine = libraries.getCurrentLibrary();
        createLibrary("Copies");
        AdobeLibraryComposite copies = libraries.getCurrentLibrary();
        // Back to the starting library, at popup position 0; the wait also needs its brush list
        // loaded so that get(0) below finds a brush.
        home.onPopupLibraryClicked(null, 0);
        Wait.until(() -> mine.getLibraryId().equals(libraries.getCurrentLibrary().getLibraryId())
                && libraries.getCurrentBrushesCount() == mine.getElements().size());
        BrushLibraryManager.BrushLibraryItem brush = libraries.getCurrentBrushes().get(0);

        // Copying asks for a target library by starting LibraryListActivity for a result, with
        // 1002 as its KEY_ACTION extra.
        home.copyBrush(brush.guid);
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(LibraryListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(1002, pick.intent.getIntExtra("KEY_ACTION", 0));

        // The list activity is built from the same intent home sent, so it sees the same extras.
        LibraryListActivity list = Robolectric.buildActivity(LibraryListActivity.class, pick.intent).setup().get();
        // The list's RecyclerView is the first child of the content frame.
        RecyclerView rows = (RecyclerView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        clickRowNamed(rows, "Copies");
        assertTrue(list.isFinishing());
        // The picker's result code and intent are handed back to home by hand, which then copies
        // the brush into the picked library.
        shadowOf(home).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // Copies becomes current and holds exactly one brush, the copy.
        Wait.until(() -> copies.getLibraryId().equals(libraries.getCurrentLibrary().getLibraryId())
                && libraries.getCurrentBrushesCount() == 1);

        assertEquals(copies.getLibraryId(), libraries.getCurrentLibrary().getLibraryId());
        assertEquals(1, libraries.getCurrentLibrary().getElements().size());
        // The copied brush must print the same as the source brush.
        assertEquals(brush.toString(), libraries.getCurrentBrushes().get(0).toString());
    }

    @Test
    public void deletesABrushAfterConfirmation() {
        // The element count is taken before deleting, so it can be compared after the delete.
        int before = libraries.getCurrentLibrary().getElements().size();
        home.deleteBrush(libraries.getCurrentBrushes().get(0));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The delete happens only after the dialog is confirmed, and it is asynchronous, hence the
        // wait for one brush fewer.
        Wait.until(() -> libraries.getCurrentBrushesCount() == before - 1);

        assertEquals(before - 1, libraries.getCurrentLibrary().getElements().size());
        assertEquals(before - 1, libraries.getCurrentBrushesCount());
    }

    @Test
    public void collaborateOpensTheCollaborationScreenOfTheCurrentLibrary() {
        shadowOf(home).clickMenuItem(R.id.action_collaborate);

        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(LibraryCollaborationActivity.class.getName(), started.getComponent().getClassName());
        // The collaboration screen receives the current library's id in its LIBRARY_ID extra.
        assertEquals(libraries.getCurrentLibrary().getLibraryId(), started.getStringExtra(LibraryCollaborationActivity.LIBRARY_ID));
    }

    @Test
    public void drawerRowsOpenTheirScreensInTheDrawerContainer() {
        // Indexed by drawer row: row 0 opens the profile, row 2 about and row 3 preferences; row 1
        // isn't exercised, so its entry is null.
        Class<?>[] screens = {ProfileFragment.class, null, AboutAppFragment.class, PreferencesFragment.class};
        for (int row : new int[] {2, 3, 0}) {
            home.onClick(null, row);
            // Wait.until polls until the drawer container holds a fragment of the expected class
            // and returns it; until then the lambda returns null.
            Fragment shown = Wait.until(() -> {
                Fragment top = home.getSupportFragmentManager().findFragmentById(R.id.drawer_fragment_container);
                return top != null && top.getClass() == screens[row] ? top : null;
            });
            assertEquals(screens[row], shown.getClass());
            assertEquals(View.VISIBLE, home.findViewById(R.id.drawer_fragment_container).getVisibility());
            // Back closes the drawer screen, so the next row starts from the main screen.
            home.onBackPressed();
        }
        // Once the last drawer screen is closed, the brush list is visible again.
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_brush_container).getVisibility());
    }

    @Test
    public void feedbackRowStartsAnEmailIntent() {
        // Row 5 is the feedback row.
        home.onClick(null, 5);

        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT: a mailto SENDTO intent.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
    }

    @Test
    public void pullToRefreshSyncsAChangeMadeOnAnotherDevice() throws Exception {
        File cloud = new File(AdobeLocalServiceSettings.cloudDir(home), AdobeCloudManager.getSharedCloudManager().getDefaultCloud().getGUID());
        File manifest = new File(cloud, "assets/adobe-libraries/" + libraries.getCurrentLibrary().getLibraryId() + "/manifest.json");
        JSONObject renamed = new JSONObject(FileUtils.readFileToString(manifest, StandardCharsets.UTF_8));
        // The library is renamed in its manifest, and the changed etag makes the refresh treat it
        // as a change made elsewhere.
        renamed.put("name", "Renamed elsewhere").put("etag", "other-device");
        FileUtils.writeStringToFile(manifest, renamed.toString(), StandardCharsets.UTF_8);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_layout);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        Wait.until(() -> !swipe.isRefreshing());

        assertFalse(swipe.isRefreshing());
        // The refresh picked up the new name for the current library.
        assertEquals("Renamed elsewhere", libraries.getCurrentLibraryName());
    }

    @Test
    public void pullToRefreshOfflineShowsTheHintAndStopsTheSpinner() {
        ConnectivityManager connectivity = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The hint is hidden first, so only the refresh can make it visible.
        home.findViewById(R.id.no_internet_hint).setVisibility(View.GONE);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) home.findViewById(R.id.swipe_layout);
        swipe.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();

        // No wait here: when offline, the refresh stops the spinner and shows the hint before
        // onRefresh returns.
        assertFalse(swipe.isRefreshing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_internet_hint).getVisibility());
    }

    /**
     * Collects the coach mark overlays attached to the window manager, keeping only those created
     * by this test's home.
     */
    private List<View> coachMarks() {
        List<View> found = new ArrayList<>();
        // The window manager's shadow lists the views added to it, which is where full-screen
        // coach marks appear.
        WindowManagerImpl windows = (WindowManagerImpl) home.getSystemService(Context.WINDOW_SERVICE);
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            // an earlier test's home may still add its delayed coach mark to the host's window list
            if (view instanceof CoachMarksFullScreenContainer && view.getContext() == home) {
                found.add(view);
            }
        }
        return found;
    }

    /**
     * Opens the library popup from the brush list header, taps its create row and returns the
     * dialog that opens.
     */
    private AlertDialog openCreateLibraryDialog() {
        home.findViewById(R.id.subview_brush_list).performClick();
        // The popup isn't reachable from home's views, so it is read as the application's latest
        // popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.create_library).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /**
     * Creates a library through the dialog and returns once the manager has made it current, so
     * callers can rely on the new current library.
     */
    private void createLibrary(String name) {
        AlertDialog dialog = openCreateLibraryDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Wait.until(() -> name.equals(libraries.getCurrentLibraryName()));
    }

    /**
     * Lays the list out into a 1000x2000 area, clicks the lib_row of the first row whose label
     * equals the name, and fails if no laid-out row matches; rows outside that area are never
     * found.
     */
    private static void clickRowNamed(RecyclerView rows, String name) {
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = (TextView) rows.getChildAt(i).findViewById(R.id.library_name);
            // getText returns a CharSequence, so contentEquals compares it with the name without
            // converting it first.
            if (name.contentEquals(label.getText())) {
                rows.getChildAt(i).findViewById(R.id.lib_row).performClick();
                return;
            }
        }
        throw new AssertionError("no library row " + name);
    }
}
