/*
 * Holds one fixed, ordered sequence of 59 points, each an immutable triple of x, y and t floats.
 * The sequence is built once in a static initializer when the class is first loaded and handed out
 * through a single static accessor. Across the sequence x never decreases and t strictly
 * increases, so callers can walk the list front to back as one ordered path. The list is a single
 * shared instance for the whole process, and nothing copies it, so every caller gets the same
 * object and any change one caller makes is seen by all later callers.
 */
package com.adobe.creativeapps.brush.view;

import java.util.ArrayList;

public class Wiggles {
    /**
     * Immutable value holder: the three fields are final and are set only in the constructor, so a
     * point cannot change after it is built and can sit in several lists at once.
     */
    public static class SimpleTouchPoint {
        public final float x;
        public final float y;
        public final float t;
        public SimpleTouchPoint(float _x, float _y, float _t) {
            x = _x;
            y = _y;
            t = _t;
        }
    }

    /**
     * The static block below fills this list before any code can read it, because class
     * initialization finishes before the field or the accessor is first used. The field is
     * package-private and mutable, so other code in this package can also add to it or clear it
     * directly.
     */
    static final ArrayList<SimpleTouchPoint> thumbnailTouchPoints = new ArrayList<>();
    static {
        // Entries must stay in this order, because the list is returned as is and its order is the
        // order callers receive. Each entry's t is larger than the one before: the first two
        // differ by 109.63 - 91.52 = 18.11, while some later steps are wider, such as 976.57 to
        // 1027.33, a gap of 50.76.
        thumbnailTouchPoints.add(new SimpleTouchPoint(20F, 167F, 91.52F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(29F, 167F, 109.63F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(44F, 167F, 126.2F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(60F, 164F, 143.51F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(85F, 160F, 160.62F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(101F, 156F, 177.38F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(115F, 152F, 194.36F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(126F, 148F, 211.44F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(137F, 144F, 228.64F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(150F, 140F, 245.67F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(159F, 137F, 263.99F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(170F, 133F, 280.11F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(178F, 131F, 297.75F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(182F, 131F, 314.36F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(205F, 126F, 346.91F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(214F, 124F, 364.4F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(223F, 121F, 380.65F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(232F, 118F, 397.57F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(240F, 114F, 414.21F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(249F, 111F, 433.02F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(259F, 107F, 452.16F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(285F, 97F, 482.25F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(296F, 93F, 499.47F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(305F, 89F, 516.43F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(313F, 85F, 535.71F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(333F, 77F, 567.62F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(336F, 75F, 584.36F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(347F, 72F, 601.2F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(353F, 71F, 618.17F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(359F, 69F, 635.23F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(365F, 67F, 651.93F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(372F, 65F, 669.19F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(380F, 63F, 686.7F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(388F, 61F, 703.31F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(398F, 60F, 720.41F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(413F, 60F, 737.26F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(419F, 60F, 754.96F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(429F, 60F, 772.16F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(440F, 63F, 788.6F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(451F, 65F, 805.45F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(461F, 67F, 823F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(473F, 70F, 840.05F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(482F, 73F, 856.91F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(491F, 76F, 873.75F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(499F, 81F, 890.79F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(512F, 87F, 908.02F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(529F, 93F, 925F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(544F, 97F, 942.17F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(555F, 101F, 959.24F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(570F, 105F, 976.57F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(588F, 109F, 1027.33F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(590F, 110F, 1044.54F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(591F, 110F, 1061.23F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(594F, 112F, 1099.53F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(597F, 114F, 1117.15F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(601F, 115F, 1134.01F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(604F, 117F, 1151.01F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(611F, 121F, 1201.87F));
        thumbnailTouchPoints.add(new SimpleTouchPoint(612F, 121F, 1219.48F));
    }

    /**
     * Returns the shared static list itself, not a copy. A caller that needs to modify the list or
     * reorder it should copy it first, because any change here alters what every later caller
     * receives.
     */
    public static ArrayList<SimpleTouchPoint> defaultThumbnailTouchPoints() {
        return thumbnailTouchPoints;
    }
}
