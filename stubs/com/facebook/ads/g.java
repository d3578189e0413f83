// Stand-in for the Facebook Audience Network banner view: no ad is served here, so it stays empty.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class g extends FrameLayout {

    public g(Context context, String placementId, f adSize) {
        super(context);
    }

    public void a() {
    }
}
