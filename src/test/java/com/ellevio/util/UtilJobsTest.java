/*
 * Checks the ad gate and the rate prompt against a PickerActivity built by Robolectric. Each ad
 * test makes a PremiumGate and swaps in subclassed AdMob and Facebook interstitials. The test sets
 * their readiness by hand and counts their shows and load requests. SDK callbacks are replayed by
 * building the gate's own listener classes through reflection. A remote-config value is changed by
 * writing into FirebaseRemoteConfig's private map.
 */
package com.ellevio.util;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;

import com.ellevio.util.ads.PremiumGate;
import com.ellevio.util.rate.AppRater;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;

import vn.oblatro.fframeandroid.PickerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UtilJobsTest {

    private ActivityController<PickerActivity> controller;
    private Activity activity;
    /**
     * This counter is raised by the shared callback whenever the gate runs it. JUnit makes a new
     * instance for each test, so it starts at zero every time.
     */
    private int dismissed;
    private final PremiumGate.GateCallback callback = () -> dismissed++;

    /** An AdMob interstitial that the test makes ready; counts shows and requests. */
    static class AdMob extends InterstitialAd {
        boolean ready = true;
        int shown;
        int requests;

        AdMob() {
            super(RuntimeEnvironment.getApplication());
        }

        @Override public boolean isLoaded() { return ready; }
        @Override public void show() { shown++; }
        @Override public void loadAd(AdRequest request) { requests++; }
    }

    /** A Facebook interstitial that the test makes ready (or throwing); counts shows. */
    static class Facebook extends com.facebook.ads.InterstitialAd {
        boolean ready = true;
        boolean broken;
        int shown;

        Facebook() {
            super(RuntimeEnvironment.getApplication(), "test");
        }

        @Override public boolean isAdLoaded() {
            if (broken) throw new IllegalStateException("sdk");
            return ready;
        }
        @Override public void show() { shown++; }
    }

    @Before
    public void setUp() {
        // The launcher runs the start-up work: remote-config defaults (show_ad_after_clicks = 3).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(PickerActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private PremiumGate gate(AdMob adMob, Facebook facebook) {
        PremiumGate gate = new PremiumGate(activity);
        // The fields are assigned after construction, which replaces whatever the constructor left
        // there with these fakes.
        gate.adMobInterstitial = adMob;
        gate.facebookInterstitial = facebook;
        return gate;
    }

    /** The listener the gate hands its ad SDK (type AdListener or InterstitialAdListener), as that SDK would hold it. */
    private <T> T sdkListener(Class<T> type, PremiumGate gate) throws Exception {
        // The loop has no upper bound: it ends on a match, or when Class.forName throws
        // ClassNotFoundException once the numbering runs past the last nested class.
        for (int n = 1; ; n++) {
            Class<?> candidate = Class.forName(PremiumGate.class.getName() + "$" + n);
            if (type.isAssignableFrom(candidate)) {
                // The first declared constructor is used. Each parameter gets the gate if its type
                // is PremiumGate and the activity otherwise, so a listener built this way acts on
                // the same gate the test holds.
                Constructor<?> constructor = candidate.getDeclaredConstructors()[0];
                constructor.setAccessible(true);
                Object[] args = new Object[constructor.getParameterCount()];
                for (int p = 0; p < args.length; p++) {
                    args[p] = constructor.getParameterTypes()[p] == PremiumGate.class ? gate : activity;
                }
                return type.cast(constructor.newInstance(args));
            }
        }
    }

    /** Sets a remote-config value as a fetch from the server would; returns the old one. */
    @SuppressWarnings("unchecked")
    private static String remote(String key, String value) throws Exception {
        // Writes straight into the private values map of the shared instance, with no fetch.
        // Map.put returns the previous value, or null if there was none.
        Field values = FirebaseRemoteConfig.class.getDeclaredField("values");
        values.setAccessible(true);
        return ((Map<String, String>) values.get(FirebaseRemoteConfig.getInstance())).put(key, value);
    }

    @Test
    public void job24_adGate_thirdClickShowsInterstitialAndDismissalContinues() throws Exception {
        AdMob adMob = new AdMob();
        Facebook facebook = new Facebook();
        PremiumGate gate = gate(adMob, facebook);

        assertFalse(gate.showInterstitialAfterClicks(callback));
        assertFalse(gate.showInterstitialAfterClicks(callback));
        assertEquals(0, adMob.shown);
        // On the third click, AdMob is ready and preferred by default, so it is shown and Facebook
        // is not.
        assertTrue(gate.showInterstitialAfterClicks(callback));
        assertEquals(1, adMob.shown);
        assertEquals(0, facebook.shown);

        // Closing the ad runs the callback once, resets the count to zero and asks AdMob for the
        // next ad, so counting starts over.
        sdkListener(AdListener.class, gate).onAdClosed();
        assertEquals(1, dismissed);
        assertEquals(0, gate.clickCount);
        assertEquals(1, adMob.requests);
        assertFalse(gate.showInterstitialAfterClicks(callback));
    }

    @Test
    public void premiumGate_preferredProviderFirstThenTheOther() throws Exception {
        AdMob adMob = new AdMob();
        Facebook facebook = new Facebook();
        PremiumGate gate = gate(adMob, facebook);
        assertTrue(gate.getAdView() instanceof AdView);
        // With AdMob not ready, the gate falls back to Facebook. With neither ready, it returns
        // false.
        adMob.ready = false;
        assertTrue(gate.showInterstitial(callback));
        assertEquals(1, facebook.shown);
        facebook.ready = false;
        assertFalse(gate.showInterstitial(callback));

        // Makes Facebook the preferred provider. A new gate is built after the change, and finally
        // puts the old value back so other tests keep the default.
        String old = remote("ad_default", "fb");
        try {
            gate = gate(adMob, facebook);
            assertTrue(gate.getAdView() instanceof com.facebook.ads.AdView);
            // Facebook is not ready here, so AdMob is the fallback. Once Facebook is ready again,
            // it is picked first.
            adMob.ready = true;
            assertTrue(gate.showInterstitial(callback));
            assertEquals(1, adMob.shown);
            facebook.ready = true;
            assertTrue(gate.showInterstitial(callback));
            assertEquals(2, facebook.shown);
            // A readiness check that throws ends in false for the caller rather than an exception.
            facebook.broken = true;
            assertFalse(gate.showInterstitial(callback));
        } finally {
            remote("ad_default", old);
        }
        assertEquals(0, dismissed);
    }

    @Test
    public void premiumGate_clickCountKeptUntilAnAdShowsAndResetOnDismissOrClick() throws Exception {
        AdMob adMob = new AdMob();
        adMob.ready = false;
        Facebook facebook = new Facebook();
        facebook.ready = false;
        PremiumGate gate = gate(adMob, facebook);
        for (int click = 1; click <= 4; click++) {
            assertFalse(gate.showInterstitialAfterClicks(callback));
        }
        // Failed attempts keep adding to the count instead of resetting it.
        assertEquals(4, gate.clickCount);
        facebook.ready = true;
        PremiumGate.GateCallback latest = () -> dismissed += 10;
        // With four counted clicks behind it, the fifth click shows Facebook as soon as it is
        // ready. The gate keeps the callback from this call.
        assertTrue(gate.showInterstitialAfterClicks(latest));

        InterstitialAdListener facebookListener = sdkListener(InterstitialAdListener.class, gate);
        facebookListener.onInterstitialDismissed(facebook);
        // The count is 10 rather than 1 or 11: dismissal runs the callback from the call that
        // showed the ad, once.
        assertEquals(10, dismissed);
        assertEquals(0, gate.clickCount);
        gate.clickCount = 2;
        // A click on the ad also resets the count, here from 2 to 0.
        facebookListener.onAdClicked(facebook);
        assertEquals(0, gate.clickCount);

        // A failed AdMob load starts over with a new interstitial.
        sdkListener(AdListener.class, gate).onAdFailedToLoad(3);
        assertNotSame(adMob, gate.adMobInterstitial);
    }

    @Test
    public void job25_ratePrompt_thirdLaunchAsksAndRateNowOpensStoreOnce() {
        AppRater rater = new AppRater(activity);
        // The first two launches only count, and the prompt appears on the third.
        rater.start();
        rater.start();
        assertNull(ShadowDialog.getLatestDialog());
        rater.start();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());

        // This is the rate-now button. Idling the looper delivers the click's posted work before
        // the started activity is read.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store link ends with the app's package name as the id parameter.
        assertTrue(store.getDataString().endsWith("details?id=" + activity.getPackageName()));
        rater.start();
        // After rating, a further launch shows no new dialog, and the old one stays closed.
        assertSame(prompt, ShadowDialog.getLatestDialog());
        assertFalse(prompt.isShowing());
    }

    @Test
    public void appRater_laterAsksAgainNoThanksStops() {
        AppRater rater = new AppRater(activity);
        for (int launch = 1; launch <= 3; launch++) rater.start();
        AlertDialog first = (AlertDialog) ShadowDialog.getLatestDialog();
        // Later closes the prompt but keeps asking, so the next launch builds a new dialog.
        first.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());

        rater.start();
        AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotSame(first, second);
        // No thanks ends the prompting: the next launch shows nothing new, and no activity is
        // started.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        rater.start();
        assertSame(second, ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
