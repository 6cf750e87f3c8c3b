package com.adobe.creativeapps.brush;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.adobe.creativeapps.brush.activity.BrushAppTourActivity;
import com.adobe.creativeapps.brush.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    public void launcherIntentStartsSplashThatLandsSignedOutOnTheTour() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashScreenActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(SplashScreenActivity.class, launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(BrushAppTourActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
