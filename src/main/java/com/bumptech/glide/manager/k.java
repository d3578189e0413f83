/*
 * Gives each support FragmentManager one root fragment stored under TAG, reached through the
 * single instance from get(). A lookup checks the manager first, then the pending map, and only
 * then creates and commits a new fragment. When the manager reports the fragment, its pending
 * entry is dropped.
 */
package com.bumptech.glide.manager;

import android.support.v4.app.FragmentManager;

import java.util.HashMap;

/**
 * Finds the root lifecycle fragment (n) of a fragment manager, adding it when there is none.
 * Glide's RequestManagerRetriever does the same for Glide's own fragment class only.
 */
public class k {

    static final String TAG = "com.bumptech.glide.manager.k.root";

    private static final k instance = new k();

    // Roots committed but not yet added: a lookup before the commit runs finds the same one.
    private final HashMap<FragmentManager, n> pending = new HashMap<>();

    public static k get() {
        return instance;
    }

    /**
     * The n under TAG in this manager, else a new n added under it.
     */
    public n getSupportRequestManagerFragment(FragmentManager fragmentManager) {
        // The cast assumes that whatever is stored under TAG is an n.
        n root = (n) fragmentManager.findFragmentByTag(TAG);
        if (root != null) {
            // Removing the entry here means the map only ever holds managers whose root has not
            // yet been found by the manager itself.
            pending.remove(fragmentManager);
            return root;
        }
        root = pending.get(fragmentManager);
        if (root == null) {
            root = new n();
            pending.put(fragmentManager, root);
            // commit() only schedules the add, so this entry stays until a later call finds the
            // fragment in the manager.
            fragmentManager.beginTransaction().add(root, TAG).commit();
        }
        return root;
    }
}
