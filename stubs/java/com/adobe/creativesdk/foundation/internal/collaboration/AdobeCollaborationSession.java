// Stand-in for the maker's SDK collaboration service. The service can't be had, so the
// collaborations are kept as files in the local cloud folder: collaboration/<folder>.json per
// shared folder (owner, collaborators, open invitations) and collaboration/activities.json (the
// notifications of accepted invitations). The signed-in account is the acting user. Requests are
// answered on the main thread; a store that can't be read or written goes to the error callbacks.
package com.adobe.creativesdk.foundation.internal.collaboration;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaboration;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborationInvite;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaborator;
import com.adobe.creativesdk.foundation.internal.collaboration.models.AdobeCollaboratorInvitation;
import com.adobe.creativesdk.foundation.internal.common.AdobeCommonApplicationContextHolder;
import com.adobe.creativesdk.foundation.internal.common.AdobeLocalServiceSettings;
import com.adobe.creativesdk.foundation.storage.AdobeAssetFolder;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.UUID;

public class AdobeCollaborationSession {

    public static final String ACTIVITIES_FILE = "activities.json";

    private static final AdobeCollaborationSession sSharedSession = new AdobeCollaborationSession();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static AdobeCollaborationSession getSharedSession() {
        return sSharedSession;
    }

    /** A request against the store, run on the main thread; any failure goes to onError. */
    public interface Request {
        void run(AdobeAuthUserProfile user) throws IOException, JSONException, AdobeCollaborationException;

        void onError(AdobeCollaborationException e);
    }

