package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Fires on success and failure alike, so TranslationManager drops the language from its lists
 * either way.
 */
public final class DeleteCompleteListener implements OnCompleteListener {

    public final TranslationManager manager;
    public final String language;

    public DeleteCompleteListener(TranslationManager translationManager, String str) {
        this.manager = translationManager;
        this.language = str;
    }

    @Override
    public void onComplete(Task task) {
        this.manager.onModelDeleted(this.language, task);
    }

}
