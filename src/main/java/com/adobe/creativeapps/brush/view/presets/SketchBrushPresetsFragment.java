/*
 * Runs a preset panel by inflating its layout and creating a memento around the shared canvas
 * view. On every resume it loads the brush's settings into sliders, radio groups and switches
 * whose listeners write edits back through the canvas view. Once every control is filled, onResume
 * snapshots eleven values so revert can restore them. Each radio group maps button ids to brush
 * enum values twice: once in its listener and once when choosing the button to check. The two
 * directions must be kept in step by hand.
 */
package com.adobe.creativeapps.brush.view.presets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;

public class SketchBrushPresetsFragment extends PresetsFragment
{
    public SketchBrushPresetsFragment()
    {
    }

    /**
     * Reads from the brush but writes back through the canvas view's setters, the same route the
     * controls take.
     */
    class SketchMemento extends PresetsMemento
    {
        private float mDia;
        private float mOpacity;
        private boolean mIsCornering;
        private Brush.BrushColorType mColor;
        private Brush.BrushRepeatType mRepeat;
        private float mVelocityWidth;
        private float mVelocityOpacity;
        private float mNoise;
        private float mVignette;
        private boolean mIsFade;
        private boolean mIsTaper;
        DrawingCanvasSurfaceView mBrushCanvasView;

        public SketchMemento(DrawingCanvasSurfaceView brushCanvasView)
        {
            super();
            mBrushCanvasView = brushCanvasView;
        }

        @Override
        public void save()
        {
            mDia = mBrushCanvasView.getBrush().getBrushDiameter();
            mOpacity = mBrushCanvasView.getBrush().getOpacity();
            // Only kSplitModeHard counts as cornering; every other split mode becomes false, so
            // revert restores a flag through setCornering, not the exact mode.
            mIsCornering = mBrushCanvasView.getBrush().getSplitMode() == Brush.SplitMode.kSplitModeHard;
            mColor = mBrushCanvasView.getBrush().getBrushColorType();
            mRepeat = mBrushCanvasView.getBrush().getBrushRepeatType();
            mVelocityWidth = mBrushCanvasView.getBrush().getVelocityWidth();
            mVelocityOpacity = mBrushCanvasView.getBrush().getVelocityOpacity();

            mNoise = mBrushCanvasView.getBrush().getBrushNoise();
            mVignette = mBrushCanvasView.getBrush().getBrushVignette();

            mIsFade = mBrushCanvasView.getBrush().isFadeBrush();
            mIsTaper = mBrushCanvasView.getBrush().isTaperBrush();
        }

        @Override
        public void revert()
        {
            mBrushCanvasView.setBrushDiameter(mDia);
            mBrushCanvasView.setOpacity(mOpacity);
            mBrushCanvasView.setCornering(mIsCornering);
            mBrushCanvasView.setColorType(mColor);
            mBrushCanvasView.setRepeatType(mRepeat);
            // Width is stored but written with setVelocitySize, the same setter the velocity size
            // slider uses.
            mBrushCanvasView.setVelocitySize(mVelocityWidth);
            mBrushCanvasView.setVelocityOpacity(mVelocityOpacity);
            mBrushCanvasView.setBrushNoise(mNoise);
            mBrushCanvasView.setBrushVignette(mVignette);
            mBrushCanvasView.setFade(mIsFade);
            mBrushCanvasView.setTaper(mIsTaper);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_sketch_brush_presets, container, false);

        mMemento = new SketchMemento(mBrushCanvasView);

        initAccordionHandlers(view);
        return view;
    }

