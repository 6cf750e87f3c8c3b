/*
 * Provides a mask-refinement control strip: a seek bar and a radio group holding a tint colour
 * blob, an add button and an erase button. User actions become calls on an optional delegate that
 * sets the refine mode (tint, add or subtract) and the refine value, and a seek-bar drag is
 * bracketed by begin and end calls. Monochrome mode hides the blob and makes the view fall back to
 * add or subtract. The widgets other than the blob are found in onFinishInflate, so the setters
 * that touch them need inflation to have finished.
 */
package com.adobe.creativeapps.brush.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.controller.IEraseControlsViewDelegate;
import com.adobe.creativeapps.brush.util.BrushUtil;
import com.adobe.creativelib.brushengine.ColorRGBA8;

public class EraseControlsView  extends LinearLayout {

    private SeekBar mSeekBar;
    private RadioButton mAddButton;
    private RadioButton mEraseButton;
    private IEraseControlsViewDelegate mDelegate;
    private ColorBlobButton mColorBlob;
    /**
     * Monochrome mode decides whether a seek drag selects the blob and whether add or subtract is
     * restored afterwards.
     */
    private boolean mbMonochromeMode = false;

    public EraseControlsView(Context context) {
        this(context, null);
    }

    public EraseControlsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The blob is created here, ahead of inflation, and is put into the radio group only in
        // onFinishInflate.
        mColorBlob = new ColorBlobButton(context);
    }

    public void setEraseControlsViewDelegate(IEraseControlsViewDelegate delegate) {
        mDelegate = delegate;
    }

    public void setCompactMode(boolean bCompactMode) {
        // Compact mode hides both the add and erase buttons, and in either case the blob is shown
        // and checked.
        mAddButton.setVisibility(bCompactMode? View.GONE : View.VISIBLE);
        mEraseButton.setVisibility(!bCompactMode? View.VISIBLE : View.GONE);
        mColorBlob.setVisibility(View.VISIBLE);
        mColorBlob.setChecked(true);
    }

    public void setMonochromeMode(boolean bMonochrome) {
        // Turning monochrome on moves a blob selection to erase and reports add or subtract to the
        // delegate; turning it off only shows the blob again and sends nothing.
        mbMonochromeMode = bMonochrome;
        mColorBlob.setVisibility(bMonochrome ? View.GONE : View.VISIBLE);
        if(bMonochrome) {
            if(mColorBlob.isChecked()) {
                mEraseButton.setChecked(true);
            }

            if (mDelegate != null) {
                mDelegate.setRefineMode(
                        mAddButton.isChecked() ?
                                IEraseControlsViewDelegate.RefineMode.REFINE_MODE_ADD :
                                IEraseControlsViewDelegate.RefineMode.REFINE_MODE_SUBTRACT);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        RadioGroup group = (RadioGroup)findViewById(R.id.brush_refine_group);
        // Inserted at index 0 so the blob sits first, ahead of the inflated add and erase buttons.
        group.addView(mColorBlob, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        mColorBlob.setChecked(true);

        mSeekBar = (SeekBar) findViewById(R.id.brush_refine_seek);
        mAddButton = (RadioButton) findViewById(R.id.brush_refine_plus);
        mEraseButton = (RadioButton) findViewById(R.id.brush_refine_minus);

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                if (mDelegate != null) {

                    // Forwarded on every change whether or not the user made it, so setRefineValue
                    // also reaches the delegate.
                    mDelegate.setRefineValue(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // A drag always puts the delegate in tint mode, but the blob is selected visually
                // only in colour mode; in monochrome the previous add or subtract choice is left
                // checked so it can be restored on release.
                if(!mbMonochromeMode) {
                    mColorBlob.setChecked(true);
                    mAddButton.setChecked(false);
                }
                if(mDelegate!=null) {
                    mDelegate.setRefineMode(IEraseControlsViewDelegate.RefineMode.REFINE_MODE_TINT);
                    mDelegate.beginRefineValueChange();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mDelegate != null) {
                    mDelegate.endRefineValueChange();
                }
                // Restores add if the add button is checked and subtract otherwise, undoing the
                // tint mode set when the drag began.
                if(mbMonochromeMode) {
                    if(mDelegate!=null) {
                        mDelegate.setRefineMode(
                                mAddButton.isChecked() ?
                                        IEraseControlsViewDelegate.RefineMode.REFINE_MODE_ADD :
                                        IEraseControlsViewDelegate.RefineMode.REFINE_MODE_SUBTRACT);
                    }
                }
            }
        });

        mColorBlob.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDelegate != null) {
                    mDelegate.setRefineMode(IEraseControlsViewDelegate.RefineMode.REFINE_MODE_TINT);
                }
            }
        });

        mAddButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDelegate != null) {
                    mDelegate.setRefineMode(IEraseControlsViewDelegate.RefineMode.REFINE_MODE_ADD);
                }
            }
        });

        mEraseButton.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mDelegate != null) {
                    mDelegate.setRefineMode(IEraseControlsViewDelegate.RefineMode.REFINE_MODE_SUBTRACT);
                }
            }
        });
    }

    public void setRefineValue(int value)
    {
        // If the value differs from the current progress, the seek listener fires and passes it on
        // to the delegate.
        mSeekBar.setProgress(value);
    }

    public int getRefineValue()
    {
        return mSeekBar.getProgress();
    }

    public void setMaskColor(ColorRGBA8 color) {
        // Only the red, green and blue channels are used, so the mask colour's alpha plays no
        // part.
        mColorBlob.setColor(
                BrushUtil.getIntColorFromRGB(color.getR(), color.getG(), color.getB()));
    }

    public void setMaskMode(CropAndMaskCanvasSurfaceView.MaskMode maskMode) {
        // Tint mode checks the blob and unchecks both buttons; any other mode only unchecks the
        // blob and leaves the buttons as they were.
        mColorBlob.setChecked(maskMode == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_TINT);
        if(maskMode == CropAndMaskCanvasSurfaceView.MaskMode.MASK_MODE_TINT) {
            mAddButton.setChecked(false);
            mEraseButton.setChecked(false);
        }
    }
}
