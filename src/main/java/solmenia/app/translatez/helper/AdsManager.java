/*
 * Holds the app's Google Mobile Ads state in a singleton that init must create; until then
 * getInstance returns null. Construction starts one interstitial load and one native-ad load. The
 * interstitial reloads after each close and retries five minutes after a failed load.
 * showFullScreenAd shows an ad only if consent, a 20-second cooldown and a loaded ad all allow it;
 * otherwise it calls the listener at once. The cooldown's lastShownTime is also read and stamped
 * by AppOpenManager through canShowAd and markAdShown. Banner views are built on demand and stay
 * hidden until their own load succeeds.
 */
package solmenia.app.translatez.helper;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.callback.FullScreenAdCallback;

import java.util.Arrays;
import java.util.List;

public class AdsManager {
    /**
     * There is no lazy creation, so any getInstance caller sees null until init has run.
     */
    private static AdsManager instance;
    private Context context;
    private InterstitialAd interstitialAd;
    private UnifiedNativeAd nativeAd;
    /**
     * Starts at 0, so canShowAd is true until the first show; set by markAdShown and by
     * showFullScreenAd.
     */
    private long lastShownTime;
    private long lastAttemptTime;
    /**
     * Kept from a showFullScreenAd call that shows an ad until onAdClosed, which calls it once and
     * clears it.
     */
    private FullScreenAdCallback fullScreenListener;
    private com.facebook.ads.InterstitialAd facebookInterstitialAd;

    public static AdsManager getInstance() {
        return instance;
    }


    /**
     * Synchronized so two first calls cannot both build an instance; later calls are ignored,
     * including their context.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AdsManager(context);

            // Need test devices
            List<String> testDeviceIds = Arrays.asList("CDA5A88D130BEA0EA9E222E4264FDAE7", "A8CBCC1AB888FB9D3275A6DF29C6E21A", "BBD0E82AD30583036183FCE83530DF0C");
            // Applied process-wide through MobileAds, after the constructor has already issued the
            // first interstitial and native requests.
            RequestConfiguration configuration =
                    new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
            MobileAds.setRequestConfiguration(configuration);
        }
    }

    private AdsManager(Context context) {
        this.context = context;
        loadAds();
        loadNativeAd();
    }

    private void loadInterstitialAd() {
        // Each load builds a fresh InterstitialAd and replaces the previous reference; a shown ad
        // is never reused.
        this.interstitialAd = new InterstitialAd(this.context);
        this.interstitialAd.setAdUnitId(this.context.getResources().getString(R.string.interstitial_ad_id));
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void	onAdClosed() {
                // The waiting caller resumes before the next load starts, so a later show finds a
                // new ad once it has loaded.
                if (fullScreenListener != null) {
                    fullScreenListener.onFinished();
                    fullScreenListener = null;
                }
                loadAds();
            }

            @Override
            public void	onAdFailedToLoad(int errorCode) {
                Log.e("Admob", String.valueOf(errorCode));
                MainApplication.logEvent("admob_load_failed", 1);

                // Load again after 5 minutes
                interstitialAd = null;
                // With the field nulled, isAdmobLoaded and showFullScreenAd skip the interstitial
                // during the wait. The retry after 5 × 60 × 1000 = 300,000 ms runs only if nothing
                // has set a new ad in the meantime.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (interstitialAd == null) {
                            loadInterstitialAd();
                        }
                    }
                }, 5 * 60 * 1000);
            }

            @Override
            public void	onAdLoaded() {
                Log.d("Admob", "Loaded");
                MainApplication.logEvent("admob_loaded", 1);
            }
        });

        AdRequest requestAdmob = new AdRequest.Builder().setRequestAgent("android_studio:ad_template").build();
        this.interstitialAd.loadAd(requestAdmob);
    }

    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this.context, context.getResources().getString(R.string.native_ad_id));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            // OnUnifiedNativeAdLoadedListener implementation.
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Only a success stores the ad. A failed load hits the empty handler below and
                // leaves nativeAd null for the life of the instance, because this private method
                // runs only from the constructor.
                nativeAd = unifiedNativeAd;
            }
        });

        AdLoader adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }
                }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public UnifiedNativeAd getNativeAd() {
        return this.nativeAd;
    }

    public boolean canShowAd() {
        // Example: shown at 10,000 ms and checked at 25,000 ms gives 15,000 < 20,000, so false
        // until 30,000 ms.
        return System.currentTimeMillis() - lastShownTime >= 20 * 1000L;
    }

    public boolean isAdmobLoaded() {
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    public AdView createBannerAd(AdSize adSize) {
        final AdView bannerAdView = new AdView(context);
        bannerAdView.setAdUnitId(context.getResources().getString(R.string.banner_ad_id));
        // The view stays GONE until onAdLoaded, so a banner that never loads takes no space; the
        // caller must add the returned view to a layout.
        bannerAdView.setVisibility(View.GONE);

        AdRequest request = new AdRequest.Builder().build();
        bannerAdView.setAdSize(adSize);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void	onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });
        bannerAdView.loadAd(request);

        return bannerAdView;
    }

    void loadAds() {
        loadInterstitialAd();
    }

    public void markAdShown() {
        lastShownTime = System.currentTimeMillis();
    }

    public boolean shouldShowAd(boolean show) {
        // show bypasses the 15-second spacing from lastAttemptTime, but a loaded native ad is
        // still required; with no native ad the result is false whatever show is.
        boolean should = show || System.currentTimeMillis() - lastAttemptTime >= 15 * 1000L;
        should &= nativeAd != null;
        return should;
    }

    public void showFullScreenAd(boolean show, FullScreenAdCallback listener) {
        // Ads go ahead only while ConsentManager.canShowAds() is false, that is before setConsent
        // runs or after it stored false.
        boolean should = !ConsentManager.getInstance().canShowAds();
        // show skips only the 20-second cooldown, not the consent or loaded-ad checks.
        should &= show || canShowAd();

        should &= (interstitialAd != null && interstitialAd.isLoaded()) || (facebookInterstitialAd != null && !facebookInterstitialAd.isAdInvalidated() && facebookInterstitialAd.isAdLoaded());

        if (should) {
            this.fullScreenListener = listener;

            // The cooldown starts before the show call, so it applies even if show throws.
            lastShownTime = System.currentTimeMillis();
            try {
                if (facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded() && !facebookInterstitialAd.isAdInvalidated()) {
                    facebookInterstitialAd.show();
                    MainApplication.logEvent("facebook_full_ad_show", 1);
                } else if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    MainApplication.logEvent("admob_full_show", 1);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When nothing is shown, the caller continues at once through the same onFinished
            // path.
            if (listener != null) {
                listener.onFinished();
            }
        }


    }
}
