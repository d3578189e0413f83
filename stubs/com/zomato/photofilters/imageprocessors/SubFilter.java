// Replacement for the photofilters library: one step of a Filter.
package com.zomato.photofilters.imageprocessors;

public interface SubFilter {
    /**
     * Changes the ARGB pixels of a width x height image in place.
     */
    void process(int[] pixels, int width, int height);
}
