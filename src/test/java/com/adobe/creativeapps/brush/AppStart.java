package com.adobe.creativeapps.brush;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host: launches the manifest's launcher intent as a device would, runs the
 * main looper so timers and posted work fire, follows every activity that gets started, prints the
 * activities it passes through and saves a PNG of the last screen as target/start.png.
 * Run it with the README's start command; the plain test run leaves it out (its name is no test's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> current = null;
        for (int screens = 0; intent != null && screens < 10; screens++) {
            ActivityController<? extends Activity> next = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
            System.out.println("START " + next.get().getClass().getSimpleName());
            if (current != null && !current.get().isDestroyed()) {
                current.pause().stop();
            }
            current = next;
            intent = runUntilNextActivity(app);
        }
        saveScreen(current.get(), new File("target", "start.png"));
    }

    /** Runs the main looper (and the background work it waits for) until an activity is started, or 10 quiet seconds. */
    private static Intent runUntilNextActivity(Application app) throws InterruptedException {
        for (int second = 0; second < 10; second++) {
            for (int step = 0; step < 10; step++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Intent started = shadowOf(app).getNextStartedActivity();
                if (started != null) {
                    if (started.getComponent() == null) {
                        System.out.println("INTENT " + started);
                        continue;
                    }
                    return started;
                }
            }
        }
        return null;
    }

    private static void saveScreen(Activity activity, File file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " saved to " + file.getPath());
    }
}
