package com.adobe.creativeapps.brush.coachmarks;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.adobe.creativeapps.brush.BrushApplication;
import com.adobe.creativeapps.brush.R;
import com.adobe.creativeapps.brush.util.ScreenUtil;

/**
 * Shows coach mark tooltips in a full-screen window overlay.
 */
public class CoachMark {

    private Context context;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private WindowManager mWM;
    private View coachView;

    public CoachMark(Context initContext) {
        context  = initContext;
        mWM = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mParams.x = 0;
        mParams.y = 0;
        mParams.format = PixelFormat.TRANSLUCENT;
        mParams.gravity = Gravity.TOP | Gravity.LEFT;
        mParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        // FLAG_NOT_FOCUSABLE leaves key input with the window underneath, while touches still
        // reach the overlay.
        mParams.flags =   WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON|
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
    }

    public int getStatusBarHeight() {
        int result = 0;
        // The identifier is looked up by name at runtime; a result of 0 means not found, and the
        // height then stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void showCoachMark(int title, int body, View attachToView, boolean bAtCentre) {
        int cOffset = this.getStatusBarHeight();
        int appOrientation = BrushApplication.getOrientation();
        int heightc = (int) ScreenUtil.getHeightInPx(appOrientation)-cOffset;

        //get the on screen coords of the attached view
        final int[] location = new int[2];
        attachToView.getLocationOnScreen(location);
        int absX = location[0];
        // Screen coordinates include the status bar; subtracting cOffset puts absY in the same
        // frame as heightc, which also excludes it.
        int absY = location[1]-cOffset; // make the y coordinate relative to the area below the status bar
        int aViewWidth = attachToView.getWidth();
        int aViewHeight = attachToView.getHeight();

        int caretX = absX+aViewWidth/2;
        int caretY;
        Boolean bUpwardTip;
        if (bAtCentre) {
            //if the coach mark needs to be centred at the source view
            caretY = absY+aViewHeight/2;
            bUpwardTip = caretY<heightc/2;
        }
        else {
            // if the coach mark is a command style that needs to be a grounded tip
            // we will be able to point the tip to one of two places at the bottom or at the top
            caretY = absY>heightc-absY-aViewHeight?absY:absY+aViewHeight;
            // True when the space above the view is no larger than the space below it, so the tip
            // points up into the view from below; this matches caretY choosing the bottom edge in
            // that case.
            bUpwardTip = absY<=heightc-absY-aViewHeight?true:false;
        }

        // now that we know where to center the tip in the Y we can let the message render
        showCoachMarkWithFlags(title, body, caretX, caretY, bUpwardTip);
    }

    public void showCoachMark(int title, int body, int X, int Y) {
       // A null tip direction is passed through to CoachMarksFullScreenContainer unchanged.
       this.showCoachMarkWithFlags(title, body, X, Y, null);
    }

    public void showCoachMarkWithFlags(int title, int body, int X, int Y,
                                       Boolean bUpwardTip) {
        final View mView = new CoachMarksFullScreenContainer(context, X, Y, bUpwardTip);
        coachView = mView;

        TextView tv = (TextView )mView.findViewById(R.id.title_msg);
        TextView bv = (TextView )mView.findViewById(R.id.body_msg);
        tv.setText(title);
        bv.setText(body);
        mView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWM.removeView(mView);
            }
        });
        // The overlay is full screen and not focusable, and it stays until it is tapped; each call
        // adds a new window, and coachView keeps only the latest one.
        mWM.addView(mView, mParams);
    }
}
