// Stand-in for the AdMob ad listener: its callbacks do nothing until overridden.
package com.google.android.gms.ads;

public class AdListener {

    public void a() {
    }

    public void a(int errorCode) {
    }

    public void c() {
    }
}
