/*
 * Sends Brush usage events to the com.adobe.mobile Analytics library through a delegate registered
 * with the Creative SDK analytics session, and a stored user opt-in flag can switch this off.
 * initAnalyticsSession must run first. It stores the context, reads the opt-in flag from shared
 * preferences and builds the global field map that every tracked event copies in.
 * startAnalyticsSession then creates the forwarding delegate once and registers it. After that,
 * trackState, trackViewLoadEvent and trackActionWithId build a field map and hand it to that
 * delegate, and they do nothing while reporting is turned off.
 */
package com.adobe.creativeapps.brush.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import com.adobe.creativeapps.brush.BrushApplicationCredentials;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativesdk.foundation.internal.analytics.AdobeAnalyticsSession;
import com.adobe.creativesdk.foundation.internal.analytics.IAdobeAnalyticsSessionCallback;
import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Custom analytics class for reporting custom analytics events
 */
public class AppAnalytics {

    /**
     * Fields added to every event. This is null until initAnalyticsSession runs, so the track
     * methods need init to have run first.
     */
    protected static Map<String, String> _globalDictionary;
    /**
     * Opt-in flag. It starts as true and is replaced from preferences at init, where a missing
     * preference also gives true.
     */
    protected static Boolean _sendUserReports = true;
    /**
     * Created once by startAnalyticsSession and reused on later starts, so the same object is
     * registered each time; the track methods use it, so they need a start call made while
     * reporting was on.
     */
    protected static IAdobeAnalyticsSessionCallback _analyticsSessionDelegate = null;
    /**
     * Kept so that SetSendUserReports can reach shared preferences without taking a context
     * parameter.
     */
    protected static Context _currentContext = null;

    public static void initAnalyticsSession(Context context) {
        _currentContext = context;

        //Set context for Adobe Analytics
        Config.setContext(context);

        //Send User reports preference
        SharedPreferences settings = context.getSharedPreferences(context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES), context.MODE_PRIVATE);

