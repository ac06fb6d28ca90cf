package solmenia.app.translatez.enums;

/**
 * What a language can be used for; the value is what Language stores in its type field.
 */
public enum LanguageType {
    Detect(0),
    Translate(1),
    Both(2);

    private final int value;

    LanguageType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
