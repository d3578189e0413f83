// Replacement for the photofilters library: a chain of sub-filters applied to a bitmap.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {
    private List<SubFilter> subFilters = new ArrayList<>();

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    public void clearSubFilters() {
        subFilters.clear();
    }

    public List<SubFilter> getSubFilters() {
        return subFilters;
    }

    /**
     * Applies the sub-filters in the order they were added to the pixels of the given mutable
     * bitmap and returns that bitmap.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        // A null bitmap throws here in this stub; the library's Filter returns it without running
        // the sub-filters.
        int width = inputImage.getWidth();
        int height = inputImage.getHeight();
        int[] pixels = new int[width * height];
        inputImage.getPixels(pixels, 0, width, 0, 0, width, height);
        for (SubFilter subFilter : subFilters) {
            subFilter.process(pixels, width, height);
        }
        inputImage.setPixels(pixels, 0, width, 0, 0, width, height);
        return inputImage;
    }
}
