// Stand-in for the maker's SDK profile-picture service. No picture service can be reached, so the
// picture is a plain avatar drawn from the user id or URL (a disc in a colour taken from it); no
// id or URL gives an error. Results arrive on the main thread.
package com.adobe.creativesdk.foundation.internal.collaboration.models;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

public final class AdobeGetUserProfilePic {

    private static final int AVATAR_SIZE = 96;

    private AdobeGetUserProfilePic() {
    }

    public static void getAvatarFromUserID(String userID, IAdobeProfilePicCallback callback) {
        deliver(userID == null ? null : drawAvatar(userID), callback);
    }

    public static void getAvatarFromURL(String url, IAdobeProfilePicCallback callback) {
        deliver(url == null ? null : drawAvatar(url), callback);
    }

    private static Bitmap drawAvatar(String key) {
        Bitmap avatar = Bitmap.createBitmap(AVATAR_SIZE, AVATAR_SIZE, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float[] hsv = {(key.hashCode() & 0x7fffffff) % 360, 0.5f, 0.8f};
        paint.setColor(Color.HSVToColor(hsv));
        new Canvas(avatar).drawCircle(AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, AVATAR_SIZE / 2f, paint);
        return avatar;
    }

    private static void deliver(final Bitmap image, final IAdobeProfilePicCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (image != null) {
                    callback.onComplete(image);
                } else {
                    callback.onError();
                }
            }
        });
    }
}
