package solmenia.app.translatez.enums;

/**
 * The side a language is picked for: the source (DETECT) or the target (TO). Its name is what a
 * LanguageChoice stores as typeLanguage.
 */
public enum LanguageRole {
    DETECT,
    TO
}
