/*
 * translateText registers it next to TranslateFailureListener and a close step; the translated
 * string goes to the caller's onSuccess on the main thread.
 */
package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Adapts an ML Kit translate task result to TranslateCallback.
 */
public final class TranslateSuccessListener implements OnSuccessListener<String> {

    public final TranslationManager.TranslateCallback callback;

    public TranslateSuccessListener(TranslationManager.TranslateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String translatedText) {
        callback.onSuccess(translatedText);
    }

}
