// Stand-in for a Facebook Audience Network ad error.
package com.facebook.ads;

public class AdError {
}
