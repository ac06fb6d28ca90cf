// Stand-in for com.wang.avi:library (AVLoadingIndicatorView), not served here: a plain view that
// only shows or hides, without the animated indicator.
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AVLoadingIndicatorView extends View {
    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
