/*
 * Realm record of one recognized piece of a photo: its source text, its translation, an optional
 * alternate, a box kept as four edges, and layout flags for line ends. getOptions gives the
 * choices for a tap, and selectedOption indexes into them. The copy constructor duplicates every
 * field, including the language code and the selection that the main constructor does not set.
 */
package solmenia.app.translatez.model;

import android.graphics.Rect;

import io.realm.RealmObject;

/**
 * One recognized piece of a photo with its translation and its box on the image. The options
 * offered on a tap are the translation and, when there is one, the alternate; selectedOption
 * is the one shown.
 */
public class TranslatedBlock extends RealmObject {
    private String sourceText;
    private String translatedText;
    private String alternate;
    /**
     * The four edges are combined into a Rect only by getBoundingBox.
     */
    private int left;
    private int top;
    private int right;
    private int bottom;
    private boolean lineBreak;
    private boolean lastLine;
    private String languageCode;
    /**
     * An index into getOptions: 0 is the translation and 1 is the alternate when there is one.
     */
    public int selectedOption;

    public TranslatedBlock() {
    }

    public TranslatedBlock(String sourceText, String translatedText, String alternate,
                           int left, int top, int right, int bottom,
                           boolean lineBreak, boolean lastLine) {
        this.sourceText = sourceText;
        this.translatedText = translatedText;
        this.alternate = alternate;
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.lineBreak = lineBreak;
        this.lastLine = lastLine;
    }

    /**
     * Copies the two fields the delegated constructor leaves unset, so the copy keeps its language
     * and chosen option.
     */
    public TranslatedBlock(TranslatedBlock other) {
        this(other.sourceText, other.translatedText, other.alternate, other.left, other.top,
                other.right, other.bottom, other.lineBreak, other.lastLine);
        this.languageCode = other.languageCode;
        this.selectedOption = other.selectedOption;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public Rect getBoundingBox() {
        // Builds a new Rect on each call, so a caller can change the result without touching the
        // block.
        return new Rect(left, top, right, bottom);
    }

    public boolean isLineBreak() {
        return lineBreak;
    }

    public boolean isLastLine() {
        return lastLine;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public CharSequence[] getOptions() {
        // The alternate is dropped when it is empty or repeats the translation, so a translation
        // "Hi" with the alternate "Hi" gives a single option.
        if (alternate == null || alternate.isEmpty() || alternate.equals(translatedText)) {
            return new CharSequence[]{translatedText};
        }
        return new CharSequence[]{translatedText, alternate};
    }
}
