/*
 * Used by TranslationManager's constructor query. On success the manager appends each model's
 * language to downloadedLanguages without notifying; a failed query goes to IgnoreFailureListener
 * instead.
 */
package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnSuccessListener;

import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.util.Set;

/**
 * Passes the set of downloaded models to TranslationManager.
 */
public final class LoadDownloadedModelsListener implements OnSuccessListener<Set<TranslateRemoteModel>> {

    public final TranslationManager manager;

    public LoadDownloadedModelsListener(TranslationManager translationManager) {
        this.manager = translationManager;
    }

    @Override
    public void onSuccess(Set<TranslateRemoteModel> downloadedModels) {
        this.manager.onDownloadedModelsLoaded(downloadedModels);
    }

}
