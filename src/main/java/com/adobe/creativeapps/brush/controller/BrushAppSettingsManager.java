package com.adobe.creativeapps.brush.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloud;
import com.adobe.creativesdk.foundation.adobeinternal.cloud.AdobeCloudManager;
import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;

import java.util.Map;

/**
 * This class handles loading and saving of Brush Application specific user preferences using shared
 * preferences.
 *
 */
public class BrushAppSettingsManager {

    public static final String COACHMARK_HOMESCREEN_FIRST_SAVE =
            "COACHMARK_HOMESCREEN_FIRST_SAVE";

    public static final String COACHMARK_HOMESCREEN_CAPTURE =
            "COACHMARK_HOMESCREEN_CAPTURE";

    public static final String COACHMARK_CAPTURECREEN_KNOCKOUT =
            "COACHMARK_CAPTURECREEN_KNOCKOUT";

    public static final String COACHMARK_HOMESCREEN_LIBRARY_ORGANIZE_BRUSHES =
            "COACHMARK_HOMESCREEN_LIBRARY_ORGANIZE_BRUSHES";

    public static final String COACHMARK_STYLESCREEN_SELECT =
            "COACHMARK_STYLESCREEN_SELECT";

    public static final String COACHMARK_PREVIEWSCREEN_SAVE =
            "COACHMARK_PREVIEWSCREEN_SAVE";

    public static final String COACHMARK_EDITSCREEN_CROP =
            "COACHMARK_EDITSCREEN_CROP";

    public static final String COACHMARK_EDITSCREEN_ERASE =
            "COACHMARK_EDITSCREEN_ERASE";


    public static final String DEFAULT_STYLE_INDEX =
            "DEFAULT_STYLE_INDEX";

    public static final String DEFAULT_STYLE_TYPE =
            "DEFAULT_STYLE_TYPE";

    public static final String DEFAULT_STYLE_TYPE_PS = "PS";
    public static final String DEFAULT_STYLE_TYPE_AI = "AI";
    public static final String DEFAULT_STYLE_TYPE_SKETCH = "SKETCH";

    public static String ID_PROFILE_FIRST_NAME = "%s_PROFILE_FIRST_NAME";
    public static String ID_PROFILE_LAST_NAME =  "%s_PROFILE_LAST_NAME";
    public static String ID_PROFILE_OCCUPATION = "%s_PROFILE_OCCUPATION";
    public static String ID_PROFILE_COMPANY =    "%s_PROFILE_COMPANY";
    public static String ID_PROFILE_ADDRESS =    "%s_PROFILE_ADDRESS";

    public static String FIRST_LAUNCH_PREFIX = "firstLaunch_";
    public static String FIRST_LAUNCH_PREF = "firstLaunch";
    public static String FIRST_LAUNCH_SHOW_CLOUD_PICKER = "firstLaunchShowCloudPicker_";
    public static String DEFAULT_CLOUD = "defaultCloud_";

    private static final String[] ALL_BOOLEAN_COACH_MARKS = {
        COACHMARK_HOMESCREEN_FIRST_SAVE,
        COACHMARK_HOMESCREEN_CAPTURE,
        COACHMARK_CAPTURECREEN_KNOCKOUT,
        COACHMARK_STYLESCREEN_SELECT,
        COACHMARK_PREVIEWSCREEN_SAVE,
        COACHMARK_EDITSCREEN_CROP,
        COACHMARK_EDITSCREEN_ERASE
    };

    private static final String DEFAULT_LIB_ID_KEY = "defaultLibraryId";

    private static boolean LOG = false;
    private static String TAG = BrushAppSettingsManager.class.getSimpleName();


    /***
     * Returns the current DefaultLibrary id for the default cloud in the application shared preferences.
     * @ return  a String representing the current GUID of the default library. If there is no
     *  default saved, returns null.
     */
    public static String defaultLibraryId() {
        String libraryId = null;
        // With no default cloud there is no key to look up, so the method returns null without
        // touching preferences.
        AdobeCloud defCloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
        if (defCloud != null) {
            String cloudGUID = defCloud.getGUID();
            // Library ids are stored per cloud by appending the cloud GUID to the key, so each
            // cloud keeps its own default library and switching clouds never mixes them up.
            libraryId = getPreference(DEFAULT_LIB_ID_KEY + cloudGUID, null);
        }
        return libraryId;
    }

