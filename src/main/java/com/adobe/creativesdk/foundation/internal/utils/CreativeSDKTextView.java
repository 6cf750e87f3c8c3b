/*
 * A TextView pinned to a single font: overriding setTypeface makes every call apply
 * AdobeCSDKTypeFace's typeface for the view's context and drop the argument. The three
 * constructors and setEllipsize just delegate to TextView. createTypeface can also build a
 * typeface from a raw font resource through a temp file and store it statically for all instances.
 */
package com.adobe.creativesdk.foundation.internal.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import com.adobe.creativesdk.foundation.auth.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;

public class CreativeSDKTextView extends TextView
{
    /**
     * Being static, this typeface is shared by all CreativeSDKTextView objects; it holds null
     * until createTypeface runs.
     */
    private static Typeface _csdkadobeCleanFont = null;
    private  void createTypeface()
    {
        try {
            InputStream fontStream = getResources().openRawResource(R.raw.adobecleanlight) ;
            // The resource is copied out to a temp file because createFromFile takes a file, not a
            // stream.
            File fontFile = File.createTempFile("temp", null);
            OutputStream outputStream = new FileOutputStream(fontFile);
            IOUtils.copy(fontStream, outputStream);
            outputStream.close();
            _csdkadobeCleanFont = Typeface.createFromFile(fontFile);
        } catch (IOException e) {
            // When an IOException occurs, the stored face becomes the system sans-serif in normal
            // style.
            _csdkadobeCleanFont = Typeface.create("sans-serif", Typeface.NORMAL);
        }
        
    }

    
    
    public CreativeSDKTextView(Context context) {
        super(context);
    }
    public CreativeSDKTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CreativeSDKTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    
    public void setEllipsize (TextUtils.TruncateAt where)
    {
    	super.setEllipsize(where);
    }
    
    
  
    
 
    // Always applies the Adobe font; the requested typeface is ignored.
    public void setTypeface(Typeface tf)
    {
        // Asks AdobeCSDKTypeFace for the font on each call instead of using tf or the static
        // field.
        Typeface _adobefont = AdobeCSDKTypeFace.getTypeface(this.getContext());
        super.setTypeface(_adobefont);
    }
    
}
