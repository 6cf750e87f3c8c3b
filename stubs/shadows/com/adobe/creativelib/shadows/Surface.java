// Stands in for the native brush engine: a canvas that strokes are drawn on. A stroke is drawn
// plainly, by stamping the brush texture (scaled to the brush width) along the touch points; the
// pixels are RGBA with rows bottom to top, as a GL read-back gives them.
package com.adobe.creativelib.shadows;

import java.util.HashMap;
import java.util.Map;

final class Surface {
    ShadowSharedBrushCanvas.Slots shared;
    Img pixels = new Img(0, 0, 4);
    int background;
    final boolean singleStroke;
    private final Map<Integer, Map<String, Object>> brushes = new HashMap<>();
    private final Map<Integer, float[]> last = new HashMap<>();
    private final Map<Integer, Img> stamps = new HashMap<>();

    Surface(boolean singleStroke) {
        this.singleStroke = singleStroke;
    }

    void resize(int w, int h) {
        pixels = new Img(Math.max(0, w), Math.max(0, h), 4);
        clear();
    }

    void clear() {
        for (int i = 0; i < pixels.w * pixels.h; i++) pixels.put(i % pixels.w, i / pixels.w, background);
    }

    synchronized void setBrush(long params, int touch) {
        brushes.put(touch, new HashMap<>(ShadowParameters.params(params)));
        stamps.remove(touch);
    }

    synchronized void begin(int touch) {
        if (singleStroke) clear();
        last.remove(touch);
    }

    synchronized void end(int touch) {
        last.remove(touch);
    }

    synchronized void add(float x, float y, int touch) {
        Map<String, Object> p = brushes.get(touch);
        if (p == null) return;
        Img stamp = stamps.computeIfAbsent(touch, t -> stamp(p));
        float[] from = last.get(touch);
        last.put(touch, new float[] {x, y});
        if (from == null) {
            draw(stamp, x, y);
            return;
        }
        float len = (float) Math.hypot(x - from[0], y - from[1]);
        int steps = (int) Math.ceil(len / Math.max(1f, stamp.w / 4f));
        for (int i = 1; i <= steps; i++) draw(stamp, from[0] + (x - from[0]) * i / steps, from[1] + (y - from[1]) * i / steps);
    }

    /** The brush image at brush size: its texture, inked in the brush colour when monochrome. */
    private Img stamp(Map<String, Object> p) {
        Object width = p.get("width");
        int size = Math.max(1, Math.min(512, Math.round(width instanceof Number ? ((Number) width).floatValue() : 20f)));
        Object tex = p.get("maintexture");
        if (p.get("maintextureshared") == ShadowParameters.SHARED && shared != null) tex = shared.images.get(0);
        Img src = tex instanceof Img && !((Img) tex).isEmpty() ? ((Img) tex).as(4) : null;
        Object opacity = p.get("opacity");
        float flow = opacity instanceof Number ? ((Number) opacity).floatValue() / 100f : 1f;
        boolean mono = Boolean.TRUE.equals(p.get("monochrome"));
        int color = p.get("color") instanceof Number ? ((Number) p.get("color")).intValue() : 0xff000000;
        Img stamp = src == null ? new Img(size, size, 4) : src.scaled(size, size);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int c;
                if (src == null) {
                    boolean in = Math.hypot(x + 0.5 - size / 2.0, y + 0.5 - size / 2.0) <= size / 2.0;
                    c = in ? color | 0xff000000 : 0;
                } else {
                    c = stamp.argb(x, y);
                    if (mono) c = ((c >>> 24) * (255 - Img.lum(c)) / 255) << 24 | (color & 0xffffff);
                }
                stamp.put(x, y, Math.round((c >>> 24) * Math.max(0f, Math.min(1f, flow))) << 24 | (c & 0xffffff));
            }
        }
        return stamp;
    }

    /** Lays the stamp over the pixels, centred on device point (cx, cy). */
    private void draw(Img stamp, float cx, float cy) {
        int x0 = Math.round(cx - stamp.w / 2f), y0 = Math.round(cy - stamp.h / 2f);
        for (int sy = 0; sy < stamp.h; sy++) {
            int y = y0 + sy;
            if (y < 0 || y >= pixels.h) continue;
            for (int sx = 0; sx < stamp.w; sx++) {
                int x = x0 + sx;
                int s = stamp.argb(sx, sy), a = s >>> 24;
                if (x < 0 || x >= pixels.w || a == 0) continue;
                int row = pixels.h - 1 - y, d = pixels.argb(x, row), da = d >>> 24;
                int oa = a + da * (255 - a) / 255;
                int out = oa << 24;
                for (int shift = 0; shift <= 16; shift += 8) {
                    int sc = s >> shift & 0xff, dc = d >> shift & 0xff;
                    out |= (oa == 0 ? 0 : (sc * a + dc * da * (255 - a) / 255) / oa) << shift;
                }
                pixels.put(x, row, out);
            }
        }
    }
}
