// Stand-in for Google Mobile Ads, not served here: a banner view; loading puts a blank placeholder of the banner's size in it and reports it
// loaded on the main looper.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adSize == null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(1);
                }
                return;
            }
            float density = getResources().getDisplayMetrics().density;
            removeAllViews();
            addView(new View(getContext()), new LayoutParams(
                    Math.round(adSize.getWidth() * density), Math.round(adSize.getHeight() * density)));
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }
}
