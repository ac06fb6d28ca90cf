/*
 * Shows a preloaded app-open ad when the whole process comes to the foreground. The process
 * lifecycle gives the trigger, and activity callbacks track which activity to show it on. A show
 * needs a loaded ad under four hours old, no ad already on screen, ConsentManager.canShowAds()
 * false and an expired AdsManager cooldown; failing any of these starts a fetch instead. Each ad
 * is shown once: dismissal drops it and fetches the next. Every show stamps the AdsManager
 * cooldown, so interstitials wait too.
 */
package solmenia.app.translatez.helper;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.utils.Logger;

import java.util.Date;

/** Loads app open ads and shows them when the app moves to the foreground. */
public final class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so it spans instances; set only when the ad actually appears and cleared on
     * dismissal.
     */
    private static boolean isShowingAd = false;
    private final MainApplication application;
    /**
     * Holds at most one unshown ad; nulled on dismissal so isAdAvailable turns false.
     */
    private AppOpenAd appOpenAd;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private Activity currentActivity;
    /**
     * Time of the last successful load in ms; at 0, before any load, wasLoadedWithin returns
     * false.
     */
    private long loadTime = 0;


    /**
     * Registers for both activity and process lifecycle events; no ad is requested here.
     */
    public AppOpenManager(MainApplication myApplication) {
        this.application = myApplication;
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    /** LifecycleObserver method that shows the app open ad when the app moves to foreground. */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        Logger.log("AppOpenManager", "onStart");
    }

    /**
     * Request an ad
     */
    public void fetchAd() {
        // Have unused ad, no need to fetch another.
        if (isAdAvailable()) {
            return;
        }

        // No ad loads while ConsentManager.canShowAds() is true, the same state in which
        // showAdIfAvailable refuses to show.
        if (ConsentManager.getInstance() == null || ConsentManager.getInstance().canShowAds()) {
            return;
        }

        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    /**
                     * Called when an app open ad has loaded.
                     *
                     * @param ad the loaded app open ad.
                     */
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        Logger.log("AppOpenManager", "app open ad loaded");

                        appOpenAd = ad;
                        // The load time lets isAdAvailable expire the ad after four hours.
                        loadTime = (new Date()).getTime();
                    }

                    /**
                     * Called when an app open ad has failed to load.
                     *
                     * @param loadAdError the error.
                     */
                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // A failure only logs; the next onStart that cannot show calls fetchAd
                        // again.
                        Logger.log("AppOpenManager", "app open ad load failed");
                    }
                };

        AdRequest request = createAdRequest();
        AppOpenAd.load(
                application,
                application.getResources().getString(R.string.app_open_ad_id),
                request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT,
                loadCallback);
    }

    /**
     * Creates and returns ad request.
     */
    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * LifecycleCallback
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared whichever activity was destroyed; the next start or resume sets it again.
        currentActivity = null;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    /**
     * Shows the ad if one isn't already showing.
     */
    private void showAdIfAvailable() {
        boolean allow = true;
        allow &= !isShowingAd && isAdAvailable();
        allow &= ConsentManager.getInstance() != null && !ConsentManager.getInstance().canShowAds();
        // AdsManager is null before its init; that case blocks the show rather than throwing.
        allow &= AdsManager.getInstance() != null && AdsManager.getInstance().canShowAd();

        if (allow) {
            Logger.log("AppOpenManager", "Will show ad.");
        } else {
            Logger.log("AppOpenManager", "Can not show ad.");
            // Any refusal, including an ad already on screen, falls through to fetchAd, which
            // returns early if a fresh ad is already held.
            fetchAd();
            return;
        }

        FullScreenContentCallback fullScreenContentCallback =
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Set the reference to null so isAdAvailable() returns false.
                        appOpenAd = null;
                        // Dismissal frees the slot and preloads the next ad.
                        isShowingAd = false;
                        fetchAd();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        isShowingAd = true;
                        // Records on MainApplication that an app-open ad has appeared.
                        application.appOpenAdShown = true;
                    }
                };

        // Stamped before showing, so interstitials from AdsManager keep to the same 20-second
        // cooldown.
        AdsManager.getInstance().markAdShown();
        appOpenAd.show(currentActivity, fullScreenContentCallback);
        MainApplication.logEvent("zz_show_app_open_ads", 1.0f);
    }

    /**
     * Utility method to check if ad was loaded less than n hours ago.
     */
    private boolean wasLoadedWithin(long numHours) {
        // Example: an ad loaded 3 hours ago gives 10,800,000 ms, below 4 × 3,600,000 = 14,400,000,
        // so it is still valid.
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    /**
     * Check if ad exists and can be shown.
     */
    private boolean isAdAvailable() {
        return appOpenAd != null && wasLoadedWithin(4);
    }
}
