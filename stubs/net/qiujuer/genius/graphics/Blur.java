// Stand-in for the Genius-Android graphics library (not served by Maven Central): the stack blur,
// written in plain Java over the bitmap's pixel array.
package net.qiujuer.genius.graphics;

import android.graphics.Bitmap;

/**
 * Stack blur: every pixel becomes the average of its neighbours within the radius, weighted by
 * (radius + 1 - distance), done once along the rows and once along the columns. Edge pixels are
 * repeated past the border.
 */
public final class Blur {

    private Blur() {
    }

    /**
     * Blurs the bitmap with the given radius in pixels. A mutable bitmap is blurred in place and
     * returned; an immutable one is copied first and the blurred copy is returned. A radius below
     * 1 returns the bitmap unchanged; null gives null.
     */
    public static Bitmap onStackBlur(Bitmap original, int radius) {
        if (original == null || original.isRecycled()) {
            return null;
        }
        if (radius < 1) {
            return original;
        }
        Bitmap bitmap = original.isMutable() ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] line = new int[Math.max(w, h)];
        int[] out = new int[Math.max(w, h)];
        for (int y = 0; y < h; y++) {
            System.arraycopy(pixels, y * w, line, 0, w);
            blurLine(line, out, w, radius);
            System.arraycopy(out, 0, pixels, y * w, w);
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                line[y] = pixels[y * w + x];
            }
            blurLine(line, out, h, radius);
            for (int y = 0; y < h; y++) {
                pixels[y * w + x] = out[y];
            }
        }

        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * One-dimensional pass over n pixels. The weighted sum S(x) = sum of (r + 1 - |i|) * p[x + i]
     * for |i| <= r moves on by S(x + 1) = S(x) + ahead(x) - behind(x), where ahead(x) sums
     * p[x + 1 .. x + r + 1] and behind(x) sums p[x - r .. x]; both sums slide by one pixel per step.
     */
    private static void blurLine(int[] in, int[] out, int n, int r) {
        int div = (r + 1) * (r + 1);
        int sumA = 0, sumR = 0, sumG = 0, sumB = 0;
        int aheadA = 0, aheadR = 0, aheadG = 0, aheadB = 0;
        int behindA = 0, behindR = 0, behindG = 0, behindB = 0;

        for (int i = -r; i <= r + 1; i++) {
            int p = in[clamp(i, n)];
            int a = p >>> 24;
            int red = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            if (i <= r) {
                int weight = r + 1 - Math.abs(i);
                sumA += a * weight;
                sumR += red * weight;
                sumG += g * weight;
                sumB += b * weight;
            }
            if (i <= 0) {
                behindA += a;
                behindR += red;
                behindG += g;
                behindB += b;
            } else {
                aheadA += a;
                aheadR += red;
                aheadG += g;
                aheadB += b;
            }
        }

        for (int x = 0; x < n; x++) {
            out[x] = ((sumA / div) << 24) | ((sumR / div) << 16) | ((sumG / div) << 8) | (sumB / div);

            sumA += aheadA - behindA;
            sumR += aheadR - behindR;
            sumG += aheadG - behindG;
            sumB += aheadB - behindB;

            // p[x + 1] moves from ahead to behind; p[x + r + 2] enters ahead; p[x - r] leaves behind.
            int moving = in[clamp(x + 1, n)];
            int entering = in[clamp(x + r + 2, n)];
            int leaving = in[clamp(x - r, n)];
            aheadA += (entering >>> 24) - (moving >>> 24);
            aheadR += ((entering >> 16) & 0xff) - ((moving >> 16) & 0xff);
            aheadG += ((entering >> 8) & 0xff) - ((moving >> 8) & 0xff);
            aheadB += (entering & 0xff) - (moving & 0xff);
            behindA += (moving >>> 24) - (leaving >>> 24);
            behindR += ((moving >> 16) & 0xff) - ((leaving >> 16) & 0xff);
            behindG += ((moving >> 8) & 0xff) - ((leaving >> 8) & 0xff);
            behindB += (moving & 0xff) - (leaving & 0xff);
        }
    }

    private static int clamp(int i, int n) {
        return i < 0 ? 0 : (i >= n ? n - 1 : i);
    }
}
