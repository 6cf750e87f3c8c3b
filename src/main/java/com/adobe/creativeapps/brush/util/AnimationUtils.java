/*
 * Plays the zoom_in_top and zoom_out_top view animations and switches the view's visibility around
 * them. zoomInTop makes the view visible before animating and runs a callback when the animation
 * ends; zoomOutTop sets the view to GONE once its animation ends. zoomInZoomOut chains the two,
 * waiting a given delay between them through RunUtils.
 */
package com.adobe.creativeapps.brush.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import com.adobe.creativeapps.brush.R;

public class AnimationUtils {

    public static void zoomInTop(final Context context, final View view, final Runnable afterAnimation) {

        Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.zoom_in_top);

        // The view is made visible before the animation starts, so it is on screen for the whole
        // zoom-in.
        view.setVisibility(View.VISIBLE);

        // set the animation listener
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Runs only when the animation ends; a null afterAnimation throws at this point.
                afterAnimation.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animation);
    }

    public static void zoomOutTop(final Context context, final View view) {
        Animation animation = android.view.animation.AnimationUtils.loadAnimation(context, R.anim.zoom_out_top);

        // set the animation listener
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hiding only at the end keeps the view drawn during the zoom-out.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        view.startAnimation(animation);
    }

    public static void zoomInZoomOut(final Context context, final View view, final int visibilityDuration) {
        zoomInTop(context, view, new Runnable() {
            @Override
            public void run() {
                // The pause starts after the zoom-in ends, and visibilityDuration is passed
                // unchanged to RunUtils.runAfterDelay.
                RunUtils.runAfterDelay(new Runnable() {
                    @Override
                    public void run() {
                        AnimationUtils.zoomOutTop(context, view);
                    }
                }, visibilityDuration);
            }
        });
    }
}
