/*
 * Manages on-device ML Kit translation models and runs translations through a lazily created
 * singleton. Downloads and deletions run as tasks whose listener classes call back into the on*
 * methods here. Those methods keep downloadedLanguages and pendingDownloads current and then
 * notify LanguageModelNotifier. The downloaded list is seeded asynchronously at construction, so
 * it can be empty or partial right after getInstance. Neither collection is synchronized; the task
 * listeners, added without an executor, run on the main thread.
 */
package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.common.model.DownloadConditions;
import com.google.mlkit.common.model.RemoteModelManager;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;

import solmenia.app.translatez.events.LanguageModelNotifier;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class TranslationManager {
    private static TranslationManager instance;
    /**
     * add never checks for an existing entry, so a language can appear twice, and remove drops
     * only the first occurrence.
     */
    public ArrayList<String> downloadedLanguages = new ArrayList<>();
    private RemoteModelManager modelManager;
    /**
     * Languages with a download in flight; each download callback removes its language, so
     * observers can show progress in between.
     */
    public Set<String> pendingDownloads = new HashSet<>();

    private TranslationManager() {
        modelManager = RemoteModelManager.getInstance();
        // The query is asynchronous; results arrive later through LoadDownloadedModelsListener.
        fetchDownloadedModels();
    }

    public static synchronized TranslationManager getInstance() {
        if (instance == null) {
            instance = new TranslationManager();
        }
        return instance;
    }

    private void fetchDownloadedModels() {
        modelManager.getDownloadedModels(TranslateRemoteModel.class)
                .addOnSuccessListener(new LoadDownloadedModelsListener(this))
                .addOnFailureListener(IgnoreFailureListener.instance);
    }

    public void downloadModel(final String language) {
        String languageCode = TranslateLanguage.fromLanguageTag(language);
        // An unsupported tag returns without adding to pendingDownloads or notifying.
        if (languageCode == null) {
            return;
        }
        // Wi-Fi only, unlike downloadModelDefault, which sets no condition.
        DownloadConditions conditions = new DownloadConditions.Builder().requireWifi().build();
        TranslateRemoteModel model = new TranslateRemoteModel.Builder(languageCode).build();

        // Marked pending before the task starts, so observers see it at once.
        pendingDownloads.add(language);
        modelManager.download(model, conditions)
                .addOnSuccessListener(new DownloadSuccessListener(this, language))
                .addOnFailureListener(new DownloadFailureListener(this, language));
    }

    public void deleteModel(final String language) {
        String languageCode = TranslateLanguage.fromLanguageTag(language);
        if (languageCode == null) {
            return;
        }

        TranslateRemoteModel model = new TranslateRemoteModel.Builder(languageCode).build();
        // Deletion does not mark the language pending, though onModelDeleted clears it from that
        // set.
        modelManager.deleteDownloadedModel(model)
                .addOnCompleteListener(new DeleteCompleteListener(this, language));
    }

    public void onModelDownloaded(String language, Void result) {
        downloadedLanguages.add(language);
        pendingDownloads.remove(language);
        LanguageModelNotifier.getInstance().notifyChanged();
    }

    public void onModelDownloadFailed(String language, Exception error) {
        pendingDownloads.remove(language);
        LanguageModelNotifier.getInstance().notifyChanged();
    }

    /**
     * Called on completion whether the deletion succeeded or failed; only a success drops the
     * language from the downloaded list.
     */
    public void onModelDeleted(String language, Task task) {
        if (task.isSuccessful()) {
            downloadedLanguages.remove(language);
        }
        pendingDownloads.remove(language);
        LanguageModelNotifier.getInstance().notifyChanged();
    }

    /**
     * Appends without clearing the list first and without calling notifyChanged.
     */
    public void onDownloadedModelsLoaded(Set<TranslateRemoteModel> downloadedModels) {
        Iterator<TranslateRemoteModel> it = downloadedModels.iterator();
        while (it.hasNext()) {
            downloadedLanguages.add(it.next().getLanguage());
        }
    }

    public void onDefaultModelDownloaded(String language, Void result) {
        downloadedLanguages.add(language);
        pendingDownloads.remove(language);
        LanguageModelNotifier.getInstance().notifyChanged();
    }

    public void onDefaultModelDownloadFailed(String language, Exception error) {
        pendingDownloads.remove(language);
        LanguageModelNotifier.getInstance().notifyChanged();
    }

    public void downloadModelDefault(final String language) {
        String languageCode = TranslateLanguage.fromLanguageTag(language);
        if (languageCode == null) {
            return;
        }
        // Empty conditions allow any network.
        DownloadConditions conditions = new DownloadConditions.Builder().build();
        TranslateRemoteModel model = new TranslateRemoteModel.Builder(languageCode).build();
        pendingDownloads.add(language);
        modelManager.download(model, conditions)
                .addOnSuccessListener(new DefaultDownloadSuccessListener(this, language))
                .addOnFailureListener(new DefaultDownloadFailureListener(this, language));
    }

    public void translateText(String sourceText, String src, String dest, TranslateCallback callback) {
        String srcTag = TranslateLanguage.fromLanguageTag(src);
        String dstTag = TranslateLanguage.fromLanguageTag(dest);
        // With an unsupported language, neither callback method is ever called.
        if (srcTag == null || dstTag == null) {
            return;
        }

        // Builds a new Translator client on every call and closes it once its translation is done.
        final Translator translator = Translation.getClient(new TranslatorOptions.Builder().setSourceLanguage(srcTag).setTargetLanguage(dstTag).build());
        translator.translate(sourceText)
                .addOnSuccessListener(new TranslateSuccessListener(callback))
                .addOnFailureListener(new TranslateFailureListener(callback))
                .addOnCompleteListener(task -> translator.close());
    }

    /**
     * For a started translation, exactly one of these runs, on the main thread.
     */
    public interface TranslateCallback {
        void onSuccess(String translatedText);
        void onFailure(Exception exception);
    }
}
