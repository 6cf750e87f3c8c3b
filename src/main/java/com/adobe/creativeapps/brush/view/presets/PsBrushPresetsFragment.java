/*
 * Builds a preset panel by inflating its layout and wiring sliders, a switch and a radio group so
 * each edit writes straight into the brush held by the shared canvas view. onCreateView wraps that
 * canvas view in a memento. Each onResume reloads every control from the brush and only then calls
 * save, so the snapshot matches what the controls show. revert writes the snapshot back through
 * the canvas setters. The two map-function classes make the spacing and size sliders fine-grained
 * at the low end and steep beyond position 50.
 */
package com.adobe.creativeapps.brush.view.presets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;

public class PsBrushPresetsFragment extends PresetsFragment
{
    public PsBrushPresetsFragment()
    {
    }

    /**
     * Snapshot of the eight spacing, scatter and jitter values. The rotation type set by the angle
     * group is not among them, so revert leaves it as it stands.
     */
    class PsPresetsMemento extends PresetsMemento
    {
        private float mDiameter;
        private float mScatterMinWidth;
        private float mSpacing;
        private float mRandomJitter;
        private boolean mIsJitterBothAxes;

        private float mRandomSize;
        private float mRandomRotation;
        private float mRandomFlow;

        private DrawingCanvasSurfaceView mBrushCanvasView;

        public PsPresetsMemento(DrawingCanvasSurfaceView brushCanvasView)
        {
            super();
            mBrushCanvasView = brushCanvasView;
        }

        /**
         * Every getter reads the brush live from the canvas view, so the stored values are
         * whatever that view holds when onResume calls this.
         */
        @Override
        public void save()
        {
            mDiameter = mBrushCanvasView.getBrush().getBrushDiameter();
            mScatterMinWidth = mBrushCanvasView.getBrush().getScatterMinimumWidthPercentage();
            mSpacing = mBrushCanvasView.getBrush().getBrushSpacing();
            mRandomJitter = mBrushCanvasView.getBrush().getBrushRandomJitter();
            mIsJitterBothAxes = mBrushCanvasView.getBrush().isBrushRandomJitterBothAxes();

            mRandomSize = mBrushCanvasView.getBrush().getBrushRandomSize();
            mRandomRotation = mBrushCanvasView.getBrush().getBrushRandomRotation();
            mRandomFlow = mBrushCanvasView.getBrush().getBrushRandomFlow();
        }

        /**
         * Writes back through the canvas view's setters, the same route the controls use, not
         * through the brush object.
         */
        @Override
        public void revert()
        {
            mBrushCanvasView.setBrushDiameter(mDiameter);
            mBrushCanvasView.setScatterMinimumWidthPercentage(mScatterMinWidth);
            mBrushCanvasView.setBrushSpacing(mSpacing);
            mBrushCanvasView.setBrushRandomJitter(mRandomJitter);
            mBrushCanvasView.setRandomJitterBothAxes(mIsJitterBothAxes);

            mBrushCanvasView.setBrushRandomSize(mRandomSize);
            mBrushCanvasView.setBrushRandomRotation(mRandomRotation);
            mBrushCanvasView.setBrushRandomFlow(mRandomFlow);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_ps_brush_presets, container, false);

        // Only the reference is kept here; the snapshot is not taken until onResume.
        mMemento = new PsPresetsMemento(mBrushCanvasView);

        initAccordionHandlers(view);
        return view;
    }

