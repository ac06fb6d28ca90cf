package solmenia.app.translatez.model;

import io.realm.RealmObject;

/**
 * A language from the shipped list (assets/languages.json). key is the code recognizers report,
 * code the one translators take ("auto" for detection), type a LanguageType value, and offline
 * whether an on-device model exists for it.
 */
public class Language extends RealmObject {
    private String id;
    private String key;
    private String code;
    private String name;
    private String localizedName;
    private String flagName;
    private String alignment;
    private int type;
    private boolean offline;

    public Language() {
    }

    public Language(String id, String key, String code, String name, String localizedName,
                    String flagName, String alignment, int type, boolean offline) {
        this.id = id;
        this.key = key;
        this.code = code;
        this.name = name;
        this.localizedName = localizedName;
        this.flagName = flagName;
        this.alignment = alignment;
        this.type = type;
        this.offline = offline;
    }

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getFlagName() {
        return flagName;
    }

    public String getAlignment() {
        return alignment;
    }

    public boolean isOfflineSupported() {
        return offline;
    }
}
