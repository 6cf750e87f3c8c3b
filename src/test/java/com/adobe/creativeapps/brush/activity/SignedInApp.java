package com.adobe.creativeapps.brush.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.Wait;
import com.adobe.creativeapps.brush.controller.BrushLibraryManager;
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
        // Starts the splash with the launcher's intent, as a real launch does.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        // past the splash's two seconds
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The splash sets up the library manager and goes on to the camera; home is opened instead.
        shadowOf(app).getNextStartedActivity();
        BrushHomeActivity home = Robolectric.buildActivity(BrushHomeActivity.class).setup().get();
        // the first sync seeds the default brushes, and the list shows them
        final BrushLibraryManager libraries = BrushApplication.getBrushLibraryManager();
        final ListView list = (ListView) home.findViewById(android.R.id.list);
        // The list must have a child for each brush; a count alone passes before the list is
        // filled.
        Wait.until(() -> libraries.isFirstSyncCompleted() && !libraries.isSyncActive()
                && libraries.getCurrentBrushesCount() > 0 && list.getChildCount() >= libraries.getCurrentBrushesCount());
        return home;
    }

    /** Resets what the app keeps in statics, as a sign-out does, so the next test starts afresh. */
    static void close() {
        // Tests call this in teardown; without it the next test inherits the signed-in state.
        BrushApplication.onLogoutOrCloudChange(true);
    }
}
