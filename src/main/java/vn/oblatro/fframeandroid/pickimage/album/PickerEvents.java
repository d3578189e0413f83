/*
 * Immutable event objects for the picker's EventBus traffic, each carrying one final field set in
 * its constructor. PickerActivity handles them in its onEvent methods.
 */
package vn.oblatro.fframeandroid.pickimage.album;

import vn.oblatro.fframeandroid.pickimage.model.Album;
import vn.oblatro.fframeandroid.pickimage.model.MediaItem;

/**
 * The picker's EventBus events.
 */
public class PickerEvents {

    /**
     * Posted sticky by PickerActivity before the adapters are made.
     */
    public static class PickerConfigEvent {
        public final PickerConfig config;

        public PickerConfigEvent(PickerConfig config) {
            this.config = config;
        }
    }

    /**
     * An album was tapped: show its images.
     */
    public static class AlbumLoadedEvent {
        public final Album album;

        public AlbumLoadedEvent(Album album) {
            this.album = album;
        }
    }

    /**
     * Selects item in multiple mode, or returns it at once in single mode.
     */
    public static class ImageClickEvent {
        public final MediaItem item;

        public ImageClickEvent(MediaItem item) {
            this.item = item;
        }
    }

    /**
     * Clears item's selection; in single mode it returns the item instead.
     */
    public static class DeselectImageEvent {
        public final MediaItem item;

        public DeselectImageEvent(MediaItem item) {
            this.item = item;
        }
    }

    /**
     * A long press: preview the item's album from it.
     */
    public static class ImageActionEvent {
        public final MediaItem item;

        public ImageActionEvent(MediaItem item) {
            this.item = item;
        }
    }
}
