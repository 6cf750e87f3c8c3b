/*
 * Lazily builds a Typeface from the bundled adobecleanlight raw resource and caches it in a static
 * field, so later calls return the same instance. If loading fails with an IOException, the normal
 * sans-serif typeface is built instead.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.adobe.creativesdk.foundation.auth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class AdobeCSDKTypeFace
{
    private static Typeface _csdkadobeCleanFont = null;
    
    public static Typeface getTypeface(Context context)
    {
        if (_csdkadobeCleanFont == null)
        {
            try
            {
                InputStream inputStream = context.getResources().openRawResource(R.raw.adobecleanlight);
                
                // Typeface.createFromFile needs a file, so the raw stream is copied to a temp file
                // first. A null suffix makes createTempFile use ".tmp".
                File tempFontFile = File.createTempFile("temp", null);
                OutputStream out = new FileOutputStream(tempFontFile);
                IOUtils.copy(inputStream, out);
                out.close();
                _csdkadobeCleanFont = Typeface.createFromFile(tempFontFile);
            }
            catch (IOException e)
            {
                // The fallback is cached as well, so a failed load is not retried on later calls.
                _csdkadobeCleanFont = Typeface.create("sans-serif", Typeface.NORMAL);
            }
        }
        
        return _csdkadobeCleanFont;
    }
    
    /**
     * The private constructor leaves only the static method in use.
     */
    private AdobeCSDKTypeFace()
    {
    }
}
