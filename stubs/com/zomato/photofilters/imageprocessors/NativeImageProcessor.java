// Replacement for the photofilters library: the pixel work of the NativeImageProcessor library.
package com.zomato.photofilters.imageprocessors;

/**
 * Each call changes ARGB pixels in place: the colour channels are clamped to 0..255 and alpha is
 * kept. The library is loaded by MainActivity.
 */
public class NativeImageProcessor {
    public static native void doBrightness(int[] pixels, int value);

    public static native void doContrast(int[] pixels, float contrast);

    public static native void doSaturation(int[] pixels, float level);

    public static native void doColorOverlay(int[] pixels, int depth, float red, float green, float blue);

    /**
     * Each curve is a 256-entry table; red, green and blue are applied first, then rgb.
     */
    public static native void applyToneCurves(int[] pixels, int[] rgb, int[] red, int[] green, int[] blue);

    public static native void doVignette(int[] pixels, int width, int height, int alpha);
}
