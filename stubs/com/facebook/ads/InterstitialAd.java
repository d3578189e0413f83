// Stand-in for the Facebook Audience Network interstitial: no ad is served here, so none is ever loaded.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {

    public InterstitialAd(Context context, String placementId) {
    }

    /**
     * The listener is ignored; the real InterstitialAd calls it back.
     */
    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void show() {
    }
}