        // Uses the same preference file and key that SetSendUserReports writes, so the user's
        // choice carries over between launches.
        _sendUserReports = settings.getBoolean(context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES_ANALYTICS), true);

        // Global Context variables
        String language = Locale.getDefault().toString();
        String appVersion = context.getResources().getString(R.string.product_version);

        // The map is rebuilt on every init. The language is Locale.toString, such as "en_US" for
        // US English, and stays fixed until the next init.
        _globalDictionary = new HashMap<String, String>();
        _globalDictionary.put("adb.page.pageInfo.productCategory", "mobile");
        _globalDictionary.put("adb.page.pageInfo.productVersion", appVersion);
        _globalDictionary.put("adb.page.pageInfo.namespace", "brush");
        _globalDictionary.put("adb.page.pageInfo.language", language);
        _globalDictionary.put("adb.user.profile.attributes.clientId", BrushApplicationCredentials.getClientID());
    }

    public static void startAnalyticsSession(Context context)
    {
        // With reporting off, no delegate is created or registered, so turning reports on later
        // needs another start call before any tracking.
        if (SendUserReports())
        {
            if (_analyticsSessionDelegate == null)
            {
                _analyticsSessionDelegate = new IAdobeAnalyticsSessionCallback()
                {
                    @Override
                    public void trackTimedActionUpdate(String s, Map<String, Object> stringObjectMap) {
                        Analytics.trackTimedActionUpdate(s, stringObjectMap);
                    }

                    @Override
                    public void trackTimedActionStart(String s, Map<String, Object> stringObjectMap) {
                        Analytics.trackTimedActionStart(s, stringObjectMap);
                    }

                    @Override
                    public void trackTimedActionEnd(String s, Map<String, Object> stringObjectMap) {

                    }

                    @Override
                    public void trackState(String s, Map<String, Object> stringObjectMap) {
                        Analytics.trackState(s, stringObjectMap);
                    }

                    @Override
                    public void trackAction(String s, Map<String, Object> stringObjectMap) {
                        Analytics.trackAction(s, stringObjectMap);
                    }
                };
            }

            // Registration is tied to the given context, and stopAnalyticsSession unregisters by
            // context, so both should be given the same one.
            AdobeAnalyticsSession.getSharedInstance().registerDelegate(_analyticsSessionDelegate, context);
        }
    }

    public static  void stopAnalyticsSession(Context context)
    {
        AdobeAnalyticsSession.getSharedInstance().unregisterDelegate(context);
    }

    // Debug the Adobe Analytic logs
    public static void setAnalyticsDebugMode(Boolean debugMode)
    {
        Config.setDebugLogging(debugMode);
    }

    /**
     * Needs initAnalyticsSession first because it uses the stored context. The new flag affects
     * later track calls at once, while apply() writes the preference in the background.
     */
    public static void SetSendUserReports(Boolean sendUserReports)
    {
        _sendUserReports = sendUserReports;

        // save the user's preference
        SharedPreferences settings = _currentContext.getSharedPreferences(_currentContext.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES), _currentContext.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(_currentContext.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES_ANALYTICS), sendUserReports);
        editor.apply();
    }

    public static Boolean SendUserReports()
    {
        return _sendUserReports;
    }

    // Tracks a arbitrary page name. Use trackState:section when you want to explicitly indicate the section name.
    public static void trackState(String state)
    {
        if (SendUserReports())
        {
            // A new map on each call holds the global fields plus the page name, so separate calls
            // share no map.
            Map<String, Object> dictViewLoad = new HashMap<String, Object>();
            addDefaultGlobalFields(dictViewLoad);

            dictViewLoad.put("adb.page.pageInfo.pageName", state);

            _analyticsSessionDelegate.trackState(state, dictViewLoad);
        }
    }

    // Tracks an arbitrary page name in a section.
    public static void trackState(String state, String section)
    {
        if (SendUserReports())
        {
            Map<String, Object> dictViewLoad = new HashMap<String, Object>();
            addDefaultGlobalFields(dictViewLoad);

            dictViewLoad.put("adb.page.pageInfo.pageName", state);
            // The section goes in as primaryCategory; otherwise this matches the one-argument
            // overload.
            dictViewLoad.put("adb.page.pageInfo.category.primaryCategory", section);

            _analyticsSessionDelegate.trackState(state, dictViewLoad);
        }
    }

    // Tracks a particular view load event, using the view source as page name and primary category.
    public static void trackViewLoadEvent(String viewSource)
    {
        if (SendUserReports())
        {
            Map<String, Object> dictViewLoad = new HashMap<String, Object>();
            addDefaultGlobalFields(dictViewLoad);
            dictViewLoad.put("adb.page.pageInfo.pageName=", viewSource);
            dictViewLoad.put("adb.page.pageInfo.category.primaryCategory", viewSource);


            // The view source serves both as the state name passed to the delegate and as the
            // primary category.
            _analyticsSessionDelegate.trackState(viewSource, dictViewLoad);
        }
    }

    // Tracks a particular action using preset key-value pairs.
    public static void trackActionWithId(String actionId, Map<String, Object> dictionary)
    {
        if (SendUserReports())
        {
            // The caller's map is filled in place with the global fields and the event action, so
            // it is changed by this call; it must not be null.
            addDefaultGlobalFields(dictionary);

            dictionary.put("adb.event.eventInfo.eventAction", actionId);

            _analyticsSessionDelegate.trackAction(actionId, dictionary);
        }
    }

    // private methods
    private static void addDefaultGlobalFields(Map<String, Object> dictionary)
    {
        if (dictionary == null)
            dictionary = new HashMap<String, Object>();

        // Each global entry replaces any same-named key already in the target, so a caller's value
        // for a global key is lost, while fields put after this call take precedence.
        for (String key : _globalDictionary.keySet())
        {
            dictionary.put(key, _globalDictionary.get(key));
        }
    }
}
