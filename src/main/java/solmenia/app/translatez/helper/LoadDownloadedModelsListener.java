package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Set;

/**
 * Passes the downloaded-model set to TranslationManager; the raw Set holds TranslateRemoteModel
 * entries.
 */
public final class LoadDownloadedModelsListener implements OnSuccessListener {

    public final TranslationManager manager;

    public LoadDownloadedModelsListener(TranslationManager translationManager) {
        this.manager = translationManager;
    }

    @Override
    public void onSuccess(Object obj) {
        this.manager.onDownloadedModelsLoaded((Set) obj);
    }

}
