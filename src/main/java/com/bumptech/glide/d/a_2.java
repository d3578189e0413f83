package com.bumptech.glide.d;

/**
 * Lifecycle tracker of a lifecycle fragment (n): n forwards its start, stop and destroy here.
 */
public class a_2 {

    boolean started;
    boolean destroyed;

    /**
     * Start.
     */
    public void a() {
        started = true;
    }

    /**
     * Stop.
     */
    public void b() {
        started = false;
    }

    /**
     * Destroy.
     */
    public void c() {
        started = false;
        destroyed = true;
    }
}
