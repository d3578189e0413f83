/*
 * Holds one media store row as a path, a modification time and two flags. Identity comes from the
 * path alone, so selected, video and dateModified play no part in equals, hashCode or set lookups.
 */
package vn.oblatro.fframeandroid.pickimage.model;

import android.database.Cursor;
import android.provider.MediaStore;

/**
 * One image or video of the media store. Two items are equal when their paths are.
 */
public class MediaItem {
    public String path;
    public boolean selected;
    public long dateModified;
    public boolean video;

    /**
     * Reads the current row of AlbumLoader's image or video query; both name their columns alike.
     */
    public static MediaItem fromCursor(Cursor cursor) {
        // Only path and dateModified are read, so selected and video stay false. The cursor must
        // already sit on a row.
        MediaItem item = new MediaItem();
        item.path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        item.dateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
        return item;
    }

    @Override
    public boolean equals(Object o) {
        // The comparison handles a null path: two items that both have a null path are equal,
        // matching the hash of 0 below.
        return o instanceof MediaItem && (path == null ? ((MediaItem) o).path == null : path.equals(((MediaItem) o).path));
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
