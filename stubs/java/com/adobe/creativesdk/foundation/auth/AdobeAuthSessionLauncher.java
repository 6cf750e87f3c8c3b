// Stand-in for the maker's SDK description of a sign-in request: the activity that asks and its
// request code.
package com.adobe.creativesdk.foundation.auth;

import android.app.Activity;

public class AdobeAuthSessionLauncher {

    private final Activity mActivity;
    private final int mRequestCode;

    private AdobeAuthSessionLauncher(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public static class Builder {
        private Activity mActivity;
        private int mRequestCode;

        public Builder withActivity(Activity activity) {
            mActivity = activity;
            return this;
        }

        public Builder withRequestCode(int requestCode) {
            mRequestCode = requestCode;
            return this;
        }

        public AdobeAuthSessionLauncher build() {
            return new AdobeAuthSessionLauncher(mActivity, mRequestCode);
        }
    }
}