    public void submit(final Request request) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    AdobeAuthUserProfile user = AdobeUXAuthManager.getSharedAuthManager().getUserProfile();
                    if (user == null) {
                        throw new AdobeCollaborationException(AdobeCollaborationErrorCode.ADOBE_COLLABORATION_ERROR_BAD_REQUEST, null, "Not signed in");
                    }
                    request.run(user);
                } catch (AdobeCollaborationException e) {
                    request.onError(e);
                } catch (IOException | JSONException e) {
                    request.onError(new AdobeCollaborationException(AdobeCollaborationErrorCode.ADOBE_COLLABORATION_ERROR_NETWORK_FAILURE, null, e.getMessage(), e));
                }
            }
        });
    }

    /** The folder of the store; it fails like an unreachable service when it can't be made. */
    public static File storeDir() throws IOException {
        Context context = AdobeCommonApplicationContextHolder.getSharedApplicationContextHolder().getApplicationContext();
        File dir = new File(AdobeLocalServiceSettings.cloudDir(context), "collaboration");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot reach " + dir);
        }
        return dir;
    }

    public static JSONObject read(File file, String emptyJson) throws IOException, JSONException {
        if (!file.exists()) {
            return new JSONObject(emptyJson);
        }
        return new JSONObject(FileUtils.readFileToString(file, StandardCharsets.UTF_8));
    }

    public static void write(File file, JSONObject json) throws IOException {
        FileUtils.writeStringToFile(file, json.toString(), StandardCharsets.UTF_8);
    }

    /** The file of a shared folder: its href's path, made a file name. */
    static File folderFile(AdobeAssetFolder folder) throws IOException {
        String path = folder.getHref().getPath();
        return new File(storeDir(), path.replaceAll("^/+|/+$", "").replaceAll("[^A-Za-z0-9._-]", "_") + ".json");
    }

    static JSONObject readFolder(File file) throws IOException, JSONException {
        return read(file, "{\"collaborators\":[],\"invites\":[]}");
    }

    static JSONObject user(AdobeAuthUserProfile user) throws JSONException {
        return new JSONObject().put("id", user.getAdobeID()).put("name", user.getDisplayName()).put("email", user.getEmail());
    }

    static AdobeCollaborator collaborator(JSONObject json, boolean owner) {
        AdobeCollaborator collaborator = new AdobeCollaborator();
        collaborator.setUserId(json.optString("id"));
        collaborator.setName(json.optString("name"));
        collaborator.setEmail(json.optString("email"));
        collaborator.setOwner(owner);
        return collaborator;
    }

    static AdobeCollaborationInvite invite(JSONObject json, String resourceName) {
        return new AdobeCollaborationInvite(json.optString("id"), json.optString("email"), json.optString("sender"), resourceName);
    }

    /** Owner first, then the collaborators, then the open invitations; empty for an unshared folder. */
    static AdobeCollaboration collaboration(JSONObject folder) throws JSONException {
        ArrayList<AdobeCollaboratorInvitation> list = new ArrayList<>();
        if (folder.has("owner")) {
            list.add(collaborator(folder.getJSONObject("owner"), true));
        }
        JSONArray collaborators = folder.getJSONArray("collaborators");
        for (int i = 0; i < collaborators.length(); i++) {
            list.add(collaborator(collaborators.getJSONObject(i), false));
        }
        JSONArray invites = folder.getJSONArray("invites");
        for (int i = 0; i < invites.length(); i++) {
            list.add(invite(invites.getJSONObject(i), folder.optString("name")));
        }
        return new AdobeCollaboration(list);
    }

    private static int indexOf(JSONArray array, String id) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (id != null && id.equals(array.getJSONObject(i).optString("id"))) {
                return i;
            }
        }
        return -1;
    }

    private static AdobeCollaborationException notFound(String what) {
        return new AdobeCollaborationException(AdobeCollaborationErrorCode.ADOBE_COLLABORATION_ERROR_NOT_FOUND, null, what + " not found");
    }

    /** The folder file holding the invitation, or null. */
    private static File findInvite(String inviteID) throws IOException, JSONException {
        File[] files = storeDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (!file.getName().equals(ACTIVITIES_FILE) && file.getName().endsWith(".json")
                    && indexOf(readFolder(file).getJSONArray("invites"), inviteID) >= 0) {
                return file;
            }
        }
        return null;
    }

    /** The open invitations sent to the signed-in user's e-mail, over all shared folders. */
    public static ArrayList<AdobeCollaborationInvite> invitesOf(AdobeAuthUserProfile user) throws IOException, JSONException {
        ArrayList<AdobeCollaborationInvite> result = new ArrayList<>();
        File[] files = storeDir().listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().equals(ACTIVITIES_FILE) || !file.getName().endsWith(".json")) {
                continue;
            }
            JSONObject folder = readFolder(file);
            JSONArray invites = folder.getJSONArray("invites");
            for (int i = 0; i < invites.length(); i++) {
                if (invites.getJSONObject(i).optString("email").equalsIgnoreCase(user.getEmail())) {
                    result.add(invite(invites.getJSONObject(i), folder.optString("name")));
                }
            }
        }
        return result;
    }

    public void getInvites(final IAdobeCollaborationGetInvitesCallBack callback) {
        submit(new Request() {
            @Override
            public void run(AdobeAuthUserProfile user) throws IOException, JSONException {
                callback.onComplete(invitesOf(user));
            }

            @Override
            public void onError(AdobeCollaborationException e) {
                callback.onError(e);
            }
        });
    }

    void getCollaboration(final AdobeAssetFolder folder, final IAdobeCollaborationGetCollaborationCallback callback) {
        submit(new Request() {
            @Override
            public void run(AdobeAuthUserProfile user) throws IOException, JSONException {
                callback.onComplete(collaboration(readFolder(folderFile(folder))));
            }

            @Override
            public void onError(AdobeCollaborationException e) {
                callback.onError(e);
            }
        });
    }

    /** Invites an e-mail to the folder; the first invitation makes the signed-in user its owner. */
    public void invite(final AdobeAssetFolder folder, final String email, final IAdobeCollaborationInviteCallback callback) {
        submit(new Request() {
            @Override
            public void run(AdobeAuthUserProfile user) throws IOException, JSONException {
                File file = folderFile(folder);
                JSONObject json = readFolder(file);
                if (!json.has("owner")) {
                    json.put("owner", user(user)).put("name", folder.getName());
                }
                JSONObject invite = new JSONObject().put("id", UUID.randomUUID().toString()).put("email", email)
                        .put("sender", user.getDisplayName());
                json.getJSONArray("invites").put(invite);
                write(file, json);
                callback.onComplete(invite(invite, json.optString("name")));
            }

            @Override
            public void onError(AdobeCollaborationException e) {
                callback.onError(e);
            }
        });
    }

    /** Joins the signed-in user to the invitation's folder and tells the owner. */
    public void acceptInvite(String inviteID, IAdobeCollaborationAcceptOrRejectInviteCallBack callback) {
        answerInvite(inviteID, true, callback);
    }

    /** Drops an open invitation: the invitee declining it or the owner withdrawing it. */
    public void rejectInvite(String inviteID, IAdobeCollaborationAcceptOrRejectInviteCallBack callback) {
        answerInvite(inviteID, false, callback);
    }

    /** Takes the invitation out of its folder; an accepted one adds the user and tells the owner. */
    private void answerInvite(final String inviteID, final boolean accept, final IAdobeCollaborationAcceptOrRejectInviteCallBack callback) {
        submit(new Request() {
            @Override
            public void run(AdobeAuthUserProfile user) throws IOException, JSONException, AdobeCollaborationException {
                File file = findInvite(inviteID);
                if (file == null) {
                    throw notFound("Invitation");
                }
                JSONObject json = readFolder(file);
                json.getJSONArray("invites").remove(indexOf(json.getJSONArray("invites"), inviteID));
                if (accept) {
                    json.getJSONArray("collaborators").put(user(user));
                }
                write(file, json);
                if (accept) {
                    File activitiesFile = new File(storeDir(), ACTIVITIES_FILE);
                    JSONObject activities = read(activitiesFile, "{\"activities\":[]}");
                    String[] names = user.getDisplayName().split(" ", 2);
                    activities.getJSONArray("activities").put(new JSONObject().put("id", UUID.randomUUID().toString())
                            .put("type", "ADOBE_PUSH_NOTIFICATION_TYPE_INVITATION_ACCEPTED_OTHER")
                            .put("recipient", json.getJSONObject("owner").optString("id"))
                            .put("adobeID", user.getAdobeID()).put("firstName", names[0])
                            .put("lastName", names.length > 1 ? names[1] : "").put("resourceName", json.optString("name"))
                            .put("read", false));
                    write(activitiesFile, activities);
                }
                callback.onComplete();
            }

            @Override
            public void onError(AdobeCollaborationException e) {
                callback.onError(e);
            }
        });
    }

    public void removeCollaborator(final AdobeAssetFolder folder, final String userID, final IAdobeCollaborationRemoveCollaboratorCallback callback) {
        submit(new Request() {
            @Override
            public void run(AdobeAuthUserProfile user) throws IOException, JSONException, AdobeCollaborationException {
                File file = folderFile(folder);
                JSONObject json = readFolder(file);
                int index = indexOf(json.getJSONArray("collaborators"), userID);
                if (index < 0) {
                    throw notFound("Collaborator");
                }
                json.getJSONArray("collaborators").remove(index);
                write(file, json);
                callback.onComplete();
            }

            @Override
            public void onError(AdobeCollaborationException e) {
                callback.onError(e);
            }
        });
    }
}
