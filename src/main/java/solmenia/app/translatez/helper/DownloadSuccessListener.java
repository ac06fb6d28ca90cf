package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Routes a successful downloadModel task back to TranslationManager, keeping the requested
 * language tag.
 */
public final class DownloadSuccessListener implements OnSuccessListener {

    public final TranslationManager manager;
    public final String language;

    public DownloadSuccessListener(TranslationManager translationManager, String str) {
        this.manager = translationManager;
        this.language = str;
    }

    @Override
    public void onSuccess(Object obj) {
        this.manager.onModelDownloaded(this.language, (Void) obj);
    }

}
