/*
 * Forwards a finished Wi-Fi-only download started by TranslationManager.downloadModel to
 * onModelDownloaded, which adds the language to downloadedLanguages, clears it from pending and
 * notifies observers.
 */
package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnSuccessListener;

public final class DownloadSuccessListener implements OnSuccessListener<Void> {

    public final TranslationManager manager;
    public final String language;

    public DownloadSuccessListener(TranslationManager translationManager, String language) {
        this.manager = translationManager;
        this.language = language;
    }

    @Override
    public void onSuccess(Void result) {
        this.manager.onModelDownloaded(this.language, result);
    }

}
