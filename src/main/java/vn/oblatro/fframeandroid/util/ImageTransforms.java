/*
 * Turns or mirrors a bitmap by moving pixels between two int arrays. Each public method passes an
 * operation code to transform. Transform reads the whole source with getPixels and sends every
 * pixel to its new row-major index in an array laid out at the output size. It then writes that
 * array into a freshly created bitmap.
 */
package vn.oblatro.fframeandroid.util;

import android.graphics.Bitmap;

/**
 * Quarter-turn rotations and mirror flips, done pixel by pixel. Each returns a new ARGB_8888
 * bitmap and leaves the source as it is.
 */
public class ImageTransforms {

    private static final int ROTATE_LEFT = 0;
    private static final int ROTATE_RIGHT = 1;
    private static final int FLIP_HORIZONTAL = 2;
    private static final int FLIP_VERTICAL = 3;

    public static Bitmap rotateLeft(Bitmap source) {
        return transform(source, ROTATE_LEFT);
    }

    public static Bitmap rotateRight(Bitmap source) {
        return transform(source, ROTATE_RIGHT);
    }

    public static Bitmap flipHorizontal(Bitmap source) {
        return transform(source, FLIP_HORIZONTAL);
    }

    public static Bitmap flipVertical(Bitmap source) {
        return transform(source, FLIP_VERTICAL);
    }

    // A quarter turn swaps width and height: turning left moves the top-right pixel to the
    // top-left, turning right moves the top-left pixel to the top-right.
    private static Bitmap transform(Bitmap source, int operation) {
        int width = source.getWidth();
        int height = source.getHeight();
        boolean turn = operation == ROTATE_LEFT || operation == ROTATE_RIGHT;
        int newWidth = turn ? height : width;
        int newHeight = turn ? width : height;
        int[] pixels = new int[width * height];
        // This array has the same length as the source array, because width × height equals
        // newWidth × newHeight in every case.
        int[] result = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = pixels[y * width + x];
                switch (operation) {
                    case ROTATE_LEFT:
                        // Source (x, y) lands at column y, row width−1−x. For a 3×2 source, the
                        // top-right pixel (2, 0) goes to index (3−1−2)·2+0 = 0.
                        result[(width - 1 - x) * newWidth + y] = pixel;
                        break;
                    case ROTATE_RIGHT:
                        // Source (x, y) lands at column height−1−y, row x. The same 3×2 source
                        // sends (0, 0) to index 0·2+1 = 1, the end of the output's first row.
                        result[x * newWidth + (height - 1 - y)] = pixel;
                        break;
                    case FLIP_HORIZONTAL:
                        result[y * newWidth + (width - 1 - x)] = pixel;
                        break;
                    // Any code other than the three above, FLIP_VERTICAL included, flips top to
                    // bottom.
                    default:
                        result[(height - 1 - y) * newWidth + x] = pixel;
                        break;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(result, 0, newWidth, 0, 0, newWidth, newHeight);
        return bitmap;
    }
}
