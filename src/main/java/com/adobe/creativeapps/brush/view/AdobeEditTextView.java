/*
 * An EditText that reads an editable flag from the BrushEditHeaderView styleable when it is built,
 * then switches focus, clicks and cursor together so the field can act as plain read-only text; it
 * also forces the shared light typeface.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.util.BrushConstants;

public class AdobeEditTextView extends EditText {

    private boolean mEditable = true;

    public AdobeEditTextView(Context context) {
        this(context, null);
    }

    public AdobeEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdobeEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BrushEditHeaderView, 0, 0);
        try {
            // Index 0 of the styleable is read; with no attribute given the view starts
            // non-editable, replacing the field's initial true.
            boolean editable = a.getBoolean(0, false);
            setEditable(editable);
        } finally {
            a.recycle();
        }
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (!isInEditMode()) {
            super.setTypeface(BrushConstants.getAdobeCleanLightTypeface(getContext()));
        }
    }

    public boolean isEditable() {
        return mEditable;
    }

    public void setEditable(boolean mEditable) {
        this.mEditable = mEditable;
        setFocusable(mEditable);
        setFocusableInTouchMode(mEditable);
        setClickable(mEditable);
        setCursorVisible(mEditable);
        // When editing is turned on, the cursor moves to the end of the current text, so "abc"
        // puts it at 3.
        if (mEditable && getEditableText() !=  null) {
            setSelection(getEditableText().length());
        }

    }
}
