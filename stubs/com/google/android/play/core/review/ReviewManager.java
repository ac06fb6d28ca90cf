package com.google.android.play.core.review;

import android.app.Activity;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

/**
 * Stand-in for Play Core's ReviewManager, not served here: there is no store to review in, so a
 * request always yields a ReviewInfo and a launched flow is logged and completes at once.
 */
public final class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo(), null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Log.i("ReviewManager", "review flow launched from " + activity.getClass().getSimpleName());
        return new Task<>(null, null);
    }
}
