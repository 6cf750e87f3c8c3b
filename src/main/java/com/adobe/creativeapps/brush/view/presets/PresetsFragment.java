package com.adobe.creativeapps.brush.view.presets;

import android.app.Fragment;
import android.net.Uri;
import android.view.View;

import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;

/**
 * Base of the settings panels of one brush target type. The panel edits the brush of the shared
 * preview canvas; its memento holds the values shown when the panel resumed, so revert undoes the
 * edits made since.
 */
public abstract class PresetsFragment extends Fragment {

    /**
     * Snapshot of the settings a panel edits.
     */
    public static abstract class PresetsMemento {
        public abstract void save();

        public abstract void revert();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    protected DrawingCanvasSurfaceView mBrushCanvasView;
    protected PresetsMemento mMemento;

    /**
     * Must be called before the panel's view is created: the memento is built with this canvas.
     */
    public void setCanvas(DrawingCanvasSurfaceView canvasView) {
        mBrushCanvasView = canvasView;
    }

    public void revert() {
        // Nothing to restore before the panel's view was created.
        if (mMemento != null) {
            mMemento.revert();
        }
    }

    /**
     * Ids of the accordion headers of the panel's layout.
     */
    abstract int[] getAccordionIDs();

    protected void initAccordionHandlers(View view) {
        AccordionClickListener listener = new AccordionClickListener();
        for (int id : getAccordionIDs()) {
            View header = view.findViewById(id);
            if (header != null) {
                header.setOnClickListener(listener);
            }
        }
    }
}
