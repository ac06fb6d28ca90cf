/*
 * Forwards a failed download started by TranslationManager.downloadModelDefault to
 * onDefaultModelDownloadFailed, with its language, which removes that language from
 * pendingDownloads and notifies observers.
 */
package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnFailureListener;

public final class DefaultDownloadFailureListener implements OnFailureListener {

    public final TranslationManager manager;
    public final String language;

    public DefaultDownloadFailureListener(TranslationManager translationManager, String language) {
        this.manager = translationManager;
        this.language = language;
    }

    @Override
    public void onFailure(Exception exc) {
        this.manager.onDefaultModelDownloadFailed(this.language, exc);
    }

}
