/*
 * Forwards a finished download started by TranslationManager.downloadModelDefault to
 * onDefaultModelDownloaded, with its language, which records the language as downloaded and clears
 * it from pending.
 */
package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnSuccessListener;

public final class DefaultDownloadSuccessListener implements OnSuccessListener<Void> {

    public final TranslationManager manager;
    public final String language;

    public DefaultDownloadSuccessListener(TranslationManager translationManager, String language) {
        this.manager = translationManager;
        this.language = language;
    }

    @Override
    public void onSuccess(Void result) {
        this.manager.onDefaultModelDownloaded(this.language, result);
    }

}
