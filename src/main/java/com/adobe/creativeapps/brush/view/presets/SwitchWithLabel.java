/*
 * Compound control that puts a text label and a SwitchCompat in a horizontal, centered
 * LinearLayout. Construction inflates the layout into itself, reads the label from styled
 * attributes and attaches one inner listener that passes check changes to an optional
 * ISwitchWithLabelListener. setValue drives the switch from code.
 */
package com.adobe.creativeapps.brush.view.presets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adobe.creativeapps.brush.R;

public class SwitchWithLabel extends LinearLayout
{
    public interface ISwitchWithLabelListener
    {
        void OnCheckedChanged(boolean isChecked);
    }

    private ISwitchWithLabelListener mListener;

    public SwitchWithLabel(Context context)
    {
        this(context, null);
    }

    public SwitchWithLabel(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends up here. In the one-argument form attrs is null, so no label text is
     * read from XML.
     */
    public SwitchWithLabel(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle)
    {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        inflate(getContext(), R.layout.switch_with_label, this);

        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.switch_with_label, defStyle, 0);
        // first attribute of the styleable holds the label text
        String title = typedArray.getString(0);
        // The string must be read before recycle, because the array can't be used afterwards.
        typedArray.recycle();

        TextView label = (TextView) findViewById(R.id.label);
        label.setText(title);

        SwitchCompat switchView = (SwitchCompat) findViewById(R.id.switch_view);
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // Changes made before setListener, or while the listener is null, are dropped.
                if(mListener != null)
                    mListener.OnCheckedChanged(isChecked);
            }
        });
    }

    public void setListener(ISwitchWithLabelListener listener)
    {
        mListener = listener;
    }

    /**
     * setChecked fires the inner listener only when the state changes, so a real change reaches
     * mListener just as a tap would.
     */
    public void setValue(boolean on)
    {
        SwitchCompat switchView = (SwitchCompat) findViewById(R.id.switch_view);
        switchView.setChecked(on);
    }
}
