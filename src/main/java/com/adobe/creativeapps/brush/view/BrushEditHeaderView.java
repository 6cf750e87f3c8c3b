/*
 * Inflates a header layout into this frame and, when the header text attribute is set in XML,
 * shows that text in the contained text view.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.adobe.creativeapps.brush.R;

public class BrushEditHeaderView extends FrameLayout {

    // ********************* Members ******************* //
    private AdobeEditTextView mTextView;

    // ********************* Constructors ******************* //
    public BrushEditHeaderView(Context context) {
        this(context, null);
    }

    public BrushEditHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot true places the inflated views directly under this FrameLayout, which lets
        // findViewById below find the text view.
        inflater.inflate(R.layout.view_brush_edit_header, this, true);

        mTextView = (AdobeEditTextView) findViewById(R.id.brush_edit_header_text);
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BrushEditHeaderView, 0, 0);
        try {
            // Index 0 is the first attribute of the BrushEditHeaderView styleable. It is null when
            // absent, and the layout's own text is then left unchanged.
            String headerText = a.getString(0);
            if (headerText != null) {
                mTextView.setText(headerText);
            }
        } finally {
            // Recycled in finally so the TypedArray is released even if setText throws.
            a.recycle();
        }
    }

    // ******************** Public API ******************** //
    public void setHeaderText(String text) {

    }

}
