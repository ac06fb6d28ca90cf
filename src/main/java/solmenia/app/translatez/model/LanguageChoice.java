package solmenia.app.translatez.model;

import io.realm.RealmObject;

import java.util.Date;

/**
 * A language picked for one side (a LanguageRole name); the newest choices are the recent ones.
 */
public class LanguageChoice extends RealmObject {
    private String languageId;
    private String typeLanguage;
    private Date createdAt;

    public LanguageChoice() {
    }

    public LanguageChoice(String languageId, String typeLanguage) {
        this.languageId = languageId;
        this.typeLanguage = typeLanguage;
        this.createdAt = new Date();
    }

    public String getLanguageId() {
        return languageId;
    }

    public String getTypeLanguage() {
        return typeLanguage;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
