// Stand-in for the AdMob ad request and its builder.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        public Builder b(String testDeviceId) {
            return this;
        }

        public AdRequest a() {
            return new AdRequest();
        }
    }
}
