package com.adobe.creativeapps.brush.activity;

import android.os.Bundle;

import com.adobe.creativesdk.foundation.auth.AdobeAuthSessionHelper;

/**
 * Base of the screens that wait for the auth status. Subclasses assign mStatusCallback before
 * super.onCreate; the session helper then reports the current status through it, and a sign-in
 * made while the screen is in the foreground.
 */
public abstract class AuthenticationActivity extends BrushBaseActivity {

    protected AdobeAuthSessionHelper.IAdobeAuthStatusCallback mStatusCallback;
    private AdobeAuthSessionHelper mAuthSessionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper gets the callback as it is at this point, so a callback assigned after
        // super.onCreate never reaches it.
        mAuthSessionHelper = new AdobeAuthSessionHelper(mStatusCallback);
        mAuthSessionHelper.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarded so that the helper listens only while the screen is in the foreground.
        mAuthSessionHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mAuthSessionHelper.onPause();
    }
}
