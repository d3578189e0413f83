package com.bumptech.glide;

import android.content.Context;

/**
 * Request manager of a lifecycle fragment (com.bumptech.glide.d.n), made with a Context.
 */
public class j {

    private final Context context;

    public j(Context context) {
        this.context = context;
    }

    /**
     * Low memory: clears Glide's memory cache.
     */
    public void a() {
        Glide.get(context).clearMemory();
    }
}
