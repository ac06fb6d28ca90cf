/*
 * Drives the Play in-app review. initReviewManager creates the ReviewManager and requests a
 * ReviewInfo in the background, and ReviewInfoLoadListener stores the result through
 * storeReviewInfo. showReviewPrompt later launches the review flow with that info and hands the
 * callback to InAppFailureListener and InAppCompleteListener, so the caller continues once the
 * flow ends. initReviewManager must run first, because showReviewPrompt uses the manager once a
 * ReviewInfo exists. Below Lollipop neither method touches Play services, and the callback is
 * invoked directly.
 */
package solmenia.app.translatez.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import solmenia.app.translatez.application.MainApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ReviewHelper {
    /**
     * Set only through storeReviewInfo once the request succeeds; while it is null,
     * showReviewPrompt skips the review.
     */
    private static ReviewInfo reviewInfo;
    public static final ReviewHelper instance = new ReviewHelper();
    private static ReviewManager manager;

    private ReviewHelper() {
    }

    public final void initReviewManager(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            manager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(ReviewInfoLoadListener.instance);
            request.addOnFailureListener(ReviewInfoFailureListener.instance);
        }
    }

    // Shows the in-app review on every fifth translation once the review info has been loaded;
    // otherwise the callback runs right away.
    public final void showReviewPrompt(Activity activity, Function0<Unit> callback) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Example: a translate-count of 10 leaves remainder 0 and shows the review if the info
            // has arrived; 12 leaves 2 and goes straight to the callback.
            if (MainApplication.getSettings().optInt("translate-count") % 5 != 0 || reviewInfo == null) {
                if (callback != null) {
                    callback.invoke();
                    return;
                }
                return;
            }
            MainApplication.onReviewPromptShown();
            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
            flow.addOnFailureListener(new InAppFailureListener(callback));
            flow.addOnCompleteListener(new InAppCompleteListener(callback));
            return;
        }
        if (callback != null) {
            callback.invoke();
        }
    }


    public static final void storeReviewInfo(ReviewInfo info) {
        reviewInfo = info;
    }
}
