// Stand-in for ML Kit's on-device Translator, not served on Maven Central: translates with
// Debian's apertium, and fails unless both languages' models are downloaded (RemoteModelManager).
package com.google.mlkit.nl.translate;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.common.model.RemoteModelManager;

import java.util.concurrent.Executors;
import java.util.concurrent.Executor;

public class Translator {
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    private final TranslatorOptions options;
    private volatile boolean closed;

    Translator(TranslatorOptions options) {
        this.options = options;
    }

    public Task<String> translate(final String text) {
        final String source = options.getSourceLanguage();
        final String target = options.getTargetLanguage();
        return Tasks.call(EXECUTOR, () -> {
            if (closed) {
                throw new IllegalStateException("Translator is closed");
            }
            for (String language : new String[]{source, target}) {
                TranslateRemoteModel model = new TranslateRemoteModel.Builder(language).build();
                if (!RemoteModelManager.getInstance().isModelDownloaded(model).getResult()) {
                    throw new IllegalStateException("Translation model not downloaded: " + language);
                }
            }
            return source.equals(target) ? text : Apertium.translate(text, source, target);
        });
    }

    /** Releases the client; a later translate fails. */
    public void close() {
        closed = true;
    }
}
