package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Fires on success and failure alike; TranslationManager clears the pending language either way
 * and drops it from the downloaded list only on success.
 */
public final class DeleteCompleteListener implements OnCompleteListener {

    public final TranslationManager manager;
    public final String language;

    public DeleteCompleteListener(TranslationManager translationManager, String language) {
        this.manager = translationManager;
        this.language = language;
    }

    @Override
    public void onComplete(Task task) {
        this.manager.onModelDeleted(this.language, task);
    }

}
