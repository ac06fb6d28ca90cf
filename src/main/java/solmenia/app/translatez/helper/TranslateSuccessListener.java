package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Adapts an ML Kit translate task result to TranslateCallback; the result is cast to String.
 */
public final class TranslateSuccessListener implements OnSuccessListener {

    public final TranslationManager.TranslateCallback callback;

    public TranslateSuccessListener(TranslationManager.TranslateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object obj) {
        callback.onSuccess((String) obj);
    }

}
