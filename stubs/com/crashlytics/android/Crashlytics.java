// Stand-in for the Crashlytics kit: no crash reports are sent here.
package com.crashlytics.android;

public class Crashlytics {
}
