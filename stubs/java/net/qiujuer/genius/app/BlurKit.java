package net.qiujuer.genius.app;

import android.graphics.Bitmap;

/**
 * Stand-in for the Genius-Android library (not served; see README): replaces
 * {@code net.qiujuer.genius.app.BlurKit}, whose blur is native code, with a box blur in Java.
 */
public class BlurKit {

    /**
     * Blurs every pixel with the mean of the (2 * radius + 1) square around it (a horizontal then
     * a vertical pass). Works on a copy unless canReuseInBitmap, then on the (mutable) bitmap.
     */
    public static Bitmap blurNatively(Bitmap original, int radius, boolean canReuseInBitmap) {
        Bitmap bitmap = canReuseInBitmap ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        boxPass(pixels, temp, w, h, 1, w, radius);
        boxPass(temp, pixels, h, w, w, 1, radius);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages along lines of length len (step apart in the array); there are count lines, lineStep
     * apart. Edge pixels are repeated beyond the ends.
     */
    private static void boxPass(int[] in, int[] out, int len, int count, int step, int lineStep, int r) {
        int size = 2 * r + 1;
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            int a = 0, red = 0, g = 0, b = 0;
            for (int i = -r; i <= r; i++) {
                int p = in[base + clamp(i, len) * step];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < len; i++) {
                out[base + i * step] = (a / size) << 24 | (red / size) << 16 | (g / size) << 8 | (b / size);
                int add = in[base + clamp(i + r + 1, len) * step];
                int sub = in[base + clamp(i - r, len) * step];
                a += (add >>> 24) - (sub >>> 24);
                red += ((add >> 16) & 0xff) - ((sub >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((sub >> 8) & 0xff);
                b += (add & 0xff) - (sub & 0xff);
            }
        }
    }

    private static int clamp(int i, int len) {
        return i < 0 ? 0 : (i >= len ? len - 1 : i);
    }
}
