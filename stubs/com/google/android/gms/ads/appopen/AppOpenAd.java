// Stand-in for Google Mobile Ads, not served here: an app-open ad; it loads at once, and showing it reports it shown and then dismissed on the
// main looper.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private boolean shown;

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    /**
     * Fetches nothing; any non-null unit id loads; context, request and orientation are ignored.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null) {
                loadCallback.onAppOpenAdFailedToLoad(new LoadAdError(1, "No ad unit id"));
            } else {
                loadCallback.onAppOpenAdLoaded(new AppOpenAd());
            }
        });
    }

    public void show(Activity activity, final FullScreenContentCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (shown || activity == null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, shown ? "Ad already shown" : "No activity"));
                return;
            }
            shown = true;
            callback.onAdShowedFullScreenContent();
            // Dismissal follows at once, without waiting for the user to close the ad.
            callback.onAdDismissedFullScreenContent();
        });
    }
}
