/*
 * A labelled slider: a SeekBar whose raw progress becomes a displayed value, shown with a suffix
 * and passed to a listener. The value comes either from adding a fixed offset or from an optional
 * pair of functions. Styled attributes, read once at construction, set the title, offset, upper
 * limit and suffix. User drags flow from the SeekBar callback to the label and the listener;
 * setValue goes the other way, turning a value into progress and updating the label without
 * notifying the listener.
 */
package com.adobe.creativeapps.brush.view.presets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.util.LocaleUtils;

public class ProgressBarEditView extends LinearLayout {
    private static final boolean LOG = false;

    /**
     * f maps slider progress to the displayed value and inv maps a value back to progress. When a
     * function is set, f replaces the offset entirely, while setValue still subtracts the offset
     * before calling inv.
     */
    public interface IProgressFunction {
        public int f(int val);
        public int inv(int val);
    }

    public interface IProgressBarEditListener {
        public void onValueChanged(final int newVal);
    }

    private SeekBar mSeekBar;
    TextView mValLabel;
    private int mMinVal;
    private int mMaxVal;
    private int mValAdjust;
    private String mSuffix;
    private IProgressBarEditListener mListener;
    private IProgressFunction mFunc;

    public ProgressBarEditView(Context context) {
        this(context, null);
    }

    public ProgressBarEditView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressBarEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    public void setProgressFunction(IProgressFunction func) {
        mFunc = func;
    }

    private void init(AttributeSet attrs, int defStyle) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.progress_bar_setting_ctrl,this);
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.progress_bar_settings_ctrl, defStyle, 0);

        // Attributes are read by index within the styleable: 0 title, 1 minimum, 2 maximum, 3
        // offset, 4 suffix. The minimum defaults to 0, the maximum to 100 and the offset to 0.
        String title = a.getString(0);
        TextView titleView = (TextView) findViewById(R.id.setting_header);
        titleView.setText(title);

        mValLabel = (TextView) findViewById(R.id.setting_value);

        mSuffix = a.getString(4);

        mValAdjust = a.getInt(3, 0);
        mMinVal = a.getInt(1, 0);
        mMaxVal = a.getInt(2, 100);

        mSeekBar = (SeekBar) findViewById(R.id.setting_seek_bar);
        // Progress runs from 0 to mMaxVal, so the displayed range is shifted by the offset. With
        // offset 5 and max 100 it runs from 5 to 105.
        mSeekBar.setMax(mMaxVal);
        mSeekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {
                        // fromUser is ignored, so programmatic setProgress calls also update the
                        // label, and they reach the listener unless it has been detached.
                        int userVal = progress + mValAdjust;
                        if (null != mFunc) {
                            userVal = mFunc.f(progress);
                        }

                        // A % suffix is formatted through LocaleUtils instead of being appended.
                        if (mSuffix.equals("%")) {
                            mValLabel.setText(LocaleUtils.getPercentString(String.valueOf(userVal), getContext()));
                        }
                        else {
                            mValLabel.setText(String.valueOf(userVal) + mSuffix);
                        }
                        if (mListener != null) {
                            mListener.onValueChanged(userVal);
                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }
                }
        );

        // don't forget to recycle the TypedArray
        a.recycle();
    }

    public void setListener(IProgressBarEditListener listener) {
        mListener = listener;
    }

    public void setValue(float val) {
        // Example with offset 5 and no function: setValue(12.4f) rounds to 12, giving progress 7.
        // The callback then shows 7 + 5 = 12.
        int progress = Math.round(val) - mValAdjust;
        if (null != mFunc) {
            progress = mFunc.inv(progress);
        }

        // setProgress does not report a change when progress is unchanged, so the label is updated
        // directly in that case. The listener is not called either way: showing a value must not
        // write the slider's rounded value back.
        if (mSeekBar.getProgress() == progress) {
            // This branch appends the plain suffix and does not go through the percent helper used
            // in the callback.
            mValLabel.setText(String.valueOf(Math.round(val)) + mSuffix);
        } else {
            IProgressBarEditListener listener = mListener;
            // The listener is detached only around setProgress, whose change callback runs during
            // the call, and is put back right after, even when it was null.
            mListener = null;
            mSeekBar.setProgress(progress);
            mListener = listener;
        }
    }
}
