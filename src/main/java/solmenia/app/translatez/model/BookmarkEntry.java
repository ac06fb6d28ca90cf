package solmenia.app.translatez.model;

/**
 * A starred text translation; kept apart from the history entries.
 */
public class BookmarkEntry extends SavedTextEntry {
    public BookmarkEntry() {
    }

    public BookmarkEntry(String originalText, String translateText, Language fromLanguage,
                         Language toLanguage, String typeTranslate) {
        super(originalText, translateText, fromLanguage, toLanguage, typeTranslate);
    }
}
