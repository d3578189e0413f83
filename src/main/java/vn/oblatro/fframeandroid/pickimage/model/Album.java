/*
 * Groups media items under an id and a name. Callers add items first and then call sortItems,
 * because only that call sets cover and addItem never touches it.
 */
package vn.oblatro.fframeandroid.pickimage.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * A media store folder (or "All photos", id 0) and its items.
 */
public class Album {
    public final int id;
    public final String name;
    public final ArrayList<MediaItem> items = new ArrayList<>();
    /**
     * The newest item, set by sortItems.
     */
    public MediaItem cover;

    public Album(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public void addItem(MediaItem item) {
        items.add(item);
    }

    /**
     * Newest first by date modified; the cover is then the first item.
     */
    public void sortItems() {
        Collections.sort(items, new Comparator<MediaItem>() {
            @Override
            public int compare(MediaItem a, MediaItem b) {
                // The arguments are reversed, so newer dates sort first. Collections.sort is
                // stable, so equal dates keep their insertion order.
                return Long.compare(b.dateModified, a.dateModified);
            }
        });
        // An empty album throws IndexOutOfBoundsException here, so sortItems needs at least one
        // item.
        cover = items.get(0);
    }
}
