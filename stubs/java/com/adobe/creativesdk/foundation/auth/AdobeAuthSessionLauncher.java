// Stand-in for the maker's SDK description of a sign-in request (the asking activity and its
// request code). The local sign-in shows no screen and returns no activity result, so the stand-in
// needs neither.
package com.adobe.creativesdk.foundation.auth;

import android.app.Activity;

public class AdobeAuthSessionLauncher {

    private AdobeAuthSessionLauncher() {
    }

    public static class Builder {

        public Builder withActivity(Activity activity) {
            return this;
        }

        public Builder withRequestCode(int requestCode) {
            return this;
        }

        public AdobeAuthSessionLauncher build() {
            return new AdobeAuthSessionLauncher();
        }
    }
}
