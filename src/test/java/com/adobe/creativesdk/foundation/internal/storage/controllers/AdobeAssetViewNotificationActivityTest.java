/*
 * Robolectric tests of the notification screen that lists library invitations. Cloud data comes
 * from a temporary folder set as CLOUD_DIR. Each test opens the activity, taps buttons on row
 * views built by the list's adapter, and reads the JSON files back to see what was written.
 */
package com.adobe.creativesdk.foundation.internal.storage.controllers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.AdobeCSDKFoundation;
import com.adobe.creativesdk.foundation.assets.R;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;

import org.json.JSONArray;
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
public class AdobeAssetViewNotificationActivityTest {

    /**
     * Gives each test a fresh folder and deletes it afterwards.
     */
    @Rule
    public TemporaryFolder cloud = new TemporaryFolder();
    private File sharedFile;

    @Before
    public void setUp() throws Exception {
        // Set before the SDK is initialized and the account is signed in.
        System.setProperty(AdobeLocalServiceSettings.CLOUD_DIR, cloud.getRoot().getPath());
        AdobeCSDKFoundation.initializeCSDKFoundation(RuntimeEnvironment.getApplication());
        AdobeAuthManager.sharedAuthManager().login();
        // The shared library is the file libraries_lib9.json inside a "collaboration" folder.
        sharedFile = new File(cloud.newFolder("collaboration"), "libraries_lib9.json");
        write(sharedFile, "{name:'Inks', owner:{id:'ann@AdobeID', name:'Ann Lee', email:'ann@example.com'}, collaborators:[],"
                + "invites:[{id:'inv1', email:'brush.user@example.com', sender:'Ann Lee'}, {id:'inv2', email:'brush.user@example.com', sender:'Ann Lee'},"
                + " {id:'inv3', email:'bob@example.com', sender:'Ann Lee'}]}");
    }

    @After
    public void tearDown() {
        // Only the property is cleared; the rule removes the folder itself.
        System.clearProperty(AdobeLocalServiceSettings.CLOUD_DIR);
    }

    private static void write(File file, String json) throws Exception {
        // Parsing the lenient single-quoted text and printing it again stores strict JSON.
        Files.write(file.toPath(), new JSONObject(json).toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JSONObject read(File file) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    private static AdobeAssetViewNotificationActivity open() {
        // setup() creates, starts and resumes the activity; the idle then lets its posted loading
        // finish.
        AdobeAssetViewNotificationActivity activity = Robolectric.buildActivity(AdobeAssetViewNotificationActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void tap(ListView list, int position, int buttonId) {
        // Builds a fresh row view through the adapter (convertView null) and clicks its button,
        // then idles so the result is applied.
        list.getAdapter().getView(position, null, list).findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listsTheInvitationsSentToTheSignedInUser() {
        ListView list = (ListView) open().findViewById(R.id.adobe_assetbrowser_notification_list);

        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        String text = ((TextView) row.findViewById(R.id.adobe_notification_name)).getText().toString();
        // The actual text is the failure message. The row must begin with the sender's name and
        // end with the library name in quotes.
        assertTrue(text, text.startsWith("Ann Lee ") && text.endsWith("\"Inks\""));
    }

    @Test
    public void rejectingThenAcceptingAnInvitationIsWrittenBack() throws Exception {
        AdobeAssetViewNotificationActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.adobe_assetbrowser_notification_list);

        // Rejecting row 1 (inv2) leaves one row. The file still holds two invites (inv1 and inv3),
        // so a reject removes only that one invite.
        tap(list, 1, R.id.adobe_notification_reject);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(2, read(sharedFile).getJSONArray("invites").length());

        // Accepting inv1 leaves only bob's invite and adds the account as a collaborator. It also
        // records an activity addressed to the owner and finishes the screen with RESULT_OK.
        tap(list, 0, R.id.adobe_notification_accept);
        JSONObject shared = read(sharedFile);
        assertEquals("bob@example.com", shared.getJSONArray("invites").getJSONObject(0).getString("email"));
        assertEquals("B1A2C3D4E5F60718@AdobeID", shared.getJSONArray("collaborators").getJSONObject(0).getString("id"));
        JSONArray activities = read(new File(sharedFile.getParentFile(), "activities.json")).getJSONArray("activities");
        assertEquals("ann@AdobeID", activities.getJSONObject(0).getString("recipient"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedRequestShowsTheFullScreenError() throws Exception {
        // Overrides the folder set in setUp with a plain file, so the cloud data cannot be read as
        // a folder. tearDown still clears the property.
        System.setProperty(AdobeLocalServiceSettings.CLOUD_DIR, cloud.newFile("not-a-folder").getPath());

        AdobeAssetViewNotificationActivity activity = open();

        // Both the no-network container and the no-notification view must be visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.notification_container_no_network).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adobe_asset_browser_no_notification).getVisibility());
    }
}
