// Stand-in for the maker's SDK notification service client. The service can't be had: the
// notifications are the ones the collaboration stand-in keeps in the local cloud folder (see
// AdobeCollaborationSession): the open invitations sent to the signed-in user and the activities
// addressed to them. A store that can't be read goes to the error callbacks.
package com.adobe.creativesdk.foundation.internal.PushNotification;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationException;
import com.adobe.creativesdk.foundation.internal.collaboration.AdobeCollaborationSession;
import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class AdobeNotificationManager {

    private static final AdobeNotificationManager sManager = new AdobeNotificationManager();

    public static AdobeNotificationManager getNotificationManager() {
        return sManager;
    }

    private static File activitiesFile() throws IOException {
        return new File(AdobeCollaborationSession.storeDir(), AdobeCollaborationSession.ACTIVITIES_FILE);
    }

    /** The store is read anew on every call, so there is no cache to ignore. */
    public void getInvitations(final IAdobeNotificationGetInvitationCallback callback, boolean ignoreCache) {
        AdobeCollaborationSession.getSharedSession().submit(new AdobeCollaborationSession.Request() {
            @Override
            public void run(AdobeAuthUserProfile user) throws IOException, JSONException {
                callback.onSuccess(AdobeCollaborationSession.invitesOf(user));
            }

            @Override
            public void onError(AdobeCollaborationException e) {
                callback.onError();
            }
        });
    }

    public void getActivities(final IAdobeNotificationGetActivitiesCallback callback, boolean ignoreCache) {
        AdobeCollaborationSession.getSharedSession().submit(new AdobeCollaborationSession.Request() {
            @Override
            public void run(AdobeAuthUserProfile user) throws IOException, JSONException {
                ArrayList<AdobePushNotification> result = new ArrayList<>();
                JSONArray activities = AdobeCollaborationSession.read(activitiesFile(), "{\"activities\":[]}").getJSONArray("activities");
                for (int i = 0; i < activities.length(); i++) {
                    JSONObject json = activities.getJSONObject(i);
                    if (!json.optString("recipient").equals(user.getAdobeID())) {
                        continue;
                    }
                    AdobePushNotificationType type = AdobePushNotificationType.valueOf(json.getString("type"));
                    AdobePushNotification notification;
                    if (type == AdobePushNotificationType.ADOBE_PUSH_NOTIFICATION_TYPE_COMMENT) {
                        notification = new AdobeCommentPushNotification();
                        ((AdobeCommentPushNotification) notification).setComment(json.optString("comment"));
                    } else {
                        notification = new AdobeInvitationAcceptPushNotification();
                        notification.setNotificationType(type);
                    }
                    notification.mNotificationID = json.getString("id");
                    notification.mAdobeID = json.optString("adobeID");
                    notification.mFirstName = json.optString("firstName");
                    notification.mLastName = json.optString("lastName");
                    notification.mResourceName = json.optString("resourceName");
                    notification.setRead(json.optBoolean("read"));
                    result.add(notification);
                }
                callback.onSuccess(result);
            }

            @Override
            public void onError(AdobeCollaborationException e) {
                callback.onError();
            }
        });
    }

    /** All activities are delivered at once, so the next page is the whole list again. */
    public void getMoreActivities(IAdobeNotificationGetActivitiesCallback callback) {
        getActivities(callback, true);
    }

    void markRead(final String notificationID, final boolean read) {
        try {
            File file = activitiesFile();
            JSONObject json = AdobeCollaborationSession.read(file, "{\"activities\":[]}");
            JSONArray activities = json.getJSONArray("activities");
            for (int i = 0; i < activities.length(); i++) {
                if (notificationID.equals(activities.getJSONObject(i).optString("id"))) {
                    activities.getJSONObject(i).put("read", read);
                    AdobeCollaborationSession.write(file, json);
                }
            }
        } catch (IOException | JSONException e) {
            AdobeLogger.log(Level.ERROR, AdobeNotificationManager.class.getSimpleName(), "Cannot mark notification read: " + e);
        }
    }
}
