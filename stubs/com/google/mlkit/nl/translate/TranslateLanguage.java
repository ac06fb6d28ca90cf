// Stand-in for ML Kit's TranslateLanguage, not served on Maven Central: a tag is supported when
// its language part is an ISO 639-1 code; whether a model exists is up to RemoteModelManager.
package com.google.mlkit.nl.translate;

import java.util.Arrays;
import java.util.Locale;

public final class TranslateLanguage {
    public static final String ENGLISH = "en";

    private TranslateLanguage() {
    }

    /** "zh-TW" gives "zh"; an unknown language gives null. */
    public static String fromLanguageTag(String tag) {
        String language = Locale.forLanguageTag(tag).getLanguage();
        return Arrays.asList(Locale.getISOLanguages()).contains(language) ? language : null;
    }
}
