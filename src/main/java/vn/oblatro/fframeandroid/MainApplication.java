/*
 * Starts Firebase, Crashlytics through Fabric, and OneSignal when the process starts, before any
 * activity. OneSignal shows notifications even while the app is in front and unsubscribes when
 * they are disabled.
 */
package vn.oblatro.fframeandroid;

import android.app.Application;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.onesignal.OneSignal;

import io.fabric.sdk.android.Fabric;

public class MainApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		FirebaseApp.initializeApp(this);
		Fabric.with(this, new Crashlytics());
		OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
	}
}
