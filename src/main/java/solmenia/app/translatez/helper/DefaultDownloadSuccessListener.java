package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Routes a successful downloadModelDefault task back to TranslationManager with its language tag.
 */
public final class DefaultDownloadSuccessListener implements OnSuccessListener {

    public final TranslationManager manager;
    public final String language;

    public DefaultDownloadSuccessListener(TranslationManager translationManager, String str) {
        this.manager = translationManager;
        this.language = str;
    }

    @Override
    public void onSuccess(Object obj) {
        this.manager.onDefaultModelDownloaded(this.language, (Void) obj);
    }

}
