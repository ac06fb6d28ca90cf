/*
 * Used to sort language lists alphabetically by display name.
 */
package solmenia.app.translatez.utils;

import solmenia.app.translatez.model.Language;

import java.util.Comparator;

/**
 * Orders languages by name, ignoring case.
 */
public class LanguageComparator implements Comparator<Language> {
    @Override
    public int compare(Language first, Language second) {
        // Equal names return 0.
        return first.getName().compareToIgnoreCase(second.getName());
    }
}
