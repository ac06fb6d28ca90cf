/*
 * Shared completion listener for the review-info request from ReviewHelper.initReviewManager; on
 * success it hands the result to ReviewHelper.storeReviewInfo so that showReviewPrompt can use it.
 */
package solmenia.app.translatez.helper;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import solmenia.app.translatez.application.MainApplication;

final class ReviewInfoLoadListener implements OnCompleteListener<ReviewInfo> {
    public static final ReviewInfoLoadListener instance = new ReviewInfoLoadListener();

    ReviewInfoLoadListener() {
    }

    @Override
    public final void onComplete(Task<ReviewInfo> request) {
        // Completion also fires for failed requests, so the result is read only after isSuccessful
        // confirms it exists; otherwise only the failure event is logged.
        if (request.isSuccessful()) {
            ReviewHelper.storeReviewInfo(request.getResult());
            MainApplication.logEvent("zz_reviewinfo_loaded", 1.0f);
            return;
        }
        MainApplication.logEvent("zz_reviewinfo_load_failed", 1.0f);
    }
}
