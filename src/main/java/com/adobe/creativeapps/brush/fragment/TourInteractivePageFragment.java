/*
 * Shows an interactive tour page where the user draws on a live canvas with one of three preset
 * brushes and can clear it again. The header and body string resources are chosen before the
 * layout is inflated. The canvas reports that it is ready through a main-thread Handler, and only
 * then is a touch controller installed and the grass brush applied. The inner controller ties
 * drawing gestures to the rest of the screen: a touch turns the clear button active and locks the
 * view pager so strokes don't turn the page, and lifting a finger unlocks it and records a usage
 * event.
 */
package com.adobe.creativeapps.brush.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.analytics.AppAnalytics;
import com.adobe.creativeapps.brush.controller.DrawingViewController;
import com.adobe.creativeapps.brush.model.Brush;
import com.adobe.creativeapps.brush.view.CanvasSurfaceView;
import com.adobe.creativeapps.brush.view.CustomViewPager;
import com.adobe.creativeapps.brush.view.DrawingCanvasSurfaceView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TourInteractivePageFragment extends Fragment {

    /**
     * Canvas that receives the strokes; its touch handling is only set up after it posts
     * MSG_VIEW_INITIALIZED to the handler below.
     */
    private DrawingCanvasSurfaceView mDrawingCanvasView;
    /**
     * Held weakly so the fragment does not keep the pager alive; it is set through setViewPager
     * and read on every touch down and up.
     */
    private WeakReference<CustomViewPager> mViewPager;
    private CardView mUndoCardView;
    private TextView mUndoText;

    /**
     * String resource IDs, with -1 meaning none was set; initializeContents fills both before the
     * layout is inflated.
     */
    private int mAppTourPageHeader = -1;
    private int mAppTourPageContent1 = -1;

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Must run before the text views are filled below, otherwise the header would still be -1.
        initializeContents();

        View rootView = inflater.inflate(getLayout(), container, false);

        mDrawingCanvasView = (DrawingCanvasSurfaceView) rootView.findViewById(R.id.drawingBrushCanvasView);

        // Created without a Looper, so it delivers on the thread calling onCreateView, which for a
        // fragment is the main thread; the canvas posts to it with itself as msg.obj.
        Handler uiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what) {
                    // the canvas view reports that it has been initialized
                    case CanvasSurfaceView.MSG_VIEW_INITIALIZED:
                        viewInitialized((CanvasSurfaceView) msg.obj);
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
        mDrawingCanvasView.setUIThreadHandler(uiHandler);


        mUndoCardView = (CardView) rootView.findViewById(R.id.undobutton_cardview);
        mUndoText = (TextView) rootView.findViewById(R.id.undobutton);
        mUndoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns the button to its idle state, with the try-it label and disabled color,
                // and wipes the canvas; the next touch on the canvas makes the button active
                // again.
                mUndoText.setText(R.string.IDS_TUTORIAL_TRY_IT);
                mUndoCardView.setCardBackgroundColor(getResources().getColor(R.color.try_button_disabled));
                mDrawingCanvasView.clear();
            }
        });

        TextView heading = (TextView) rootView.findViewById(R.id.tour_tagline);
        heading.setText(getAppTourPageHeader());
        heading.setVisibility(View.VISIBLE);

        TextView tour_description1 = (TextView) rootView.findViewById(R.id.tour_description1);
        // The body view is optional in the layout, and -1 means there is no body text, so in
        // either case the view keeps the visibility the layout gives it.
        if (tour_description1 != null) {
            if (mAppTourPageContent1 != -1) {
                tour_description1.setText(mAppTourPageContent1);
                tour_description1.setVisibility(View.VISIBLE);
            }
        }
        final RadioButton grass = (RadioButton) rootView.findViewById(R.id.brush_grass);
        final RadioButton arrow = (RadioButton) rootView.findViewById(R.id.brush_arrow);
        final RadioButton vector = (RadioButton) rootView.findViewById(R.id.brush_vector);
        // Grass is checked up front to match the brush that viewInitialized applies once the
        // canvas is ready.
        grass.setChecked(true);
        grass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBrush(BrushApplication.getGrassBrush());
            }
        });
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBrush(BrushApplication.getArrowBrush());
            }
        });
        vector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setBrush(BrushApplication.getVectorBrush());
            }
        });

        return rootView;
    }

    /**
     * Must be called before the user first touches the canvas, because the touch controller
     * dereferences this reference on down and up events.
     */
    public void setViewPager(CustomViewPager viewPager) {
        mViewPager = new WeakReference<>(viewPager);
    }

    private int getLayout() {
        return R.layout.fragment_tour_interactive_page;
    }

    @SuppressWarnings("SameParameterValue")
    public void setAppTourPageContent(int body) {
        mAppTourPageContent1 = body;
    }

    public void setBrush(Brush brush) {
        mDrawingCanvasView.setBrush(brush);
    }

    @SuppressWarnings("WeakerAccess")
    private int getAppTourPageHeader() {
        return mAppTourPageHeader;
    }

    private void setAppTourPageHeader(int appTourPageHeader) {
        this.mAppTourPageHeader = appTourPageHeader;
    }

    private void initializeContents() {
        setAppTourPageHeader(R.string.IDS_TOUR_EXPRESSIVE_TOOL_HEADING);
        setAppTourPageContent(R.string.IDS_TOUR_EXPRESSIVE_TOOL_BODY);
    }

    /**
     * Runs once the canvas reports it is initialized; the brush is set here rather than in
     * onCreateView so it reaches a canvas that is ready for it.
     */
    private void viewInitialized(CanvasSurfaceView view) {
        DrawingViewController mDrawingViewController = new DrawingViewControllerWrapper(mDrawingCanvasView);
        mDrawingCanvasView.setTouchDelegate(mDrawingViewController);

        setBrush(BrushApplication.getGrassBrush());
    }

    /**
     * Controller that passes every event on to DrawingViewController and adds screen-level side
     * effects around it.
     */
    private class DrawingViewControllerWrapper extends DrawingViewController {

        public DrawingViewControllerWrapper(DrawingCanvasSurfaceView canvasView) {
            super(canvasView);
        }

        @Override
        public boolean onTouchEvent(@NonNull MotionEvent event) {
            String trackingID = "canvasUsage";
            int action = event.getAction();
            Map<String, Object> dictionary = null;

            // Masking drops the pointer index bits, so a second finger going down on index 1
            // (action 0x0105) is seen as ACTION_POINTER_DOWN (0x05).
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    mUndoCardView.setCardBackgroundColor(getResources().getColor(R.color.teal));
                    mUndoText.setText(R.string.IDS_ERASER_CLEAR);
                    // Locking the pager keeps a horizontal stroke from being taken as a page swipe
                    // while drawing.
                    mViewPager.get().setLocked(true);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    // Any finger lifting unlocks the pager and prepares one analytics entry for
                    // the stroke.
                    mViewPager.get().setLocked(false);
                    dictionary = new HashMap<>();
                    dictionary.put("mobile.brush.usage.Canvas", "frontCanvas.draw");
                    break;
            }
            // The stroke is handled first; the analytics event is sent only afterwards and only
            // for up events, the only case where dictionary was created.
            boolean retVal = super.onTouchEvent(event);
            if (dictionary != null)
                AppAnalytics.trackActionWithId(trackingID, dictionary);
            return retVal;
        }
    }
}
