// Stands in for the native brush engine: the pixels behind an image, texture, thumbnail or
// tooltip. Rows are stored top to bottom, 1 byte per pixel (gray) or 4. The 4 bytes of a colour
// pixel are in the order Bitmap.copyPixelsToBuffer uses on the host (R, G, B, A on a device;
// A, R, G, B under Robolectric's legacy graphics), as the engine shares these buffers with Bitmaps.
package com.adobe.creativelib.shadows;

import android.graphics.Bitmap;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import javax.imageio.ImageIO;

final class Img {
    /** Byte offsets of alpha, red, green and blue in a colour pixel. */
    private static final int[] ARGB = new int[4];

    static {
        Bitmap probe = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        probe.setPixel(0, 0, 0xff112233);
        ByteBuffer b = ByteBuffer.allocate(4);
        probe.copyPixelsToBuffer(b);
        for (int i = 0; i < 4; i++) ARGB[(b.get(i) & 0xff) == 0xff ? 0 : (b.get(i) & 0xff) / 0x11] = i;
    }

    int w, h, ch;
    byte[] data;

    Img(int w, int h, int ch) {
        set(w, h, ch, new byte[w * h * ch]);
    }

    void set(int w, int h, int ch, byte[] data) {
        this.w = w;
        this.h = h;
        this.ch = ch;
        this.data = data;
    }

    void set(Img o) {
        set(o.w, o.h, o.ch, o.data.clone());
    }

    Img copy() {
        Img c = new Img(0, 0, ch);
        c.set(this);
        return c;
    }

    boolean isEmpty() {
        return w == 0 || h == 0;
    }

    static Img fromBuffer(Buffer buffer, int w, int h, int ch) {
        Img img = new Img(w, h, ch);
        ByteBuffer b = ((ByteBuffer) buffer).duplicate();
        b.position(0);
        b.get(img.data, 0, Math.min(img.data.length, b.remaining()));
        return img;
    }

    /** Pixel (x, y) as 0xAARRGGBB. */
    int argb(int x, int y) {
        int i = (y * w + x) * ch;
        if (ch == 1) {
            int g = data[i] & 0xff;
            return 0xff000000 | g << 16 | g << 8 | g;
        }
        int c = 0;
        for (int k = 0; k < 4; k++) c = c << 8 | (data[i + ARGB[k]] & 0xff);
        return c;
    }

    void put(int x, int y, int argb) {
        int i = (y * w + x) * ch;
        if (ch == 1) {
            data[i] = (byte) lum(argb);
            return;
        }
        for (int k = 0; k < 4; k++) data[i + ARGB[k]] = (byte) (argb >>> (24 - 8 * k));
    }

    static int lum(int argb) {
        return (299 * (argb >> 16 & 0xff) + 587 * (argb >> 8 & 0xff) + 114 * (argb & 0xff)) / 1000;
    }

    /** Same pixels in ch channels: gray is the luminance laid over white. */
    Img as(int channels) {
        Img o = new Img(w, h, channels);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = argb(x, y);
                if (channels == 1) {
                    int a = c >>> 24;
                    int g = (lum(c) * a + 255 * (255 - a)) / 255;
                    c = 0xff000000 | g << 16 | g << 8 | g;
                }
                o.put(x, y, c);
            }
        }
        return o;
    }

    Img flipY() {
        Img o = new Img(w, h, ch);
        int row = w * ch;
        for (int y = 0; y < h; y++) System.arraycopy(data, y * row, o.data, (h - 1 - y) * row, row);
        return o;
    }

    /** Nearest-neighbour copy at another size. */
    Img scaled(int nw, int nh) {
        Img o = new Img(nw, nh, ch);
        for (int y = 0; y < nh; y++) {
            for (int x = 0; x < nw; x++) o.put(x, y, argb(x * w / nw, y * h / nh));
        }
        return o;
    }

    byte[] png() {
        if (isEmpty()) return null;
        BufferedImage bi = new BufferedImage(w, h, ch == 1 ? BufferedImage.TYPE_BYTE_GRAY : BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) bi.setRGB(x, y, argb(x, y));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(bi, "png", out);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    static Img fromPng(byte[] png) throws IOException {
        BufferedImage bi = ImageIO.read(new ByteArrayInputStream(png));
        if (bi == null) throw new IOException("not a PNG image");
        boolean gray = bi.getType() == BufferedImage.TYPE_BYTE_GRAY;
        Img img = new Img(bi.getWidth(), bi.getHeight(), gray ? 1 : 4);
        for (int y = 0; y < img.h; y++) {
            for (int x = 0; x < img.w; x++) img.put(x, y, bi.getRGB(x, y));
        }
        return img;
    }

    /**
     * Histogram guesses for a black/white split, in percent: [0] and [2] lie between the split
     * (Otsu's threshold, [1]) and the dark and light means. True when nearly all pixels sit close
     * to one of the two means.
     */
    boolean bitone(float[] points) {
        int[] hist = new int[256];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) hist[lum(argb(x, y))]++;
        }
        long total = (long) w * h, sum = 0;
        for (int i = 0; i < 256; i++) sum += (long) i * hist[i];
        long n0 = 0, sum0 = 0;
        double best = -1;
        int t = 127;
        for (int i = 0; i < 256; i++) {
            n0 += hist[i];
            sum0 += (long) i * hist[i];
            long n1 = total - n0;
            if (n0 == 0 || n1 == 0) continue;
            double d = (double) sum0 / n0 - (double) (sum - sum0) / n1;
            double between = (double) n0 * n1 * d * d;
            if (between > best) {
                best = between;
                t = i;
            }
        }
        long c0 = 0, s0 = 0, near = 0;
        for (int i = 0; i <= t; i++) {
            c0 += hist[i];
            s0 += (long) i * hist[i];
        }
        float m0 = c0 == 0 ? 0 : (float) s0 / c0;
        float m1 = total == c0 ? 255 : (float) (sum - s0) / (total - c0);
        for (int i = 0; i < 256; i++) {
            if (Math.abs(i - m0) <= 32 || Math.abs(i - m1) <= 32) near += hist[i];
        }
        points[0] = (m0 + t) / 2 * 100 / 255;
        points[1] = t * 100f / 255;
        points[2] = (t + m1) / 2 * 100 / 255;
        return total > 0 && near >= total * 9 / 10;
    }
}
