/*
 * Shows AdMob and Facebook Audience Network ads, with Firebase Remote Config choosing the
 * preferred provider ("ad_default") and how many counted clicks must pass before an interstitial
 * ("show_ad_after_clicks"). The constructor starts loading both interstitials, so when
 * showInterstitial runs, either one can stand in if the preferred one is not loaded. Dismissing
 * either interstitial reports to the single GateCallback stored by the latest showInterstitial
 * call and resets clickCount, and clicking an ad also resets it. The static fetchRemoteConfig ends
 * by initializing the AdMob SDK whether or not the fetch succeeded.
 */
package com.ellevio.util.ads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAdListener;
import com.framecollage.photoeditor.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class PremiumGate {

    //region AdProvider class

    public static class AdProvider {
        /**
         * Only facebookName is ever compared against adProvider, so any other provider value,
         * including admobName or an unknown string, takes the AdMob-first path in getAdView and
         * showInterstitial.
         */
        public static String admobName = "admob";
        public static String facebookName = "fb";
    }

    //endregion

    //region GateCallback interface

    public interface GateCallback {
        /**
         * Called from the dismissal listener of whichever provider's interstitial was closed.
         */
        void onAdDismissed();
    }

    //endregion

    //region Properties

    /**
     * Interstitial ad instance holder by AdMob
     */
    public InterstitialAd adMobInterstitial;

    /**
     * Interstitial ad instance holder by Facebook
     */
    public com.facebook.ads.InterstitialAd facebookInterstitial;

    private Context context;
    /**
     * Overwritten on every showInterstitial call, even one that shows nothing, so only the most
     * recent caller hears about a dismissal.
     */
    private GateCallback callback;

    // Facebook Audience Network ad units
    public static String nativePlacementId = "YOUR_FACEBOOK_BANNER_PLACEMENT_ID";

    public static String interstitialPlacementId = "YOUR_FACEBOOK_INTERSTITIAL_PLACEMENT_ID";

    /**
     * Every AdMob request built by buildAdRequest registers all of these device ids as test
     * devices.
     */
    public static String[] testDeviceIds = new String[]{
            "96FC6876A22EB76AAD356FAABF3B5FC0",
            "38BF547CF4AF1029A43F769D4073B955",
            "6C7C70545AA89019766FAB5EADB077F3",
            "4AEF1EA95DA2D0784BF3718C0F531E53",
            "DF26278D333DACDCD917F6D6C762CEF3",
            "D19EBD83FCDC05DDE7C10E927E3369AF"
    };

    /**
     * Counts calls to showInterstitialAfterClicks and returns to 0 when an ad is clicked or an
     * interstitial is dismissed, so the threshold is measured from the last ad interaction.
     */
    public long clickCount = 0;
    /**
     * This starting value is replaced in the constructor by the remote "ad_default" value.
     */
    private String adProvider = AdProvider.facebookName;
    //endregion

    //region Constructors

    public PremiumGate(Context context) {
        this.context = context;
        // Both interstitials start loading before the provider is known, so whichever is chosen
        // later may already be ready.
        loadAdMobInterstitial(context);
        initFacebookInterstitial(context);
        // Facebook test device hashes
        AdSettings.addTestDevice("c871c3ad5b27ac35e5a7c240b1925cee");
        AdSettings.addTestDevice("51acf77d7ff26bc9c7daf78cc7b80f4c");
        // Read only once, so config values activated later do not change the provider of an
        // instance that already exists.
        adProvider = com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("ad_default");
    }
    //endregion

    //region Public methods

    public static AdRequest buildAdRequest() {
        // A fresh request is built on each call, carrying every id in testDeviceIds.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        for (int i = 0; i < PremiumGate.testDeviceIds.length; i++) {
            adRequestBuilder.addTestDevice(PremiumGate.testDeviceIds[i]);
        }
        return adRequestBuilder.build();
    }

    public static void fetchRemoteConfig(final Activity activity) {
        com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings settings = new com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setConfigSettings(settings);
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().setDefaults(R.xml.remote_config_defaults);
        // The argument is the cache expiration in seconds, so a cached result up to 10800 s (three
        // hours) old is reused instead of a network fetch; the listener is tied to the activity's
        // lifecycle.
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().fetch(10800L).addOnCompleteListener(activity, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values only become visible to getString and getLong after
                    // activation; until then, readers keep seeing the previous or default values.
                    com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().activateFetched();
                    Log.e(
                            getClass().getName(),
                            "Firebase Remote Config fetch Success: Click count = "
                                    + com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getString("show_ad_after_clicks"));
                } else {
                    Log.e(
                            getClass().getName(),
                            "Firebase Remote Config fetch failed: "
                                    + task.getException().getMessage());
                }
                // Runs after both success and failure, so the ads SDK is initialized even when the
                // fetch fails.
                initMobileAds(activity);
            }
        });
    }

    public View getAdView() {
        if (AdProvider.facebookName.equals(adProvider)) {
            return createFacebookNativeBanner();
        }
        return createAdMobBanner();
    }

    /**
     * Example with show_ad_after_clicks = 3: calls 1 and 2 return false, and call 3 tries to show
     * an ad. If nothing is loaded, clickCount stays at 3, so each later call tries again until a
     * click or dismissal resets it.
     */
    public boolean showInterstitialAfterClicks(GateCallback callback) {
        clickCount++;
        if (clickCount >= com.google.firebase.remoteconfig.FirebaseRemoteConfig.getInstance().getLong("show_ad_after_clicks")) {
            return showInterstitial(callback);
        }
        return false;
    }

    public boolean showInterstitial(GateCallback callback) {
        this.callback = callback;
        boolean shown = false;
        try {
            // The preferred provider is tried first and the other one serves as fallback, so one
            // method covers both orders.
            if (AdProvider.facebookName.equals(adProvider)) {
                if (facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                    shown = true;
                } else if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                    shown = true;
                }
            } else {
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                    shown = true;
                } else if (facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                    shown = true;
                }
            }
        } catch (Exception ignored) {
        }
        // show() sets no flag if it throws, because the exception is swallowed before the
        // assignment, so the result is false unless a show() call returned normally.
        return shown;
    }

    public String getAdMobBannerUnitId() {
        return "YOUR_ADMOB_BANNER_UNIT_ID";
    }

    public String getAdMobAppId() {
        return "YOUR_ADMOB_APP_ID";
    }

    public String getAdMobInterstitialUnitId() {
        return "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
    }

    /**
     * The banner starts loading at once; the caller still has to add the returned view to a
     * layout.
     */
    public AdView createAdMobBanner() {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(PremiumGate.this.getAdMobBannerUnitId());
        adView.loadAd(buildAdRequest());
        return adView;
    }

    public void initFacebookInterstitial(Context context) {
        facebookInterstitial = new com.facebook.ads.InterstitialAd(context, PremiumGate.interstitialPlacementId);
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError error) {

            }

            @Override
            public void onAdClicked(Ad ad) {
                clickCount = 0;
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // The callback is only set through showInterstitial, so it can still be null here.
                if (callback != null) {
                    callback.onAdDismissed();
                }

                clickCount = 0;
            }
        });
        facebookInterstitial.loadAd();
    }

    public com.facebook.ads.AdView createFacebookNativeBanner() {
        // Builds a fixed 50dp-high Facebook banner for the placement id held at this moment and
        // starts loading it.
        com.facebook.ads.AdView nativeAd = new com.facebook.ads.AdView(context, nativePlacementId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);

        nativeAd.loadAd();
        return nativeAd;
    }
    //endregion

    //region Private methods

    private void loadAdMobInterstitial(final Context context) {
        // Each call creates a new instance and replaces the field, so the listeners below always
        // refer to the current one.
        adMobInterstitial = new InterstitialAd(context);
        adMobInterstitial.setAdUnitId(getAdMobInterstitialUnitId());
        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClicked() {
                super.onAdClicked();
                clickCount = 0;
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("Ad Interstitial", "Load failed!!!");
                // A failed load is retried at once by building a whole new instance through this
                // same method.
                loadAdMobInterstitial(context);
            }

            @Override
            public void onAdClosed() {
                // Request the next interstitial right away
                adMobInterstitial.loadAd(PremiumGate.buildAdRequest());

                // A new request has already been made on the same instance, so the next
                // interstitial loads while the caller reacts to the dismissal.
                if (callback != null) {
                    callback.onAdDismissed();
                }

                clickCount = 0;
            }
        });

        adMobInterstitial.loadAd(buildAdRequest());
    }

    private static void initMobileAds(final Context context) {
        if (context != null) {
            // Building a PremiumGate just to read the app id also starts loading both
            // interstitials through the constructor.
            MobileAds.initialize(context, new PremiumGate(context).getAdMobAppId());
        }
    }
    //endregion
}
