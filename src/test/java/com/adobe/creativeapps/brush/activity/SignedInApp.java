package com.adobe.creativeapps.brush.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativesdk.foundation.internal.auth.AdobeAuthManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app signed in with the local account, through the splash screen, and opens home. */
final class SignedInApp {

    private SignedInApp() {
    }

    static BrushHomeActivity openHome() {
        Application app = RuntimeEnvironment.getApplication();
        AdobeAuthManager.sharedAuthManager().login();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        idle(3000);
        // The splash sets up the library manager and goes on to the camera; home is opened instead.
        shadowOf(app).getNextStartedActivity();
        BrushHomeActivity home = Robolectric.buildActivity(BrushHomeActivity.class).setup().get();
        idle(5000);
        return home;
    }

    /** Resets what the app keeps in statics, as a sign-out does, so the next test starts afresh. */
    static void close() {
        BrushApplication.onLogoutOrCloudChange(true);
    }

    /** Runs the main looper for the given time, letting background work finish between steps. */
    static void idle(long millis) {
        for (long t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
