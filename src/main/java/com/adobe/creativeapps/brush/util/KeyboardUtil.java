/*
 * Shows, hides or toggles the soft keyboard for an activity through InputMethodManager. The show
 * and hide helpers catch and log any exception; toggle does not catch.
 */
package com.adobe.creativeapps.brush.util;

import android.app.Activity;
import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.adobe.creativesdk.foundation.internal.utils.logging.AdobeLogger;
import com.adobe.creativesdk.foundation.internal.utils.logging.Level;

public class KeyboardUtil {

    private static final String TAG = KeyboardUtil.class.getName();

    /**
     * Replaces the view's focus listener, then requests focus so that the listener runs if the
     * view can take focus. Losing focus does nothing.
     */
    public static void attachSoftKeyboard(final Activity activity, final View view){
        try {
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View v, final boolean hasFocus) {
                    // Posting defers the show request until the focus change has been dispatched,
                    // so it runs once the view actually holds focus.
                    v.post(new Runnable() {
                        @Override
                        public void run() {
                            if (hasFocus) {
                                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
                            }
                        }
                    });
                }
            });
            view.requestFocus();
        }
        catch (Exception e){
            AdobeLogger.log(Level.ERROR, TAG, "Exception while showing keyboard: " + e.getMessage());
        }
    }

    public static void hideSoftKeyboard(Activity activity,EditText view){
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            IBinder binder = null;
            // Uses the given view's window token first and falls back to the currently focused
            // view's token. If neither is available, the token passed on is null.
            if (null != view) binder = view.getWindowToken();
            if (null == binder && null != activity.getCurrentFocus()) binder = activity.getCurrentFocus().getWindowToken();
            // With HIDE_NOT_ALWAYS, a keyboard that was shown with SHOW_FORCED stays visible.
            imm.hideSoftInputFromWindow(binder, InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
            AdobeLogger.log(Level.ERROR, TAG, "Exception while closing keyboard: " + e.getMessage());
        }
    }

    public static void toggleSoftKeyboard(Activity activity){
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0,0);
    }
}
