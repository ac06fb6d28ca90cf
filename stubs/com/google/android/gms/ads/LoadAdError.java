// Stand-in for Google Mobile Ads, not served here: an error while loading an ad.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
