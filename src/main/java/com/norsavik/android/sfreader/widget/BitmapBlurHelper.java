/*
 * Makes blurred, down-sampled copies of bitmaps along one of two paths, chosen by platform level.
 * Above level 17, doBlur re-encodes the bitmap as JPEG and decodes it with a sample size. It then
 * runs a RenderScript intrinsic blur with a fixed radius over that smaller bitmap. On older levels
 * doBlur hands off to fastBlur, which shrinks the bitmap by SCALE and runs a two-pass stack blur.
 * That blur works horizontally into per-channel arrays, then vertically back into the pixel array,
 * and keeps each pixel's alpha.
 */
package com.norsavik.android.sfreader.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapBlurHelper {

    /**
     * Divisor for both width and height in fastBlur; with 2, a 400x300 source is blurred at
     * 200x150.
     */
    public static final int SCALE = 2;

    /**
     * Returns null for null input; scale is the decode sample size on the RenderScript path and
     * the stack-blur radius on the fallback path.
     */
    public static Bitmap doBlur(Context context, Bitmap bm, float scale) {
        if (bm == null) return null;
        // Values outside (0, 25] become 25, so 0 or 30 both yield 25, while 3.7 passes through and
        // is later truncated to 3.
        if (scale <= 0 || scale > 25) scale = 25;
        if (Build.VERSION.SDK_INT > 17) {
            // 系统大于17时，直接使用renderScript进行bitmap的模糊处理
            //使用RenderScript对图片进行模糊化
            RenderScript rs = RenderScript.create(context);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // BitmapFactory rounds a sample size down to a power of two, so a scale of 3 decodes
            // at half size, like 2.
            options.inSampleSize = (int) scale;
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The JPEG round trip at quality 100 lets the decoder apply inSampleSize; the decoded
            // bitmap is a new object, so bm is left unchanged.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            byte[] array = outputStream.toByteArray();
            Bitmap tmpBmp = BitmapFactory.decodeStream(new ByteArrayInputStream(array), null, options);
            Allocation overlayAlloc = Allocation.createFromBitmap(rs, tmpBmp);
            // The output allocation takes the input's type (size and element), so the blurred
            // result can be copied straight back into tmpBmp.
            Allocation blur = Allocation.createTyped(rs, overlayAlloc.getType());
            ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // The radius is fixed at 4 whatever scale is, so the strength on this path varies only
            // through down-sampling.
            blurScript.setRadius(4.0F);
            blurScript.setInput(overlayAlloc);
            blurScript.forEach(blur);
            blur.copyTo(tmpBmp);
            // The script, both allocations and the context are destroyed before returning; only
            // tmpBmp, which now holds the blurred pixels, outlives the call.
            blurScript.destroy();
            blur.destroy();
            overlayAlloc.destroy();
            rs.destroy();
            return tmpBmp;
        } else {
            return fastBlur(bm, scale);
        }
    }

    // Stack blur applied to a copy scaled down by SCALE; returns null for a radius below 1
    public static Bitmap fastBlur(Bitmap sentBitmap, float radius) {

        // Integer division with no filtering: a 101x75 source becomes 50x37.
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, sentBitmap.getWidth() / SCALE, sentBitmap.getHeight() / SCALE, false);

        // Truncates the float radius, so 3.9 blurs with radius 3.
        int blurRadius = (int) radius;
        if (blurRadius < 1) {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Pixels are packed ARGB in row-major order, index = y * width + x.
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);

        int widthMax = width - 1;
        int heightMax = height - 1;
        // Window length in pixels: radius 3 gives 7.
        int div = blurRadius + blurRadius + 1;

        // Hold the horizontal pass output per pixel, which the vertical pass reads as its input.
        int[] reds = new int[pixelCount];
        int[] greens = new int[pixelCount];
        int[] blues = new int[pixelCount];
        // Caches the clamped position of the pixel entering the window, per column in the first
        // pass and per row in the second, so it is sized to the longer side.
        int[] minIndex = new int[Math.max(width, height)];

        // divSum equals the triangular weight total (r+1)^2; for radius 3, (8 >> 1)^2 = 16 =
        // 1+2+3+4+3+2+1.
        int divSum = (div + 1) >> 1;
        divSum *= divSum;
        int tableSize = divSum * 256;
        int[] divTable = new int[tableSize];
        // Lookup that turns a weighted sum into an average; the largest sum, 255 * divSum, stays
        // below tableSize.
        for (int i = 0; i < tableSize; i++) {
            divTable[i] = i / divSum;
        }

        // Circular buffer of the div RGB entries currently inside the window.
        int[][] stack = new int[div][3];
        int radiusPlusOne = blurRadius + 1;
        int rowIndex = 0;
        int rowStart = 0;

        // horizontal pass
        for (int y = 0; y < height; y++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            // Primes the window: positions left of column 0 repeat column 0, weights peak at r+1
            // in the centre, e.g. 1,2,3,2,1 for r=2. Entries at or left of centre feed the out
            // sums and the rest feed the in sums.
            for (int i = -blurRadius; i <= blurRadius; i++) {
                int pixel = pixels[rowIndex + Math.min(widthMax, Math.max(i, 0))];
                int[] entry = stack[i + blurRadius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                int weight = radiusPlusOne - Math.abs(i);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += entry[2] * weight;
                if (i > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            // The pointer starts at the centre entry of the window.
            int stackPointer = blurRadius;
            for (int x = 0; x < width; x++) {
                reds[rowIndex] = divTable[redSum];
                greens[rowIndex] = divTable[greenSum];
                blues[rowIndex] = divTable[blueSum];

                // Subtracting the out sum takes one weight unit from every pixel at or left of
                // centre, which slides the triangle one step right.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;

                // This slot holds the leftmost pixel, which leaves the window and is overwritten
                // by the incoming one.
                int[] entry = stack[(stackPointer - blurRadius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];

                if (y == 0) {
                    // Filled only on the first row because it is the same for every row; width 10,
                    // r 3, x 7 gives min(11, 9) = 9.
                    minIndex[x] = Math.min(x + blurRadius + 1, widthMax);
                }
                int pixel = pixels[rowStart + minIndex[x]];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;

                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];

                // Adding the in sum gives one more weight unit to each pixel right of centre,
                // including the newcomer.
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;

                // The next entry becomes the centre, so it moves from the in side to the out side.
                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer % div];

                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];

                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];

                rowIndex++;
            }
            // rowIndex has also advanced by width in the inner loop, so both point at the next
            // row's start.
            rowStart += width;
        }

        // vertical pass
        for (int x = 0; x < width; x++) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            // Starts r rows above the top; max(0, offset) makes those rows repeat row 0.
            int offset = -blurRadius * width;
            for (int i = -blurRadius; i <= blurRadius; i++) {
                int index = Math.max(0, offset) + x;
                int[] entry = stack[i + blurRadius];
                entry[0] = reds[index];
                entry[1] = greens[index];
                entry[2] = blues[index];
                int weight = radiusPlusOne - Math.abs(i);
                redSum += reds[index] * weight;
                greenSum += greens[index] * weight;
                blueSum += blues[index] * weight;
                if (i > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // Stops stepping at the last row, so a short image repeats it; height 3 with r 4
                // reads rows 0,0,0,0,0,1,2,2,2.
                if (i < heightMax) {
                    offset += width;
                }
            }
            int index = x;
            int stackPointer = blurRadius;
            for (int y = 0; y < height; y++) {
                // Keeps the original alpha and replaces RGB with the vertical average of the
                // horizontal results.
                pixels[index] = (pixels[index] & 0xff000000) | (divTable[redSum] << 16) | (divTable[greenSum] << 8) | divTable[blueSum];

                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;

                int[] entry = stack[(stackPointer - blurRadius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];

                if (x == 0) {
                    // Holds the incoming row's start offset, clamped to the last row, computed on
                    // column 0 and reused for the other columns.
                    minIndex[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                }
                int source = minIndex[y] + x;
                entry[0] = reds[source];
                entry[1] = greens[source];
                entry[2] = blues[source];

                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];

                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;

                stackPointer = (stackPointer + 1) % div;
                entry = stack[stackPointer];

                redOutSum += entry[0];
                greenOutSum += entry[1];
                blueOutSum += entry[2];

                redInSum -= entry[0];
                greenInSum -= entry[1];
                blueInSum -= entry[2];

                index += width;
            }
        }

        // Writes into the scaled copy, which is what the method returns.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

}
