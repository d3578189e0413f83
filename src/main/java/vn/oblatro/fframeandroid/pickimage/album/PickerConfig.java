/*
 * Plain mutable settings with public fields. By default the picker takes several images, without
 * videos.
 */
package vn.oblatro.fframeandroid.pickimage.album;

import android.graphics.Color;

/**
 * What the picker picks and the colours of its grids. AlbumAdapter reads it from the sticky
 * PickerConfigEvent; ImageAdapter is handed it.
 */
public class PickerConfig {

    public enum PickMode {
        SINGLE_IMAGE, MULTIPLE_IMAGES
    }

    public PickMode pickMode = PickMode.MULTIPLE_IMAGES;
    public boolean includeVideos = false;
    public boolean showPlayIcon = true;

    public int albumNameColor = Color.WHITE;
    public int albumCountColor = Color.LTGRAY;
    /**
     * Alpha 0x99 is 153 of 255, about 60% opaque black.
     */
    public int albumDetailColor = 0x99000000;

    public int checkedColor = 0xFF2196F3;
    // Drawn over the thumbnail, so it stays translucent.
    public int checkedFilterColor = 0x552196F3;
    public int uncheckedColor = Color.TRANSPARENT;
    /**
     * Alpha 0x66 is 102 of 255, 40% opaque black.
     */
    public int uncheckedCheckColor = 0x66000000;

    public int playIconColor = Color.WHITE;
    public int videoOverlayColor = Color.LTGRAY;
}