    /**
     * Updates the Default library id for the default cloud for the user in the application shared preferences.
     * @param defaultLibraryId is a String representing the GUID of the new Default library to save.
     */
    public static void setDefaultLibraryId(String defaultLibraryId) {
        // When there is no default cloud the call does nothing, and the new id is lost.
        AdobeCloud defCloud = AdobeCloudManager.getSharedCloudManager().getDefaultCloud();
        if (defCloud != null) {
            String cloudGUID = defCloud.getGUID();
            // A null or empty id removes the entry rather than storing an empty string, so
            // defaultLibraryId() then returns null for this cloud.
            if(defaultLibraryId != null && !defaultLibraryId.isEmpty()) {
                setPreference(DEFAULT_LIB_ID_KEY + cloudGUID, defaultLibraryId);
            } else {
                removePreference(DEFAULT_LIB_ID_KEY + cloudGUID);
            }
        }

    }


    /**
     * Returns the current User Adobe ID for this device after User is loggedIn.
     * @return  a String representing the part of the current user adobe ID before the '@'.
     *  If there is no user logged in, returns null.
     */
    public static String trimmedAdobeId() {
        String trimmmedUserName = null;
        AdobeAuthUserProfile mUserProfile = AdobeUXAuthManager.getSharedAuthManager().getUserProfile();
        String[] pieces = null;
        if (mUserProfile != null && mUserProfile.getAdobeID() != null)
        {
            // Only the text before the first '@' is kept; an id without '@' comes back whole.
            pieces = mUserProfile.getAdobeID().split("@");
        }
        // split can return an empty array, for example for "@" alone, and then the result stays
        // null.
        if ((pieces != null) && (pieces.length > 0)) {
            if (LOG) {
                Log.d(TAG, "Trimmed AdobeId" + pieces[0]);
            }
            trimmmedUserName = pieces[0];
        }

        return trimmmedUserName;
    }

