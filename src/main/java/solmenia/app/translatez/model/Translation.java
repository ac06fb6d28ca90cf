/*
 * Realm record of one photo translation. The constructor gives it a random id, marks it as history
 * and stamps detectedAt. Starring is set separately through setStarred and setStarredAt, so a
 * photo can be in both lists at once. Results are held as lines, set at creation, and blocks, set
 * afterwards.
 */
package solmenia.app.translatez.model;

import io.realm.RealmList;
import io.realm.RealmObject;

import java.util.Date;
import java.util.UUID;

/**
 * A stored photo translation: the image file, the language names it was made with, and its
 * line and block results. A new one is in the history list (detectedAt is that list's order);
 * starredAt orders the starred list.
 */
public class Translation extends RealmObject {
    private String id;
    private String fromLanguageName;
    private String toLanguageName;
    private String filePath;
    /**
     * Set by the constructor. BookmarkPageFragment reads these first and falls back to blocks.
     */
    private RealmList<TranslatedBlock> lines;
    /**
     * Null until setBlocks is called, since the constructor does not set it.
     */
    private RealmList<TranslatedBlock> blocks;
    private String originalText;
    /**
     * Independent of isHistory, which lets one photo be starred and in history together.
     */
    private boolean isStarred;
    private Date starredAt;
    private boolean isHistory;
    private Date detectedAt;

    public Translation() {
    }

    public Translation(String fromLanguageName, String toLanguageName, String filePath,
                       RealmList<TranslatedBlock> lines, String originalText) {
        // A random UUID, which DetailPhotoActivity receives to find this photo.
        this.id = UUID.randomUUID().toString();
        this.fromLanguageName = fromLanguageName;
        this.toLanguageName = toLanguageName;
        this.filePath = filePath;
        this.lines = lines;
        this.originalText = originalText;
        // Every new photo starts in the history list, and it is left unstarred.
        this.isHistory = true;
        this.detectedAt = new Date();
    }

    public String getId() {
        return id;
    }

    public String getFromLanguageName() {
        return fromLanguageName;
    }

    public String getToLanguageName() {
        return toLanguageName;
    }

    public String getFilePath() {
        return filePath;
    }

    public RealmList<TranslatedBlock> getLines() {
        return lines;
    }

    public void setLines(RealmList<TranslatedBlock> lines) {
        this.lines = lines;
    }

    public RealmList<TranslatedBlock> getBlocks() {
        return blocks;
    }

    public void setBlocks(RealmList<TranslatedBlock> blocks) {
        this.blocks = blocks;
    }

    public String getOriginalText() {
        return originalText;
    }

    public boolean isStarred() {
        return isStarred;
    }

    public void setStarred(boolean starred) {
        this.isStarred = starred;
    }

    public void setStarredAt(Date starredAt) {
        this.starredAt = starredAt;
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        this.isHistory = history;
    }

    public void setDetectedAt(Date detectedAt) {
        this.detectedAt = detectedAt;
    }
}
