// Stand-in for ML Kit's TranslateRemoteModel, not served on Maven Central: the model of one
// language, named by its ISO 639-1 code.
package com.google.mlkit.nl.translate;

import com.google.mlkit.common.model.RemoteModel;

public class TranslateRemoteModel extends RemoteModel {

    private TranslateRemoteModel(String language) {
        super(language);
    }

    public String getLanguage() {
        return getModelName();
    }

    public static class Builder {
        private final String language;

        public Builder(String language) {
            this.language = language;
        }

        public TranslateRemoteModel build() {
            return new TranslateRemoteModel(language);
        }
    }
}
