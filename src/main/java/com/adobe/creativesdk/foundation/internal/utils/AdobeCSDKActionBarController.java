/*
 * Static helpers that find the view with id actionbar_title under a given root view and change its
 * text or text color. Each setter does nothing when no such view exists.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.view.View;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.R;

public class AdobeCSDKActionBarController
{
    
    public static void setTitle(View current_view, String title) {
        // findViewById searches current_view and its descendants and returns null when nothing
        // matches, which is why the result is checked.
        TextView textTitle = ((TextView)current_view.findViewById(R.id.actionbar_title));
        if(textTitle != null)
            textTitle.setText(title);
    }
    
    public static void setTitleWithColor(View current_view, String title, int color) {
        TextView textTitle = ((TextView)current_view.findViewById(R.id.actionbar_title));
        if(textTitle != null) {
            textTitle.setTextColor(color);
            textTitle.setText(title);
        }
    }
    
    public static void changeTextColor(View current_view, int color) {
        TextView textTitle = ((TextView)current_view.findViewById(R.id.actionbar_title));
        if(textTitle != null) {
            textTitle.setTextColor(color);
        }
    }    
    
    /**
     * Returns the found view without the cast or the null check, so callers get null when the
     * title view is absent.
     */
    public static View getTextView(View current_view) {
        return current_view.findViewById(R.id.actionbar_title);
    }
}
