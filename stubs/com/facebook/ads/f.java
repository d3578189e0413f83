// Stand-in for the Facebook Audience Network ad sizes.
package com.facebook.ads;

public class f {

    public static final f c = new f();
}
