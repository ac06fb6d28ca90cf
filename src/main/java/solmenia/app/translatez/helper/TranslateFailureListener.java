/*
 * Passes a failed translation's exception to the caller's TranslateCallback.onFailure;
 * translateText pairs it with TranslateSuccessListener, so each started translation reaches one
 * callback method.
 */
package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnFailureListener;

public final class TranslateFailureListener implements OnFailureListener {

    public final TranslationManager.TranslateCallback callback;

    public TranslateFailureListener(TranslationManager.TranslateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception exc) {
        callback.onFailure(exc);
    }

}
