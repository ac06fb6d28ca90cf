/*
 * Completion listener for the in-app review flow launched by ReviewHelper: when the task finishes
 * it logs a completion event and then runs the caller's callback, which may be null.
 */
package solmenia.app.translatez.helper;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

import solmenia.app.translatez.application.MainApplication;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

final class InAppCompleteListener implements OnCompleteListener<Void> {
    final Function0<Unit> callback;

    InAppCompleteListener(Function0<Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onComplete(Task<Void> task) {
        MainApplication.logEvent("zz_review_inapp_completed", 1.0f);

        if (callback != null) {
            callback.invoke();
        }
    }
}
