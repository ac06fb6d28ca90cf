// Stand-in for Google's native ad template view, not served here: shows a blank placeholder for the
// native ad it is given.
package com.google.android.ads.nativetemplates;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class TemplateView extends FrameLayout {
    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(UnifiedNativeAd nativeAd) {
        removeAllViews();
        if (nativeAd != null) {
            int height = Math.round(120 * getResources().getDisplayMetrics().density);
            addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, height));
        }
    }
}
