/*
 * Stand-in (stubs/) for the phone firmware's blur, amigo.widget.blur.AmigoBlur, which the launcher
 * looks up by reflection and which no registry serves. It blurs the bitmap in place: a box blur of
 * the given radius, run across the rows and then down the columns, as many times as asked.
 */
package amigo.widget.blur;

import android.graphics.Bitmap;

public class AmigoBlur {
    private static final AmigoBlur INSTANCE = new AmigoBlur();

    public static AmigoBlur getInstance() {
        return INSTANCE;
    }

    /** Blurs the width x height pixels of a mutable bitmap with the radius, passes times (at least once). */
    public void nativeProcessBitmap(Bitmap bitmap, int radius, int width, int height, int passes) {
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] line = new int[Math.max(width, height)];
        for (int pass = 0; pass < Math.max(1, passes); pass++) {
            for (int y = 0; y < height; y++) {
                blurLine(pixels, y * width, 1, width, radius, line);
            }
            for (int x = 0; x < width; x++) {
                blurLine(pixels, x, width, height, radius, line);
            }
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    /** Each pixel of a row or column becomes the mean of those within the radius, edges repeated. */
    private static void blurLine(int[] pixels, int start, int step, int count, int radius, int[] line) {
        for (int i = 0; i < count; i++) {
            line[i] = pixels[start + i * step];
        }
        int window = 2 * radius + 1;
        long[] sum = new long[4];
        for (int i = -radius; i <= radius; i++) {
            add(sum, line[clamp(i, count)], 1);
        }
        for (int i = 0; i < count; i++) {
            pixels[start + i * step] = (int) (sum[0] / window) << 24 | (int) (sum[1] / window) << 16
                    | (int) (sum[2] / window) << 8 | (int) (sum[3] / window);
            add(sum, line[clamp(i - radius, count)], -1);
            add(sum, line[clamp(i + radius + 1, count)], 1);
        }
    }

    private static void add(long[] sum, int color, int sign) {
        sum[0] += sign * (color >>> 24);
        sum[1] += sign * (color >> 16 & 0xff);
        sum[2] += sign * (color >> 8 & 0xff);
        sum[3] += sign * (color & 0xff);
    }

    private static int clamp(int i, int count) {
        return Math.max(0, Math.min(count - 1, i));
    }
}
