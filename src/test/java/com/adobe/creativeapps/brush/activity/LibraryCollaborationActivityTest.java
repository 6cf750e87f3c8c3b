/*
 * Robolectric tests of the library collaboration screen, backed by a JSON file in a temporary
 * folder that the local cloud service reads and writes. setUp points the service at that folder,
 * initialises the SDK and logs in. It then writes library "lib1" with an owner, one collaborator
 * and one open invitation. Each test opens the screen with that id and works its list through the
 * row delete control and its confirm dialog, or through the add button. It then checks the rows,
 * the view visibility, the activity result, or the JSON written back to the file.
 */
package com.adobe.creativeapps.brush.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;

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
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LibraryCollaborationActivityTest {

    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();
    /**
     * This is the file behind library "lib1". Tests read it to confirm that changes were written
     * back, and rewrite it to change what the service holds after the screen has loaded.
     */
    private File libraryFile;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh root from the TemporaryFolder rule, so no library data carries
        // over between tests.
        System.setProperty(AdobeLocalServiceSettings.CLOUD_DIR, cloud.getRoot().getPath());
        AdobeCSDKFoundation.initializeCSDKFoundation(RuntimeEnvironment.getApplication());
        AdobeAuthManager.sharedAuthManager().login();
        // The name is "libraries_" plus the library id, inside a "collaboration" subfolder; open()
        // passes the matching id "lib1".
        libraryFile = new File(cloud.newFolder("collaboration"), "libraries_lib1.json");
        // The JSON here is lenient, with single quotes and unquoted keys. write() normalises it
        // through JSONObject before saving.
        write(libraryFile, "{name:'Sketches', owner:{id:'B1A2C3D4E5F60718@AdobeID', name:'Brush User', email:'brush.user@example.com'},"
                + "collaborators:[{id:'ann@AdobeID', name:'Ann Lee', email:'ann@example.com'}],"
                + "invites:[{id:'inv1', email:'bob@example.com', sender:'Brush User'}]}");
    }

    @After
    public void tearDown() {
        System.clearProperty(AdobeLocalServiceSettings.CLOUD_DIR);
    }

    static void write(File file, String json) throws Exception {
        // Parsing with JSONObject and calling toString turns the lenient input into strict JSON,
        // so the service reads well-formed data.
        Files.write(file.toPath(), new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject read(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    /** Opens the screen the way home's collaborate command does: the library id as LIBRARY_ID. */
    private LibraryCollaborationActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LibraryCollaborationActivity.class)
                .putExtra(LibraryCollaborationActivity.LIBRARY_ID, "lib1");
        // setup() drives create, start and resume. The looper idle then applies the loaded library
        // to the list.
        LibraryCollaborationActivity activity = Robolectric.buildActivity(LibraryCollaborationActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String rowText(ListView list, int position) {
        // Passing a null convertView builds a fresh row from the adapter. This does not depend on
        // which rows are attached to the ListView.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(R.id.adobe_collaborator_name)).getText().toString();
    }

    /** Taps the row's delete control and confirms in the dialog it opens. */
    private static void deleteRow(ListView list, int position) {
        // The delete control opens a confirm dialog. Its positive button is found by id in the
        // dialog's own layout, not through getButton.
        list.getAdapter().getView(position, null, list).findViewById(R.id.adobe_collaborator_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.alert_dialog_box_positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsOwnerCollaboratorsAndOpenInvitationsOfTheLibrary() {
        ListView list = (ListView) open().findViewById(R.id.adobe_asset_browser_collaboration_list);

        // There are three rows, in this order: owner, then the one collaborator, then the one
        // invitation.
        assertEquals(3, list.getAdapter().getCount());
        // The owner and invitation rows start with the name or email followed by a space and a
        // label. The owner's label is the COLLABORATION_OWNER string, as the second test shows.
        assertTrue(rowText(list, 0).startsWith("Brush User "));
        assertEquals("Ann Lee", rowText(list, 1));
        assertTrue(rowText(list, 2).startsWith("bob@example.com "));
    }

    @Test
    public void removingACollaboratorOrWithdrawingAnInvitationIsWrittenBack() throws Exception {
        ListView list = (ListView) open().findViewById(R.id.adobe_asset_browser_collaboration_list);

        // The invitation at position 2 is removed first so that Ann stays at position 1. Removing
        // 1 first would move the invitation to position 1.
        deleteRow(list, 2);
        assertEquals(0, read(libraryFile).getJSONArray("invites").length());
        deleteRow(list, 1);
        assertEquals(0, read(libraryFile).getJSONArray("collaborators").length());

        // After both removals the adapter holds only the owner row.
        ListAdapter reloaded = list.getAdapter();
        assertEquals(1, reloaded.getCount());
        assertEquals("Brush User " + list.getResources().getString(R.string.COLLABORATION_OWNER), rowText(list, 0));
    }

    @Test
    public void aRemovalThatFailsGivesTheListBack() throws Exception {
        LibraryCollaborationActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.adobe_asset_browser_collaboration_list);
        // both were already taken away elsewhere
        write(libraryFile, "{name:'Sketches', owner:{id:'B1A2C3D4E5F60718@AdobeID', name:'Brush User', email:'brush.user@example.com'},"
                + "collaborators:[], invites:[]}");

        deleteRow(list, 2);
        // After a failed removal the list view comes back and the progress view is hidden again.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collaboration_data_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.collaboration_waiting_progress_view).getVisibility());
        deleteRow(list, 1);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collaboration_data_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.collaboration_waiting_progress_view).getVisibility());
    }

    @Test
    public void anInvitationSentFromTheScreenIsListedAndKept() throws Exception {
        LibraryCollaborationActivity activity = open();
        activity.findViewById(R.id.collaborator_add_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("carl@example.com");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = (ListView) activity.findViewById(R.id.adobe_asset_browser_collaboration_list);
        // The new invitation is added after the existing one, making four rows with it at position
        // 3. In the file it sits at index 1 of invites.
        assertEquals(4, list.getAdapter().getCount());
        assertTrue(rowText(list, 3).startsWith("carl@example.com "));
        assertEquals("carl@example.com", read(libraryFile).getJSONArray("invites").getJSONObject(1).getString("email"));
    }

    @Test
    public void aCollaboratorRemovingThemselfLeavesTheScreenWithSelfDelete() throws Exception {
        // The file is rewritten before the screen opens. Ann now owns the library, and the id that
        // was the owner's in setUp is the only collaborator, so removing row 1 is the user
        // removing themself.
        write(libraryFile, "{name:'Sketches', owner:{id:'ann@AdobeID', name:'Ann Lee', email:'ann@example.com'},"
                + "collaborators:[{id:'B1A2C3D4E5F60718@AdobeID', name:'Brush User', email:'brush.user@example.com'}], invites:[]}");
        LibraryCollaborationActivity activity = open();

        deleteRow((ListView) activity.findViewById(R.id.adobe_asset_browser_collaboration_list), 1);

        assertEquals(0, read(libraryFile).getJSONArray("collaborators").length());
        // A self-removal closes the screen with RESULT_OK and a SELF_DELETE extra set to true.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(shadowOf(activity).getResultIntent().getBooleanExtra("SELF_DELETE", false));
    }

    @Test
    public void aFailedRequestShowsTheFullScreenError() throws Exception {
        // newFile creates an ordinary file. Used as the cloud folder, it makes the service's
        // request for the library fail.
        File unreachable = cloud.newFile("not-a-folder");
        System.setProperty(AdobeLocalServiceSettings.CLOUD_DIR, unreachable.getPath());

        LibraryCollaborationActivity activity = open();

        // The failed load shows the no-network view and disables adding collaborators.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.collaboration_container_no_network).getVisibility());
        assertFalse(activity.findViewById(R.id.collaborator_add_button).isEnabled());
    }
}
