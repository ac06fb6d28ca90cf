/*
 * Failure listener for the in-app review flow launched by ReviewHelper: it logs a failure event,
 * ignores the exception, and then runs the caller's callback if one was given.
 */
package solmenia.app.translatez.helper;

import com.google.android.play.core.tasks.OnFailureListener;

import solmenia.app.translatez.application.MainApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class InAppFailureListener implements OnFailureListener {
    final Function0<Unit> callback;

    InAppFailureListener(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailure(Exception exc) {
        MainApplication.logEvent("zz_review_inapp_failed", 1.0f);
        if (callback != null) {
            callback.invoke();
        }
    }
}
