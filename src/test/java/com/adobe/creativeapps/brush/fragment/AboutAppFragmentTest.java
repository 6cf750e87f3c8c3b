/*
 * Robolectric tests of the about screen. Clicking the usage-report switch twice flips the saved
 * preference and the analytics flag off and back on. The terms-of-use link starts a VIEW intent
 * for the terms URL.
 */
package com.adobe.creativeapps.brush.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.activity.AboutAppActivity;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutAppFragmentTest {

    /**
     * This reads the same preferences file and key the switch writes. A missing value counts as
     * true, so reports are on by default.
     */
    private static boolean storedSendReports(Context context) {
        return context.getSharedPreferences(context.getString(R.string.IDS_SETTINGS_USER_PREFERENCES), Context.MODE_PRIVATE)
                .getBoolean(context.getString(R.string.IDS_SETTINGS_USER_PREFERENCES_ANALYTICS), true);
    }

    @Test
    public void usageReportSwitchStoresTheChoiceAndStopsOrStartsReports() {
        Activity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        Context context = RuntimeEnvironment.getApplication();

        // The first click turns reports off from the default on, and the second click below turns
        // them on again.
        about.findViewById(R.id.sendUsageReportsSwitch).performClick();
        assertFalse(storedSendReports(context));
        assertFalse(AppAnalytics.SendUserReports());

        about.findViewById(R.id.sendUsageReportsSwitch).performClick();
        assertTrue(storedSendReports(context));
        assertTrue(AppAnalytics.SendUserReports());
    }

    @Test
    public void termsOfUseLinkOpensItsPage() {
        Activity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        about.findViewById(R.id.termsOfUse).performClick();

        // The link starts a VIEW intent whose data is the terms-of-use URL string resource.
        Intent view = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(about.getString(R.string.IDS_URL_TERMS_OF_USE), view.getDataString());
    }
}
