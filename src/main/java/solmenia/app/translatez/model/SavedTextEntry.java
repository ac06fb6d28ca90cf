/*
 * Realm record of one text translation. The full constructor gives it a random UUID id and the
 * current time. The getters expose the stored texts under from and to names.
 */
package solmenia.app.translatez.model;

import io.realm.RealmObject;

import java.util.Date;
import java.util.UUID;

/**
 * A text translation kept in a tab's history; typeTranslate names the tab. selected marks the
 * entry in a list's selection mode.
 */
public class SavedTextEntry extends RealmObject {
    /**
     * A fresh random UUID for each entry made with the full constructor, so two entries with the
     * same text stay distinct.
     */
    private String id;
    private String originalText;
    private String translateText;
    private Language fromLanguage;
    private Language toLanguage;
    private String typeTranslate;
    private Date createdAt;
    private boolean selected;

    /**
     * The no-argument constructor leaves id and createdAt null.
     */
    public SavedTextEntry() {
    }

    public SavedTextEntry(String originalText, String translateText, Language fromLanguage,
                          Language toLanguage, String typeTranslate) {
        this.id = UUID.randomUUID().toString();
        this.originalText = originalText;
        this.translateText = translateText;
        this.fromLanguage = fromLanguage;
        this.toLanguage = toLanguage;
        this.typeTranslate = typeTranslate;
        // Set once at creation and never changed by the shown code.
        this.createdAt = new Date();
    }

    public String getId() {
        return id;
    }

    public String getFromText() {
        return originalText;
    }

    public String getToText() {
        return translateText;
    }

    public Language getFromLanguage() {
        return fromLanguage;
    }

    public Language getToLanguage() {
        return toLanguage;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
