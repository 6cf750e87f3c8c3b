// Stand-in for the maker's SDK callback that receives a profile picture.
package com.adobe.creativesdk.foundation.internal.collaboration.models;

import android.graphics.Bitmap;

public interface IAdobeProfilePicCallback {

    void onComplete(Bitmap image);

    void onError();
}
