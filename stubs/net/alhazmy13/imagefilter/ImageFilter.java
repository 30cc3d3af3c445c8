// Stand-in for the ImageFilter library (net.alhazmy13.imagefilter), which no registry serves here:
// each filter is a short transform of the pixels into a new bitmap, the input left as it was.
package net.alhazmy13.imagefilter;

import android.graphics.Bitmap;
import android.graphics.Color;

public class ImageFilter {

    public enum Filter {
        GRAY, RELIEF, AVERAGE_BLUR, OIL, NEON, PIXELATE, TV, INVERT, BLOCK, OLD, SHARPEN, LIGHT,
        LOMO, HDR, GAUSSIAN_BLUR, SOFT_GLOW, SKETCH, MOTION_BLUR, GOTHAM
    }

    private static final float[] EDGES = {-1, -1, -1, -1, 8, -1, -1, -1, -1};

    public static Bitmap applyFilter(Bitmap bitmap, Filter filter) {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] p = new int[w * h];
        bitmap.getPixels(p, 0, w, 0, 0, w, h);
        switch (filter) {
            case GRAY: p = colors(p, new float[]{.3f, .59f, .11f, .3f, .59f, .11f, .3f, .59f, .11f}, 0); break;
            case OLD: p = colors(p, new float[]{.39f, .77f, .19f, .35f, .69f, .17f, .27f, .53f, .13f}, 0); break;
            case GOTHAM: p = colors(p, new float[]{.5f, .4f, .1f, .4f, .5f, .1f, .4f, .4f, .6f}, -20); break;
            case INVERT: p = colors(p, new float[]{-1, 0, 0, 0, -1, 0, 0, 0, -1}, 255); break;
            case LIGHT: p = colors(p, new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1}, 50); break;
            case LOMO: p = colors(p, new float[]{1.4f, -.2f, -.2f, -.2f, 1.4f, -.2f, -.2f, -.2f, 1.4f}, -15); break;
            case RELIEF: p = kernel(p, w, h, new float[]{-2, -1, 0, -1, 1, 1, 0, 1, 2}, 1, 0); break;
            case AVERAGE_BLUR: p = kernel(p, w, h, new float[]{1, 1, 1, 1, 1, 1, 1, 1, 1}, 9, 0); break;
            case GAUSSIAN_BLUR: p = kernel(p, w, h, new float[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 0); break;
            case MOTION_BLUR: p = kernel(p, w, h, new float[]{1, 0, 0, 0, 1, 0, 0, 0, 1}, 3, 0); break;
            case SOFT_GLOW: p = kernel(p, w, h, new float[]{1, 2, 1, 2, 4, 2, 1, 2, 1}, 16, 30); break;
            case SHARPEN: p = kernel(p, w, h, new float[]{0, -1, 0, -1, 5, -1, 0, -1, 0}, 1, 0); break;
            case HDR: p = kernel(p, w, h, new float[]{-1, -1, -1, -1, 9, -1, -1, -1, -1}, 1, 0); break;
            case NEON: p = kernel(p, w, h, EDGES, .5f, 0); break;
            case SKETCH: p = colors(kernel(p, w, h, EDGES, 1, 0), new float[]{-.3f, -.59f, -.11f, -.3f, -.59f, -.11f, -.3f, -.59f, -.11f}, 255); break;
            case PIXELATE: p = blocks(p, w, h, 8); break;
            case OIL: p = blocks(p, w, h, 3); break;
            case BLOCK:
                p = colors(p, new float[]{.3f, .59f, .11f, .3f, .59f, .11f, .3f, .59f, .11f}, 0);
                for (int i = 0; i < p.length; i++) {
                    p[i] = (p[i] & 0xff000000) | (Color.red(p[i]) < 128 ? 0 : 0xffffff);
                }
                break;
            case TV:
                for (int i = 0; i < p.length; i++) {
                    if ((i / w) % 2 == 1) {
                        p[i] = (p[i] & 0xff000000) | ((p[i] >> 1) & 0x7f7f7f);
                    }
                }
                break;
        }
        return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888);
    }

    // Each colour channel from a 3x3 matrix over red, green and blue, plus an offset.
    private static int[] colors(int[] p, float[] m, float offset) {
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int r = Color.red(p[i]), g = Color.green(p[i]), b = Color.blue(p[i]);
            out[i] = Color.argb(Color.alpha(p[i]),
                    clamp(m[0] * r + m[1] * g + m[2] * b + offset),
                    clamp(m[3] * r + m[4] * g + m[5] * b + offset),
                    clamp(m[6] * r + m[7] * g + m[8] * b + offset));
        }
        return out;
    }

    // A 3x3 convolution, the edge pixels repeated beyond the border.
    private static int[] kernel(int[] p, int w, int h, float[] k, float divisor, float offset) {
        int[] out = new int[p.length];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float r = 0, g = 0, b = 0;
                for (int j = 0; j < 9; j++) {
                    int c = p[Math.min(h - 1, Math.max(0, y + j / 3 - 1)) * w + Math.min(w - 1, Math.max(0, x + j % 3 - 1))];
                    r += k[j] * Color.red(c);
                    g += k[j] * Color.green(c);
                    b += k[j] * Color.blue(c);
                }
                out[y * w + x] = Color.argb(Color.alpha(p[y * w + x]),
                        clamp(r / divisor + offset), clamp(g / divisor + offset), clamp(b / divisor + offset));
            }
        }
        return out;
    }

    // Each size x size block takes its average colour.
    private static int[] blocks(int[] p, int w, int h, int size) {
        int[] out = new int[p.length];
        for (int by = 0; by < h; by += size) {
            for (int bx = 0; bx < w; bx += size) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++) {
                        r += Color.red(p[y * w + x]);
                        g += Color.green(p[y * w + x]);
                        b += Color.blue(p[y * w + x]);
                        n++;
                    }
                }
                for (int y = by; y < Math.min(h, by + size); y++) {
                    for (int x = bx; x < Math.min(w, bx + size); x++) {
                        out[y * w + x] = Color.argb(Color.alpha(p[y * w + x]), r / n, g / n, b / n);
                    }
                }
            }
        }
        return out;
    }

    private static int clamp(float v) {
        return (int) Math.max(0, Math.min(255, v));
    }
}
