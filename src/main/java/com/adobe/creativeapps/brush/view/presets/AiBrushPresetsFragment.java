/*
 * Presets screen with a single brush-size section: a slider in the default accordion drives the
 * canvas brush diameter. A memento records the diameter each time the fragment resumes, so it can
 * be written back later.
 */
package com.adobe.creativeapps.brush.view.presets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;

public class AiBrushPresetsFragment extends PresetsFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ai_brush_presets, container, false);
        // The memento keeps the canvas view reference passed here, so it acts on whatever view the
        // base class held when the fragment's view was created.
        mMemento = new AiPresetsMemento(mBrushCanvasView);
        initAccordionHandlers(view);
        return view;
    }

    class AiPresetsMemento extends PresetsMemento {
        DrawingCanvasSurfaceView mBrushCanvasView;
        private float mBrushSize;

        public AiPresetsMemento(DrawingCanvasSurfaceView brushCanvasView) {
            super();
            mBrushCanvasView = brushCanvasView;
        }

        @Override
        public void save() {
            // Snapshot of the current diameter. revert writes back exactly this value, so calling
            // revert before any save sets the diameter to 0.
            mBrushSize = mBrushCanvasView.getBrush().getBrushDiameter();
        }

        @Override
        public void revert() {
            mBrushCanvasView.setBrushDiameter(mBrushSize);
        }
    }

    private void initDefaultAccordion(View view) {
        ProgressBarEditView size = (ProgressBarEditView) view.findViewById(R.id.accordian_default_size_edit);
        size.setListener(new ProgressBarEditView.IProgressBarEditListener() {
            @Override
            public void onValueChanged(int progress) {
                mBrushCanvasView.setBrushDiameter(progress);
            }
        });
        // Shows the current diameter on the slider. setValue keeps the listener from firing, so
        // this does not write a rounded diameter back to the canvas.
        size.setValue(mBrushCanvasView.getBrush().getBrushDiameter());
    }

    @Override
    int[] getAccordionIDs() {
        final int[] buttonIds = {
                R.id.accordion_default
        };

        return buttonIds;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The slider is bound before save runs. Binding does not change the diameter, so the
        // snapshot holds the value the fragment resumed with.
        initDefaultAccordion(getView());
        mMemento.save();
    }
}
