// Stand-in for the maker's SDK analytics delegate: the app forwards each event kind to its reporter.
package com.adobe.creativesdk.foundation.internal.analytics;

import java.util.Map;

public interface IAdobeAnalyticsSessionCallback {

    void trackTimedActionUpdate(String action, Map<String, Object> data);

    void trackTimedActionStart(String action, Map<String, Object> data);

    void trackTimedActionEnd(String action, Map<String, Object> data);

    void trackState(String state, Map<String, Object> data);

    void trackAction(String action, Map<String, Object> data);
}
