// Stand-in for the Facebook Audience Network interstitial, not served here: the app only asks
// whether one is loaded and shows it; none is ever loaded here.
package com.facebook.ads;

public class InterstitialAd {
    private boolean loaded;
    private boolean invalidated;

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return invalidated;
    }

    public boolean show() {
        if (!loaded || invalidated) {
            return false;
        }
        loaded = false;
        invalidated = true;
        return true;
    }
}
