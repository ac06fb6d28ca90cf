/*
 * Shared failure listener for the review-info request made in ReviewHelper.initReviewManager; it
 * only logs a load-failed event and leaves the stored review info unset.
 */
package solmenia.app.translatez.helper;

import com.google.android.play.core.tasks.OnFailureListener;

import solmenia.app.translatez.application.MainApplication;

final class ReviewInfoFailureListener implements OnFailureListener {
    public static final ReviewInfoFailureListener instance = new ReviewInfoFailureListener();

    ReviewInfoFailureListener() {
    }

    @Override
    public final void onFailure(Exception exc) {
        MainApplication.logEvent("zz_reviewinfo_load_failed", 1.0f);
    }
}
