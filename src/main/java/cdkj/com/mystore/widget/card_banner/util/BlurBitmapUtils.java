/*
 * Produces a blurred copy of a bitmap by working on int pixel arrays: it downscales, runs PASSES
 * rounds of a separable box blur, then scales back up. Each round blurs rows from pixels into temp
 * and columns from temp back into pixels. The finished image therefore always ends up in pixels.
 */
package cdkj.com.mystore.widget.card_banner.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 图片模糊（用作毛玻璃背景）：先缩小，再做两遍横竖方向的均值（盒式）模糊，最后放大回原尺寸。
 */
public class BlurBitmapUtils {

    // 先缩小到 1/4 再模糊，既快又更模糊
    private static final float SCALE = 0.25f;
    // 盒式模糊的遍数，两遍已接近高斯模糊
    private static final int PASSES = 2;

    /**
     * 返回一张和原图同样大小的模糊图，原图不变。
     *
     * @param context    未使用，保留与调用方一致的参数
     * @param bitmap     原图，为 null 时返回 null
     * @param blurRadius 模糊半径，按原图像素计算
     */
    public static Bitmap getBlurBitmap(Context context, Bitmap bitmap, int blurRadius) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * SCALE));
        int height = Math.max(1, Math.round(bitmap.getHeight() * SCALE));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        // The radius shrinks with the image. Example: a 1000×600 bitmap with blurRadius 20 gives a
        // 250×150 copy and radius 5, an 11-pixel window. Any blurRadius up to 5 still gives radius
        // 1.
        int radius = Math.max(1, Math.round(blurRadius * SCALE));

        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int pass = 0; pass < PASSES; pass++) {
            // 横向：每行一条线；纵向：每列一条线
            for (int y = 0; y < height; y++) {
                blurLine(pixels, temp, y * width, 1, width, radius);
            }
            for (int x = 0; x < width; x++) {
                blurLine(temp, pixels, x, width, height, radius);
            }
        }
        Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        // createScaledBitmap can return the source itself when no scaling is needed, and the
        // caller's bitmap must not be recycled.
        if (small != bitmap) {
            small.recycle();
        }
        Bitmap result = Bitmap.createScaledBitmap(blurred, bitmap.getWidth(), bitmap.getHeight(), true);
        if (result != blurred) {
            blurred.recycle();
        }
        return result;
    }

    /**
     * 对一条线（起点 start，步长 step，长度 length）做半径 radius 的均值模糊，边缘外按边缘像素计。
     */
    private static void blurLine(int[] in, int[] out, int start, int step, int length, int radius) {
        int window = radius * 2 + 1;
        int sumA = 0;
        int sumR = 0;
        int sumG = 0;
        int sumB = 0;
        // Seeds the window for i = 0 with indices -radius..radius. Those before 0 read pixel 0, so
        // the edge pixel is counted radius + 1 times.
        for (int i = -radius; i <= radius; i++) {
            int c = in[start + clamp(i, length) * step];
            // An unsigned shift makes alpha come out as 0–255 rather than as a negative number.
            sumA += c >>> 24;
            sumR += (c >> 16) & 0xFF;
            sumG += (c >> 8) & 0xFF;
            sumB += c & 0xFF;
        }
        for (int i = 0; i < length; i++) {
            // Integer division truncates each channel's average.
            out[start + i * step] = ((sumA / window) << 24) | ((sumR / window) << 16)
                    | ((sumG / window) << 8) | (sumB / window);
            // 窗口右移一格：去掉最左边的像素，加上新的最右边像素
            int remove = in[start + clamp(i - radius, length) * step];
            // Removing i - radius and adding i + radius + 1 leaves the sum covering the window for
            // pixel i + 1. Clamping repeats the edge pixels past either end.
            int add = in[start + clamp(i + radius + 1, length) * step];
            sumA += (add >>> 24) - (remove >>> 24);
            sumR += ((add >> 16) & 0xFF) - ((remove >> 16) & 0xFF);
            sumG += ((add >> 8) & 0xFF) - ((remove >> 8) & 0xFF);
            sumB += (add & 0xFF) - (remove & 0xFF);
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : (index >= length ? length - 1 : index);
    }
}
