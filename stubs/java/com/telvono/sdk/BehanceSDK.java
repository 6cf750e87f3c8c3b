// Stand-in for the social-profile SDK. Its profile service can't be reached, so the profile of the
// signed-in user is kept in a local JSON file (first made from the account's display name); a
// profile request reads it and the edit-profile workflow, a small name dialog, changes it.
// Listeners hear of results on the main thread.
package com.telvono.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;
import com.telvono.sdk.exception.BehanceSDKUserNotAuthenticatedException;
import com.telvono.sdk.exception.BehanceSDKUserNotEntitledException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BehanceSDK {

    private static final BehanceSDK sInstance = new BehanceSDK();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private IBehanceSDKUserCredentials mCredentials;

    public static BehanceSDK getInstance() {
        return sInstance;
    }

    public synchronized void initialize(IBehanceSDKUserCredentials credentials) {
        mCredentials = credentials;
    }

    /** Reads the profile of the user the SDK was initialised with. */
    public void getUserProfile(final IBehanceSDKGetUserProfileListener listener) {
        BehanceSDKUserProfile profile = null;
        Exception error = null;
        // The file is read on the calling thread, unlike the real SDK, which fetches the profile
        // over the network off the main thread. Any failure, including a missing sign-in or client
        // id from checkedAccountId, is posted to the listener's failure callback rather than
        // thrown.
        try {
            profile = loadProfile(checkedAccountId());
        } catch (Exception e) {
            error = e;
        }
        final BehanceSDKUserProfile result = profile;
        final Exception failure = error;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (failure == null) {
                    listener.onGetUserProfileSuccess(result);
                } else {
                    listener.onEditProfileFailure(failure);
                }
            }
        });
    }

    /** Shows a dialog with the user's first and last name; OK saves them to the profile. */
    public void launchEditProfileWorkFlow(Activity activity, final IBehanceSDKEditProfileListener listener)
            throws BehanceSDKUserNotEntitledException, BehanceSDKUserNotAuthenticatedException {
        final String accountId = checkedAccountId();
        final BehanceSDKUserProfile profile;
        try {
            profile = loadProfile(accountId);
        } catch (IOException | JSONException e) {
            listener.onEditProfileFailure();
            return;
        }
        final EditText firstName = new EditText(activity);
        firstName.setText(profile.getFirstName());
        final EditText lastName = new EditText(activity);
        lastName.setText(profile.getLastName());
        LinearLayout fields = new LinearLayout(activity);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(firstName);
        fields.addView(lastName);
        new AlertDialog.Builder(activity)
                .setView(fields)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            profile.setName(firstName.getText().toString().trim(), lastName.getText().toString().trim());
                            saveProfile(accountId, profile);
                            listener.onEditProfileSuccess();
                        } catch (IOException | JSONException e) {
                            listener.onEditProfileFailure();
                        }
                    }
                })
                .show();
    }

    private synchronized String checkedAccountId()
            throws BehanceSDKUserNotAuthenticatedException, BehanceSDKUserNotEntitledException {
        if (mCredentials == null || mCredentials.getUserBehanceAccountId() == null) {
            throw new BehanceSDKUserNotAuthenticatedException("No signed-in user");
        }
        if (mCredentials.getClientId() == null) {
            throw new BehanceSDKUserNotEntitledException("No client id");
        }
        return mCredentials.getUserBehanceAccountId();
    }

    private static File profileFile(String accountId) {
        Context context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        return new File(new File(context.getFilesDir(), "profiles"), accountId.replaceAll("[^A-Za-z0-9@._-]", "_") + ".json");
    }

    private static synchronized BehanceSDKUserProfile loadProfile(String accountId) throws IOException, JSONException {
        File file = profileFile(accountId);
        if (file.isFile()) {
            return new BehanceSDKUserProfile(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
        }
        String displayName = AdobeLocalServiceSettings.get(AdobeLocalServiceSettings.ACCOUNT_NAME);
        int space = displayName.indexOf(' ');
        BehanceSDKUserProfile profile = new BehanceSDKUserProfile(new JSONObject());
        // The real SDK takes names from its service. Here, with no saved file, the account display
        // name is split at its first space: "A B C" gives first name "A" and last name "B C", and
        // a name with no space becomes the first name with an empty last name.
        profile.setName(space < 0 ? displayName : displayName.substring(0, space), space < 0 ? "" : displayName.substring(space + 1));
        return profile;
    }

    private static synchronized void saveProfile(String accountId, BehanceSDKUserProfile profile) throws IOException {
        File file = profileFile(accountId);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), profile.toJSON().toString().getBytes(StandardCharsets.UTF_8));
    }
}
