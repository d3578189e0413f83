// Replacement for the photofilters library: darkens toward the corners.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.NativeImageProcessor;
import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {
    private int alpha;

    /**
     * The darkening grows from none at the centre to alpha / 255 at the corners.
     */
    public VignetteSubfilter(Context context, int alpha) {
        // The context is ignored here; the library's VignetteSubfilter loads its vignette image
        // through it.
        this.alpha = alpha;
    }

    @Override
    public void process(int[] pixels, int width, int height) {
        NativeImageProcessor.doVignette(pixels, width, height, alpha);
    }
}
