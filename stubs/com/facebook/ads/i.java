// Stand-in for the Facebook Audience Network interstitial: no ad is served here, so none is ever loaded.
package com.facebook.ads;

import android.content.Context;

public class i implements a_2 {

    public i(Context context, String placementId) {
    }

    public void a(k listener) {
    }

    public void a() {
    }

    public boolean c() {
        return false;
    }

    public void d() {
    }
}
