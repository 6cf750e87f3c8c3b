// Stand-in for the maker's SDK analytics reporter: analytics can't be had, so the steps are logged.
package com.adobe.creativesdk.foundation.internal.analytics;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

public final class AdobeAnalyticsSDKReporter {

    public static final String AdobeAnalyticsAuthReportLoginStart = "login.start";
    public static final String AdobeAnalyticsAuthReportValidAuthToken = "login.valid_token";

    private AdobeAnalyticsSDKReporter() {
    }

    public static void trackAuthStep(String step, String adobeID) {
        AdobeLogger.log(Level.DEBUG, AdobeAnalyticsSDKReporter.class.getSimpleName(), "auth step " + step + " for " + adobeID);
    }
}
