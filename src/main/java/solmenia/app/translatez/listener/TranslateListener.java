package solmenia.app.translatez.listener;

/**
 * How the Recents and Starred pages talk to the bookmarks screen that hosts them.
 */
public interface TranslateListener {
    /**
     * visible: whether the page has items to edit; fromHistory: true from the Recents page.
     */
    void updateMenuVisibility(boolean visible, boolean fromHistory);

    void enterSelectionMode();

    void returnResult(String translateId, boolean fromHistory);
}