    /**
     * Returns whether a launch by the current user has already been recorded;
     * records the launch if it has not.
     * @return true, if a launch by this user was recorded before, otherwise false
     */
    public static boolean isFirstLaunch() {
        boolean isFirstLaunch = false;

        String adobeID = trimmedAdobeId();
        if (adobeID != null) {
            // The key is per user, so each Adobe ID gets its own first-launch flag in the separate
            // "firstLaunch" preferences file.
            String firstLaunchKey = FIRST_LAUNCH_PREFIX + adobeID;
            Context context = BrushApplication.getInstance().getApplicationContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    FIRST_LAUNCH_PREF,
                    Context.MODE_PRIVATE);

            Map<String, ?> prefs = sharedPreferences.getAll();

            // Only the presence of the key matters; the stored boolean value is never read.
            isFirstLaunch = prefs.containsKey(firstLaunchKey);

            if (!isFirstLaunch) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putBoolean(firstLaunchKey, true);
                editor.apply();
            }
        }

        return isFirstLaunch;
    }


    /**
     * Returns the current value saved for a coach mark.
     * @param coachMarkName is a String that defines the coach mark id.
     * @param context is the Android context the user is running.
     * @return  a boolean that indicates if the coach mark needs to show or not in this session
     */
    public static boolean isCoachMarkEnabled(String coachMarkName,Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES),
                Context.MODE_PRIVATE);

        // A coach mark with no stored value counts as enabled, so new coach marks are shown until
        // storeCoachMark saves false.
        return sharedPreferences.getBoolean(coachMarkName,true);
    }

    /**
     * Saves the current value for a coachmark in the preferences.
     * @param coachMarkName is a String that defines the coach mark id.
     * @param context is the Android context the user is running
     */
    public static void storeCoachMark(String coachMarkName,Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(coachMarkName, false);
        editor.apply();

    }

    /**
     * Retrieves the Integer value for a coach mark from the application shared preferences.
     * @param coachMarkName is a String representing the coach mark type.
     * @param context is the android context the user is running under.
     * @return is the int value of that coach mark, if found.
     */
    public static int getCoachMarkValue(String coachMarkName,Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES),
                Context.MODE_PRIVATE);

        // Integer coach marks default to 0, the same value resetCoachMarks writes back.
        return sharedPreferences.getInt(coachMarkName, 0);
    }

    /**
     * Saves the given Integer value for a coach mark into the application shared preferences.
     * @param coachMarkName is a String representing the coach mark type.
     * @param context is the android context the user is running under.
     * @param value is an int value of that coach mark.
     */
    public static void storeCoachMarkValue(String coachMarkName,Context context, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(coachMarkName, value);
        editor.apply();

    }

    /**
     * Clears all coachmark settings and sets them back to the default enabled state.
     * @param context is the android context the user is running under.
     */
    public static void resetCoachMarks(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Only the boolean coach marks are listed here.
        // COACHMARK_HOMESCREEN_LIBRARY_ORGANIZE_BRUSHES is stored as an int, so it is reset on its
        // own; writing a boolean to it would make getInt fail later.
        for (String coachMarkName : ALL_BOOLEAN_COACH_MARKS) {
            editor.putBoolean(coachMarkName, true);
        }
        editor.putInt(COACHMARK_HOMESCREEN_LIBRARY_ORGANIZE_BRUSHES,0);
        editor.apply();
    }



    /**
     * The key has no per-user suffix, so the flag is shared by every user on the device.
     */
    private static String getFirstLaunchCloudPickerKey() {
        String cloudPickerKey = FIRST_LAUNCH_SHOW_CLOUD_PICKER;

        return cloudPickerKey;
    }


    private static String getDefaultCloudKey() {
        return DEFAULT_CLOUD;
    }

    /**
     * Returns the current value indicating if the Cloud picker dialog has shown or not before
     * @return true, if the dialog has been shown before, otherwise false
     */
    public static boolean isFirstLaunchCloudPickerShown(Context context) {
        boolean isCloudPickerShown = true;

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES),
                Context.MODE_PRIVATE);

        String isCloudPickerShownKey = getFirstLaunchCloudPickerKey();

        // A missing key counts as not yet shown.
        isCloudPickerShown = sharedPreferences.getBoolean(isCloudPickerShownKey,false);
        if (LOG) {
            String DBG_MSG = isCloudPickerShownKey + " " + isCloudPickerShown;

            Log.d(TAG,DBG_MSG);
        }

        if (!isCloudPickerShown) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean(isCloudPickerShownKey, true);
            editor.apply();

            isCloudPickerShown = false;
        }

        return isCloudPickerShown;
    }

    /**
     * Returns the saved GUID of the default cloud
     * @return the GUID of the default cloud
     */
    public static String getDefaultCloud(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES),
                Context.MODE_PRIVATE);

        String defaultCloudKey = getDefaultCloudKey();

        // Returns an empty string, not null, when no default cloud has been saved.
        String cloudGUID = sharedPreferences.getString(defaultCloudKey, "");

        if (LOG) {
            String DBG_MSG = defaultCloudKey + " " + cloudGUID;
            Log.d(TAG,DBG_MSG);
        }
        return cloudGUID;
    }

    public static void setDefaultCloud(Context context, String defaultCloudGUID) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES),
                Context.MODE_PRIVATE);

        String defaultCloudKey = getDefaultCloudKey();

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(defaultCloudKey, defaultCloudGUID);
        editor.apply();

        if (LOG) {
            String DBG_MSG = "set default cloud GUID : " + defaultCloudGUID;
            Log.d(TAG,DBG_MSG);
        }
    }

    public static void deleteCloudPreferences(Context context) {

        if (LOG) {
            Log.d(TAG,"deleting cloud prefs");
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(
                context.getResources().getString(R.string.IDS_SETTINGS_USER_PREFERENCES),
                Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Both cloud keys are removed together, so the next isFirstLaunchCloudPickerShown call
        // returns false and a default cloud has to be picked again.
        editor.remove(getDefaultCloudKey());
        editor.remove(getFirstLaunchCloudPickerKey());
        editor.apply();

    }

    public static String getPreference(String key, String defaultValue) {

        return getCommonLearnedPreference().getString(key, defaultValue);
    }

    public static void setPreference(String preference, boolean show) {
        getCommonLearnedPreference().edit()
                .putBoolean(preference,show)
                .apply();

    }

    public static void setPreference(String key, String value) {
        getCommonLearnedPreference().edit().putString(key,value).apply();
    }

    public static void removePreference(String key) {
        getCommonLearnedPreference().edit().remove(key).apply();
    }

    /**
     * This is a different preferences file from the coach-mark one, so keys stored here are not
     * reached by the Context-based methods or by resetCoachMarks.
     */
    private static SharedPreferences getCommonLearnedPreference() {
        final String SHARED_PREF_NAME = "BrushAppSettingsManager";

        return getContext().getSharedPreferences(SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    private static Context getContext() {
        return BrushApplication.getInstance().getApplicationContext();
    }
}
