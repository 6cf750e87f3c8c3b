/*
 * A Button that shows its text in the case given rather than all caps, and that forces one shared
 * light typeface whenever a typeface is set.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.adobe.creativeapps.brush.util.BrushConstants;

public class AdobeButton extends Button {

    public AdobeButton(Context context) {
        this(context, null);
    }

    public AdobeButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdobeButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setAllCaps(false);
    }

    @Override
    public void setTypeface(Typeface tf) {
        // The passed typeface is always ignored; in edit mode nothing is set at all.
        if (!isInEditMode()) {
            super.setTypeface(BrushConstants.getAdobeCleanLightTypeface(getContext()));
        }
    }
}