    /**
     * Each listener gets an int progress that widens to the float setter, and the brush's current
     * value is loaded after the listener is attached.
     */
    private void initJitterAccordion(View view)
    {
        ProgressBarEditView jitterSize = (ProgressBarEditView) view.findViewById(R.id.accordion_jitter_size);

        jitterSize.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setBrushRandomSize(progress);
            }
        });
        jitterSize.setValue(mBrushCanvasView.getBrush().getBrushRandomSize());

        ProgressBarEditView jitterAngle = (ProgressBarEditView) view.findViewById(R.id.accordion_jitter_angle);
        jitterAngle.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setBrushRandomRotation(progress);
            }
        });
        jitterAngle.setValue(mBrushCanvasView.getBrush().getBrushRandomRotation());

        ProgressBarEditView jitterFlow = (ProgressBarEditView) view.findViewById(R.id.accordion_jitter_flow);
        jitterFlow.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setBrushRandomFlow(progress);
            }
        });
        jitterFlow.setValue(mBrushCanvasView.getBrush().getBrushRandomFlow());
    }

    /**
     * f turns a slider position into a spacing. Up to 50 the step is 2, so f(50) = 100; each later
     * step adds 18, so f(60) = 100 + 10*18 = 280. Positions below 1 are raised to 1, which gives a
     * floor of 2.
     */
    class PsSpacingMapFunction implements ProgressBarEditView.IProgressFunction
    {
        static final float pixelDensity = 18;

        @Override
        public int f(int slider)
        {
            if(slider < 1) slider = 1;

            if( slider <= 50 )
            {
                return Math.round(slider * 2);
            }else{
                return Math.round(100 + (slider-50)*pixelDensity);
            }
        }

        @Override
        public int inv(int value)
        {
            // Splits at 100, the value f gives at position 50; halves round up, so inv(37) =
            // round(18.5) = 19 and f(19) = 38. Above the split, inv(290) = round(50 + 190/18) =
            // round(60.56) = 61.
            if( value <= 100 )
            {
                return Math.round(value / 2.0F);
            }else{
                return Math.round(50+ (value-100)/pixelDensity);
            }
        }
    }

    private void initSpacingAccordion(View view)
    {
        ProgressBarEditView spacing = (ProgressBarEditView) view.findViewById(R.id.accordion_spacing_edit);
        // Only the spacing slider gets a progress function here; the scatter slider is left
        // without one.
        spacing.setProgressFunction(new PsSpacingMapFunction());
        spacing.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setBrushSpacing(progress);
            }
        });
        spacing.setValue(mBrushCanvasView.getBrush().getBrushSpacing());

        // Despite its id, this slider drives the brush's random jitter.
        ProgressBarEditView scatter = (ProgressBarEditView) view.findViewById(R.id.accordion_scatter_edit);
        scatter.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setBrushRandomJitter(progress);
            }
        });
        scatter.setValue(mBrushCanvasView.getBrush().getBrushRandomJitter());

        SwitchWithLabel bothAxes = (SwitchWithLabel) view.findViewById(R.id.axes_switch);
        bothAxes.setListener(new SwitchWithLabel.ISwitchWithLabelListener()
        {
            @Override
            public void OnCheckedChanged(boolean isChecked)
            {
                mBrushCanvasView.setRandomJitterBothAxes(isChecked);
            }
        });
        // SwitchCompat.setChecked calls its listener only when the state flips, so loading the
        // flag after attaching the listener can write it back to the canvas view once.
        bothAxes.setValue(mBrushCanvasView.getBrush().isBrushRandomJitterBothAxes());
    }

    /**
     * Identity from 2 to 50, then 9 per step, so f(60) = 50 + 10*9 = 140. Positions below 2 are
     * raised to 2.
     */
    class PsSizeMapFunction implements ProgressBarEditView.IProgressFunction
    {
        static final float pixelDensity = 9;

        @Override
        public int f(int slider)
        {
            if(slider < 2) slider = 2;

            if( slider <= 50 )
            {
                return slider;
            }else{
                return Math.round(50 + (slider-50)*pixelDensity);
            }
        }

        @Override
        public int inv(int value)
        {
            // No lower clamp here, so inv(1) = 1 although f never returns 1; above 50, inv(100) =
            // round(55.56) = 56.
            if( value <= 50 )
            {
                return value;
            }else{
                return Math.round(50+ (value-50)/pixelDensity);
            }
        }
    }

    private void initDefaultAccordion(View view)
    {
        ProgressBarEditView sizeEdit = (ProgressBarEditView) view.findViewById(R.id.accordian_default_size_edit);
        sizeEdit.setProgressFunction(new PsSizeMapFunction());
        sizeEdit.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setBrushDiameter(progress);
            }
        });
        sizeEdit.setValue(mBrushCanvasView.getBrush().getBrushDiameter());

        // This slider writes the scatter minimum width percentage, not the diameter.
        ProgressBarEditView minSizeEdit = (ProgressBarEditView) view.findViewById(R.id.accordion_default_min_size_edit);
        minSizeEdit.setListener(new ProgressBarEditView.IProgressBarEditListener()
        {
            @Override
            public void onValueChanged(int progress)
            {
                mBrushCanvasView.setScatterMinimumWidthPercentage(progress);
            }
        });
        minSizeEdit.setValue(mBrushCanvasView.getBrush().getScatterMinimumWidthPercentage());
    }

    private void initAngleAccordion(View view)
    {
        RadioGroup angleGroup = (RadioGroup) view.findViewById(R.id.radio_group_angle);
        // Sets the rotate type on the brush object directly rather than through a canvas setter,
        // so setBrushNeedsUpdate follows; it is raised even when checkedId matches none of the
        // three buttons.
        angleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                if (checkedId == R.id.radio_angle_directional )
                {
                    mBrushCanvasView.getBrush().setBrushRotateType(Brush.BrushRotateType.kBrushRotateFollow);
                }
                else if (checkedId == R.id.radio_angle_initial )
                {
                    mBrushCanvasView.getBrush().setBrushRotateType(Brush.BrushRotateType.kBrushRotateInitialDirection);
                }
                else if (checkedId == R.id.radio_angle_none)
                {
                    mBrushCanvasView.getBrush().setBrushRotateType(Brush.BrushRotateType.kBrushRotateNone);
                }
                mBrushCanvasView.setBrushNeedsUpdate(true);
            }
        });

        // The listener is already attached, so RadioGroup.check invokes it when the checked id
        // changes, writing the current type back and raising the update flag. A type outside these
        // three leaves the group unchecked.
        Brush.BrushRotateType rotationType = mBrushCanvasView.getBrush().getBrushRotateType();
        if( rotationType == Brush.BrushRotateType.kBrushRotateFollow )
        {
            angleGroup.check(R.id.radio_angle_directional);
        }else if( rotationType == Brush.BrushRotateType.kBrushRotateInitialDirection)
        {
            angleGroup.check(R.id.radio_angle_initial);
        }else if( rotationType == Brush.BrushRotateType.kBrushRotateNone)
        {
            angleGroup.check(R.id.radio_angle_none);
        }
    }

    /**
     * Three section ids: default, spacing and jitter. The angle group is wired in onResume but has
     * no entry here.
     */
    @Override
    int[] getAccordionIDs()
    {
        return new int[]{R.id.accordion_default,R.id.accordion_spacing,R.id.accordion_jitter};
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The four init calls run on every resume, rebuilding the listeners and reloading every
        // control from the brush.
        final View view = getView();
        initDefaultAccordion(view);
        initSpacingAccordion(view);
        initJitterAccordion(view);
        initAngleAccordion(view);

        // Taken last, so the revert baseline includes any values written back while the controls
        // were being filled.
        mMemento.save();
    }
}
