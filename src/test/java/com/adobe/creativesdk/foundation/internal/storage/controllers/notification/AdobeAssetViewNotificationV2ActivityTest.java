/*
 * Tests of the notification screen, which reads library invitations and activities from
 * collaboration files under a temporary cloud folder. setUp points CLOUD_DIR at the folder,
 * initializes the SDK, signs in and writes one invitation file and one activities file; tests
 * delete, add or break these files before or after opening the screen. openFragment builds the
 * activity and returns its notification fragment, and layout measures the list at a fixed size so
 * its rows are bound and can be found by position. Checks cover item counts, which views are
 * visible and the read flags written back.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;

import org.apache.commons.io.FileUtils;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdobeAssetViewNotificationV2ActivityTest {

    /**
     * A new folder for each test, removed by the rule afterwards; it holds the cloud's files.
     */
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();
    private File activitiesFile;

    @Before
    public void setUp() throws Exception {
        System.setProperty(AdobeLocalServiceSettings.CLOUD_DIR, cloud.getRoot().getPath());
        // The SDK is initialized and signed in before any file is written or screen opened.
        AdobeCSDKFoundation.initializeCSDKFoundation(RuntimeEnvironment.getApplication());
        AdobeAuthManager.sharedAuthManager().login();
        File store = cloud.newFolder("collaboration");
        // The JSON here is lenient, with unquoted keys and single quotes; write parses it with
        // JSONObject and stores it as standard JSON. The file holds one library with a single
        // pending invite.
        write(new File(store, "libraries_lib9.json"), "{name:'Inks', owner:{id:'ann@AdobeID', name:'Ann Lee', email:'ann@example.com'},"
                + " collaborators:[], invites:[{id:'inv1', email:'brush.user@example.com', sender:'Ann Lee'}]}");
        activitiesFile = new File(store, "activities.json");
        // Two unread activities; the list tests expect a header and one activity row, so only one
        // of them is shown.
        write(activitiesFile, "{activities:[{id:'n1', type:'ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER',"
                + " recipient:'B1A2C3D4E5F60718@AdobeID', adobeID:'bob@AdobeID', firstName:'Bob', lastName:'Ray', resourceName:'Sketches', read:false},"
                + " {id:'n2', type:'ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT', recipient:'someone.else@AdobeID', read:false}]}");
    }

    @After
    public void tearDown() {
        // Only the property is cleared; the folder rule deletes the files.
        System.clearProperty(AdobeLocalServiceSettings.CLOUD_DIR);
    }

    private static void write(File file, String json) throws Exception {
        Files.write(file.toPath(), new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static AdobeAssetViewNotificationFragment openFragment() {
        AdobeAssetViewNotificationV2Activity activity = Robolectric.buildActivity(AdobeAssetViewNotificationV2Activity.class).setup().get();
        // Idled so the fragment's loading has run before the fragment is looked up and checked.
        shadowOf(Looper.getMainLooper()).idle();
        return (AdobeAssetViewNotificationFragment) activity.getSupportFragmentManager().findFragmentById(R.id.frame_notification_container);
    }

    private static void layout(RecyclerView list) {
        // Robolectric does not lay views out by itself, and a RecyclerView creates row views only
        // on layout; an exact 480 by 800 pixel size gives the list room for its rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void listsTheInvitationAndTheActivitiesAndMarksThemRead() throws Exception {
        RecyclerView list = (RecyclerView) openFragment().getView().findViewById(R.id.adobe_assetbrowser_notification_list);
        layout(list);

        // a header and a row for the invitation, a header and a row for the activity
        assertEquals(4, list.getAdapter().getItemCount());
        // Viewing the screen writes the first activity back with read set to true.
        JSONObject seen = new JSONObject(new String(Files.readAllBytes(activitiesFile.toPath()), StandardCharsets.UTF_8));
        assertTrue(seen.getJSONArray("activities").getJSONObject(0).getBoolean("read"));
    }

    @Test
    public void activitiesWithoutAnInvitationShowAndBackClosesTheScreen() throws Exception {
        // Only the invitation file is removed, so the screen has activities but no invitations.
        FileUtils.deleteQuietly(new File(activitiesFile.getParentFile(), "libraries_lib9.json"));
        AdobeAssetViewNotificationFragment fragment = openFragment();
        View view = fragment.getView();

        assertEquals(View.GONE, view.findViewById(R.id.adobe_asset_browser_no_notification).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.notification_data_view).getVisibility());
        // Back on this screen must finish the activity.
        fragment.getActivity().onBackPressed();
        assertTrue(fragment.getActivity().isFinishing());
    }

    @Test
    public void aRefreshThatFindsAnInvitationTakesTheEmptyViewAway() throws Exception {
        File invitations = new File(activitiesFile.getParentFile(), "libraries_lib9.json");
        // The invitation's bytes are kept so the file can be put back after both files are deleted
        // and the empty view is shown.
        byte[] invitation = Files.readAllBytes(invitations.toPath());
        FileUtils.deleteQuietly(invitations);
        FileUtils.deleteQuietly(activitiesFile);
        AdobeAssetViewNotificationFragment fragment = openFragment();
        View empty = fragment.getView().findViewById(R.id.adobe_asset_browser_no_notification);
        assertEquals(View.VISIBLE, empty.getVisibility());

        Files.write(invitations.toPath(), invitation);
        // refreshList(true) reloads from the files; idling lets the reload finish before the
        // check.
        fragment.refreshList(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, empty.getVisibility());
    }

    /** Taps a button of the first invitation row and lets the request answer. */
    private static View tapFirstInvitation(RecyclerView list, int buttonId) {
        // Position 1 is the first invitation row, since position 0 is its header. After the
        // request is answered the list is laid out again, so the holder fetched at position 1 is
        // the row shown now, which may be a different invitation.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        return list.findViewHolderForAdapterPosition(1).itemView;
    }

    @Test
    public void aRefreshShowsAnInvitationThatCameMeanwhileAndAnAnsweredOneLeaves() throws Exception {
        AdobeAssetViewNotificationFragment fragment = openFragment();
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.adobe_assetbrowser_notification_list);
        layout(list);
        File store = activitiesFile.getParentFile();
        write(new File(store, "libraries_lib10.json"), "{name:'Pens', owner:{id:'ann@AdobeID'}, collaborators:[],"
                + " invites:[{id:'inv2', email:'brush.user@example.com', sender:'Ann Lee'}]}");

        fragment.refreshList(true);
        shadowOf(Looper.getMainLooper()).idle();
        layout(list);
        // Five items: a header and two invitation rows, then a header and an activity row.
        assertEquals(5, list.getAdapter().getItemCount());

        // the accepted row leaves; the one left is not in progress
        View row = tapFirstInvitation(list, R.id.adobe_notification_accept);
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.notification_progress_view).getVisibility());

        // declining an invitation the cloud no longer has fails: the row stays, out of progress
        FileUtils.deleteQuietly(new File(store, "libraries_lib9.json"));
        FileUtils.deleteQuietly(new File(store, "libraries_lib10.json"));
        row = tapFirstInvitation(list, R.id.adobe_notification_reject);
        assertEquals(4, list.getAdapter().getItemCount());
        assertNotEquals(View.VISIBLE, row.findViewById(R.id.notification_progress_view).getVisibility());
        // The reject button is enabled again after the failure, so the row can be answered once
        // more.
        assertTrue(row.findViewById(R.id.adobe_notification_reject).isEnabled());
    }

    @Test
    public void aFailedRequestHidesTheProgressAndAnUnusableCloudShowsTheFullPageError() throws Exception {
        File store = activitiesFile.getParentFile();
        // The collaboration folder is replaced by a plain file of the same name, so reading it
        // fails.
        FileUtils.deleteDirectory(store);
        store.createNewFile();

        View view = openFragment().getView();
        // The failed request hides the waiting spinner and keeps the data view, without the
        // no-network page.
        assertEquals(View.GONE, view.findViewById(R.id.notification_waiting_progress_view).getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.notification_data_view).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.notification_container_no_network).getVisibility());

        // With CLOUD_DIR pointing at that file the cloud itself is unusable, and a freshly opened
        // screen shows the full-page error instead.
        System.setProperty(AdobeLocalServiceSettings.CLOUD_DIR, store.getPath());
        view = openFragment().getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.notification_container_no_network).getVisibility());
    }
}
