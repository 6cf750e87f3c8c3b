package com.adobe.creativeapps.brush.model;

import android.content.Context;

/**
 * Demo strokes drawn by the previews, the tour and the test canvases. Each stroke is a flat list
 * of x, y, t triples in density-independent units (t in milliseconds); callers scale x and y by
 * {@link #getScaleFactor()} and shift y by the stroke's entry in {@link #offsets}.
 */
public class StrokeFactory {

    private static float sScaleFactor = 1.0f;

    /** Strokes: 0 straight line, 1 preview wave, 2 loop, 3 zig-zag, 4 and 5 short test waves. */
    public static final double[][] points = {
            wave(40, 16, 344, 60, 0, 0, 800),
            wave(60, 16, 344, 60, 36, 1.5, 1200),
            loop(60, 180, 60, 40, 1200),
            wave(24, 16, 344, 60, 40, 6, 800),
            wave(30, 10, 310, 100, 50, 1, 1000),
            wave(20, 4, 60, 32, 16, 1, 1000)
    };

    /** Vertical offset in pixels of each stroke. */
    public static final int[] offsets = {0, 0, 0, 0, 0, 0};

    public static void initScaleFactor(Context context) {
        sScaleFactor = context.getResources().getDisplayMetrics().density;
    }

    public static float getScaleFactor() {
        return sScaleFactor;
    }

    private static double[] wave(int n, double x0, double x1, double yMid, double amplitude,
                                 double cycles, double duration) {
        double[] stroke = new double[n * 3];
        for (int i = 0; i < n; i++) {
            double f = (double) i / (n - 1);
            stroke[i * 3] = x0 + (x1 - x0) * f;
            stroke[i * 3 + 1] = yMid - amplitude * Math.sin(2 * Math.PI * cycles * f);
            stroke[i * 3 + 2] = duration * f;
        }
        return stroke;
    }

    private static double[] loop(int n, double cx, double cy, double radius, double duration) {
        double[] stroke = new double[n * 3];
        for (int i = 0; i < n; i++) {
            double f = (double) i / (n - 1);
            double a = 2 * Math.PI * f;
            stroke[i * 3] = cx - 2 * radius + 4 * radius * f + radius * Math.sin(a);
            stroke[i * 3 + 1] = cy - radius * Math.cos(a) + radius;
            stroke[i * 3 + 2] = duration * f;
        }
        return stroke;
    }
}
