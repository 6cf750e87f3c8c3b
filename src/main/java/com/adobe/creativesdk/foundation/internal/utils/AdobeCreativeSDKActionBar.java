/*
 * Styles the action bar of a support ActionBarActivity. It loads the bundled adobecleanlight font
 * through a temp file, falling back to sans-serif on an IOException. It applies that font, a dark
 * text color and a pixel text size to the platform title view, found by its system id. Finally it
 * gives the bar a solid background color. Unlike AdobeCSDKTypeFace, the font is reloaded on every
 * call and overwrites the static field.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.TypedValue;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class AdobeCreativeSDKActionBar
{
    private static Typeface _csdkadobeCleanFont = null;
    
    public static void setActionBarTheme(ActionBarActivity activity)
    {
        // This may be null; it is used only at the end, after a null check.
        ActionBar actionBar = activity.getSupportActionBar();

        // The sdk comes with its built-in font.
        try
        {
            InputStream inputStream = activity.getResources().openRawResource(R.raw.adobecleanlight);
        
            File tempFontFile = File.createTempFile("temp", null);
            OutputStream out = new FileOutputStream(tempFontFile);
            IOUtils.copy(inputStream, out);
            out.close();
            _csdkadobeCleanFont = Typeface.createFromFile(tempFontFile);
        }
        catch (IOException e)
        {
            _csdkadobeCleanFont = Typeface.create("sans-serif", Typeface.NORMAL);
        }

        
        // Resolves the framework's action_bar_title id by name in the android package at runtime;
        // getIdentifier returns 0 when the name is not found.
        int actionBarTitleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        TextView actionBarTitle = (TextView)activity.getWindow().findViewById(actionBarTitleId);
        // When the title view is not in the window, all text styling is skipped, but the
        // background is still applied below.
        if (actionBarTitle != null) {
            actionBarTitle.setTypeface(_csdkadobeCleanFont);
            actionBarTitle.setTextColor(activity.getResources().getColor(R.color.asset_browser_dark_text));
            float textSize = activity.getResources().getDimension(R.dimen.creative_sdk_actionbar_text_size);
            // getDimension returns pixels, so the size is passed in pixel units.
            actionBarTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        
        // The drawable is built before the null check, so it is created even when there is no
        // action bar to receive it.
        ColorDrawable colorDrawable = new ColorDrawable(activity.getResources().getColor(R.color.creative_sdk_actionbar_background_color));
        
        if(actionBar != null)
            actionBar.setBackgroundDrawable(colorDrawable);
    }
}
