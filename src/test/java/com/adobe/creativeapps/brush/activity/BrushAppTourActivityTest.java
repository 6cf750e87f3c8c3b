/*
 * Checks that signing in from the tour screen marks the session as logged in and starts home with
 * the task cleared. The tour goes through its full setup first, and the main looper is drained
 * before and after signIn so that any start it posts is seen.
 */
package com.adobe.creativeapps.brush.activity;

import android.content.Intent;

import com.adobe.creativeapps.brush.settings.CreativeCloudSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrushAppTourActivityTest {

    @Test
    public void signInOpensHomeWithTheStackCleared() {
        ActivityController<BrushAppTourActivity> tour = Robolectric.buildActivity(BrushAppTourActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        // Nothing may have been started by the tour's own setup, or the intent read after signIn
        // could be an earlier one.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        tour.get().signIn(null);
        shadowOf(getMainLooper()).idle();

        assertTrue(CreativeCloudSource.getInstance().isLoggedIn());
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrushHomeActivity.class.getName(), home.getComponent().getClassName());
        // Masking keeps only the clear-task bit, so other flags on the intent, such as a new-task
        // flag, don't change the result.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Takes the tour through the rest of its lifecycle before the test ends.
        tour.pause().stop().destroy();
    }
}
