// Stand-in for the maker's SDK span that draws text in a given typeface.
package com.adobe.creativesdk.foundation.internal.utils;

import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class AdobeCSDKTypefaceSpan extends TypefaceSpan {

    private final Typeface mTypeface;

    public AdobeCSDKTypefaceSpan(String family, Typeface typeface) {
        super(family);
        mTypeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        paint.setTypeface(mTypeface);
    }
}