    /**
     * Int progress widens to the float setters. The flow slider feeds opacity, and no progress
     * function is installed on either slider.
     */
    private void initDefaultAccordion(View view)
    {
        ProgressBarEditView sizeEdit = (ProgressBarEditView) view.findViewById(R.id.accordian_default_size_edit);
        sizeEdit.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setBrushDiameter(progress);
            }
        });
        float dia = mBrushCanvasView.getBrush().getBrushDiameter();
        sizeEdit.setValue(dia);

        ProgressBarEditView flowEdit = (ProgressBarEditView) view.findViewById(R.id.accordion_default_flow_edit);
        flowEdit.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setOpacity(progress);
            }
        });
        flowEdit.setValue(mBrushCanvasView.getBrush().getOpacity());
    }

    private void initColorAccordion(View view)
    {
        Button button = (Button) view.findViewById(R.id.accordion_color);

        RadioGroup colorGroup = (RadioGroup) view.findViewById(R.id.radio_group_color);
        colorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Ids other than the two color buttons leave the color type untouched.
                if (checkedId == R.id.radio_bw)
                {
                    mBrushCanvasView.setColorType(Brush.BrushColorType.kBrushColorBW);
                }else if (checkedId == R.id.radio_rgb)
                {
                    mBrushCanvasView.setColorType(Brush.BrushColorType.kBrushColorRGB);
                }
            }
        });

        // The listener is already attached, so RadioGroup.check invokes it when the id changes,
        // writing the current type back through setColorType. A type that is neither BW nor RGB
        // leaves the group unchecked.
        Brush.BrushColorType color = mBrushCanvasView.getBrush().getBrushColorType();
        if( color == Brush.BrushColorType.kBrushColorBW )
        {
            colorGroup.check(R.id.radio_bw);
        }else if( color == Brush.BrushColorType.kBrushColorRGB )
        {
            colorGroup.check(R.id.radio_rgb);
        }
    }

    private void initRepeatAccordion(View view)
    {
        Button button = (Button) view.findViewById(R.id.accordion_repeat);

        RadioGroup repeatGroup = (RadioGroup) view.findViewById(R.id.radio_group_repeat);
        repeatGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // The linear button maps to kBrushRepeatWeighted, and the reverse mapping below
                // pairs them the same way.
                if (checkedId == R.id.radio_repeat_linear )
                {
                    mBrushCanvasView.setRepeatType(Brush.BrushRepeatType.kBrushRepeatWeighted);
                }else if (checkedId == R.id.radio_repeat_mirror )
                {
                    mBrushCanvasView.setRepeatType(Brush.BrushRepeatType.kBrushRepeatMirror);
                }else if (checkedId == R.id.radio_repeat_stretch)
                {
                    mBrushCanvasView.setRepeatType(Brush.BrushRepeatType.kBrushRepeatStretch);
                }
            }
        });

        // Checked in stretch, mirror, weighted order, the reverse of the listener's order; only
        // the pairing matters, and an unlisted type leaves nothing checked.
        Brush.BrushRepeatType repeatType = mBrushCanvasView.getBrush().getBrushRepeatType();
        if( repeatType == Brush.BrushRepeatType.kBrushRepeatStretch )
        {
            repeatGroup.check(R.id.radio_repeat_stretch);
        }else if( repeatType == Brush.BrushRepeatType.kBrushRepeatMirror)
        {
            repeatGroup.check(R.id.radio_repeat_mirror);
        }else if( repeatType == Brush.BrushRepeatType.kBrushRepeatWeighted)
        {
            repeatGroup.check(R.id.radio_repeat_linear);
        }
    }

    /**
     * Velocity size reads getVelocityWidth and writes setVelocitySize, the same pair the memento
     * uses.
     */
    private void initVelocityAccordion(View view)
    {
        ProgressBarEditView velocitySize = (ProgressBarEditView) view.findViewById(R.id.accordion_velocity_size_edit);
        velocitySize.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setVelocitySize(progress);
            }
        });
        velocitySize.setValue(mBrushCanvasView.getBrush().getVelocityWidth());

        ProgressBarEditView velocityFlow = (ProgressBarEditView) view.findViewById(R.id.accordion_velocity_flow_edit);
        velocityFlow.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setVelocityOpacity(progress);
            }
        });
        velocityFlow.setValue(mBrushCanvasView.getBrush().getVelocityOpacity());
    }

    private void initTextureAccordion(View view)
    {
        ProgressBarEditView noiseEdit = (ProgressBarEditView) view.findViewById(R.id.accordion_texture_noise_edit);
        noiseEdit.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setBrushNoise(progress);
            }
        });
        noiseEdit.setValue(mBrushCanvasView.getBrush().getBrushNoise());

        // Despite its id, this slider drives the brush vignette, which the memento stores as
        // mVignette.
        ProgressBarEditView antiAliasEdit = (ProgressBarEditView) view.findViewById(R.id.accordion_texture_antialias_edit);
        antiAliasEdit.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setBrushVignette(progress);
            }
        });
        antiAliasEdit.setValue(mBrushCanvasView.getBrush().getBrushVignette());

        SwitchWithLabel fadeSwitch = (SwitchWithLabel) view.findViewById(R.id.switch_fade);
        fadeSwitch.setListener(new SwitchWithLabel.ISwitchWithLabelListener()
        {
            @Override
            public void OnCheckedChanged(boolean isChecked)
            {
                mBrushCanvasView.setFade(isChecked);
            }
        });
        // setChecked on the inner SwitchCompat calls the listener only when the state flips, so
        // loading the fade and taper flags can write them back once.
        fadeSwitch.setValue(mBrushCanvasView.getBrush().isFadeBrush());

        SwitchWithLabel taperSwitch = (SwitchWithLabel) view.findViewById(R.id.switch_taper);
        taperSwitch.setListener(new SwitchWithLabel.ISwitchWithLabelListener()
        {
            @Override
            public void OnCheckedChanged(boolean isChecked)
            {
                mBrushCanvasView.setTaper(isChecked);
            }
        });
        taperSwitch.setValue(mBrushCanvasView.getBrush().isTaperBrush());
    }

    @Override
    int[] getAccordionIDs()
    {
        // Five section ids, listed in a different order from the init calls in onResume.
        return new int[]{R.id.accordion_default, R.id.accordion_repeat, R.id.accordion_color, R.id.accordion_texture, R.id.accordion_velocity};
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // getView is the view built in onCreateView. The five init calls rebuild the listeners and
        // reload every control on each resume.
        final View view = getView();
        initDefaultAccordion(view);
        initColorAccordion(view);
        initRepeatAccordion(view);
        initVelocityAccordion(view);
        initTextureAccordion(view);

        // Taken last, so the revert baseline includes values written back while the controls were
        // being filled.
        mMemento.save();
    }
}
