// Stand-in for ML Kit's RemoteModelManager, not served on Maven Central. A translation model
// counts as downloaded once it was asked for and Debian's apertium has its pair with English
// installed; English is built in. The downloaded set lives in memory. Work runs off the caller's
// thread and answers with play-services Tasks.
package com.google.mlkit.common.model;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.nl.translate.Apertium;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.TranslateRemoteModel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class RemoteModelManager {
    private static RemoteModelManager instance;
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private final Set<RemoteModel> downloaded = Collections.synchronizedSet(new HashSet<RemoteModel>());

    private RemoteModelManager() {
        downloaded.add(new TranslateRemoteModel.Builder(TranslateLanguage.ENGLISH).build());
    }

    public static synchronized RemoteModelManager getInstance() {
        if (instance == null) {
            instance = new RemoteModelManager();
        }
        return instance;
    }

    public Task<Void> download(final RemoteModel model, DownloadConditions conditions) {
        return Tasks.call(EXECUTOR, () -> {
            if (!downloaded.contains(model) && !Apertium.hasPairWithEnglish(model.getModelName())) {
                throw new IllegalStateException("No translation model for " + model.getModelName());
            }
            downloaded.add(model);
            return null;
        });
    }

    public Task<Void> deleteDownloadedModel(final RemoteModel model) {
        return Tasks.call(EXECUTOR, () -> {
            downloaded.remove(model);
            return null;
        });
    }

    public <T extends RemoteModel> Task<Set<T>> getDownloadedModels(final Class<T> type) {
        return Tasks.call(EXECUTOR, () -> {
            Set<T> result = new HashSet<>();
            synchronized (downloaded) {
                for (RemoteModel model : downloaded) {
                    if (type.isInstance(model)) {
                        result.add(type.cast(model));
                    }
                }
            }
            return result;
        });
    }

    public Task<Boolean> isModelDownloaded(RemoteModel model) {
        return Tasks.forResult(downloaded.contains(model));
    }
}
