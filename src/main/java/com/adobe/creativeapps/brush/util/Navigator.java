/*
 * Starts the app's screens. Every public launcher except the gallery picker and closeApplication
 * goes through the six-argument launchActivity. That method builds an explicit intent from the
 * application context, optionally clears the task, copies extras, starts the activity, then
 * optionally overrides the transition and finishes the caller. Launchers that take a Bundle and
 * use the three-argument form slide in from the bottom. Launchers without one run with no custom
 * animation.
 */
package com.adobe.creativeapps.brush.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.activity.AboutAppActivity;
import com.adobe.creativeapps.brush.activity.BrushAppTourActivity;
import com.adobe.creativeapps.brush.activity.BrushCaptureActivity;
import com.adobe.creativeapps.brush.activity.BrushEditActivity;
import com.adobe.creativeapps.brush.activity.BrushHomeActivity;
import com.adobe.creativeapps.brush.activity.CameraCaptureActivity;
import com.adobe.creativeapps.brush.activity.CloudPickerActivity;
import com.adobe.creativeapps.brush.activity.ProfileActivity;
import com.adobe.creativeapps.brush.activity.SplashScreenActivity;

import java.util.HashMap;

public class Navigator {

    public enum LAUNCH_STYLE {
        SLIDE_FROM_TOP,
        SLIDE_FROM_BOTTOM
    };
	
    /**
     * Maps each launch style to an enter and exit animation pair. Both enum values have an entry,
     * so the lookup in launchActivity always finds one.
     */
    public static final HashMap<LAUNCH_STYLE, Pair<Integer, Integer>> AnimationMap = new HashMap<LAUNCH_STYLE, Pair<Integer, Integer>>(2) {{
        this.put(LAUNCH_STYLE.SLIDE_FROM_TOP, Pair.create(R.anim.abc_slide_in_top, R.anim.abc_slide_out_bottom));
        this.put(LAUNCH_STYLE.SLIDE_FROM_BOTTOM, Pair.create(R.anim.abc_slide_in_bottom, R.anim.abc_slide_out_top));
    }};

    // Splash Screen
    public static void launchSplashScreenActivity(Activity fromActivity) {
        // Clears the task and finishes the caller, with no custom animation.
        launchActivity(fromActivity, SplashScreenActivity.class, null, true, null, true);
    }

    // User Profile
    public static void launchProfileActivity(Activity fromActivity) {
        launchActivity(fromActivity, ProfileActivity.class);
    }

    // About Application
    public static void launchAboutAppActivity(Activity fromActivity) {
        launchActivity(fromActivity, AboutAppActivity.class);
    }

    public static void launchBrushEditActivity(Activity fromActivity, Bundle extras) {
        launchActivity(fromActivity, BrushEditActivity.class, extras);
    }

    public static void launchTourActivity(Activity fromActivity) {
        launchActivity(fromActivity, BrushAppTourActivity.class);
    }

    // Application Home screen
    public static void launchHomeActivity(Activity fromActivity) {
        // Without a bundle, the home screen is started on top and the caller is finished. The
        // overload with a bundle clears the task but keeps the caller, and
        // launchHomeActivityClearStack does both.
        launchActivity(fromActivity, BrushHomeActivity.class, null, false, null, true);
    }

    public static void launchHomeActivityClearStack(Activity fromActivity, Bundle bundle) {
        launchActivity(fromActivity, BrushHomeActivity.class, bundle, true, null, true);
    }

    public static void launchHomeActivity(Activity fromActivity, Bundle bundle) {
        launchActivity(fromActivity, BrushHomeActivity.class, bundle, true, null, false);
    }

    // Camera Capture activity
    public static void launchCameraCaptureActivity(Activity fromActivity) {
        launchActivity(fromActivity, CameraCaptureActivity.class);
    }

    // Brush Capture view
    public static void launchBrushCaptureActivity(Activity fromActivity, Bundle bundle) {
        launchActivity(fromActivity, BrushCaptureActivity.class, bundle);
    }

    // Cloud Picker
    public static void launchCloudPickerActivity(Activity fromActivity, Bundle bundle) {
        launchActivity(fromActivity, CloudPickerActivity.class, bundle);
    }

    public static void launchCloudPickerActivityClearStack(Activity fromActivity, Bundle bundle) {
        launchActivity(fromActivity, CloudPickerActivity.class, bundle, true, null, false);
    }

    //Launch Local Image Picker
    @TargetApi(19)
    public static void launchGalleryImagePicker(Activity currentActivity, int requestCode) {
        Intent intent;
        // Below API 19 this uses ACTION_GET_CONTENT. From 19 on it uses ACTION_OPEN_DOCUMENT
        // limited to openable content. The pick comes back to the caller's onActivityResult with
        // requestCode.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(BrushConstants.IMAGE_MIME_TYPE_ANY);
        } else  {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(BrushConstants.IMAGE_MIME_TYPE_ANY);
        }
        currentActivity.startActivityForResult(Intent.createChooser(intent, currentActivity.getString(R.string.image_picker_title)), requestCode);
    }

    //Launch home screen.
    public static void closeApplication(Activity currentActivity) {
        // Brings the home launcher to the front; the current activity is not finished.
        Intent startMain = new Intent(Intent .ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        currentActivity.startActivity(startMain);

    }

    private static void launchActivity(Activity currentActivity, Class<?> toActivityClass, Bundle bundle) {
        launchActivity(currentActivity, toActivityClass, bundle, false, LAUNCH_STYLE.SLIDE_FROM_BOTTOM, false);
    }

    private static void launchActivityFinishCurrent(Activity currentActivity, Class<?> toActivityClass, Bundle bundle) {
        launchActivity(currentActivity, toActivityClass, bundle, false, LAUNCH_STYLE.SLIDE_FROM_BOTTOM, true);
    }

    private static void launchActivity(Activity currentActivity, Class<?> toActivityClass, Bundle bundle, boolean clearStack, LAUNCH_STYLE launchStyle, boolean finishCurrent) {
        Context context = currentActivity.getApplicationContext();
        final Intent newIntent = new Intent(context, toActivityClass);
        // The intent is started from the application context rather than an Activity, and Android
        // requires FLAG_ACTIVITY_NEW_TASK for that.
        newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(clearStack) {
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Combined with NEW_TASK, CLEAR_TASK empties the existing task before the new activity
            // starts.
            newIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        if(bundle != null) {
            newIntent.putExtras(bundle);
        }
        context.startActivity(newIntent);

        if(launchStyle != null) {
            Pair<Integer, Integer> launchStyleAnimPair = AnimationMap.get(launchStyle);
            // Called right after startActivity so that the pair applies to this transition.
            currentActivity.overridePendingTransition(launchStyleAnimPair.first, launchStyleAnimPair.second);
        }

        if(finishCurrent){
            // The caller is finished only after the new activity has been started.
            currentActivity.finish();
        }
    }

    private static void launchActivity(Activity currentActivity, Class<?> toActivityClass) {
        launchActivity(currentActivity, toActivityClass, null, false, null, false);
    }

    private static void launchActivityClearStack(Activity currentActivity, Class<?> toActivityClass) {
        launchActivity(currentActivity, toActivityClass, null, true, null, false);
    }
}
