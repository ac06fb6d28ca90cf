/*
 * Forwards a failed Wi-Fi-only download started by TranslationManager.downloadModel to
 * onModelDownloadFailed, which removes the language from pendingDownloads and notifies observers.
 */
package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnFailureListener;

public final class DownloadFailureListener implements OnFailureListener {

    public final TranslationManager manager;
    public final String language;

    public DownloadFailureListener(TranslationManager translationManager, String language) {
        this.manager = translationManager;
        this.language = language;
    }

    @Override
    public void onFailure(Exception exc) {
        this.manager.onModelDownloadFailed(this.language, exc);
    }

}
