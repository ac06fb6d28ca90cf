package solmenia.app.translatez.listener;

import solmenia.app.translatez.model.TranslatedBlock;

/**
 * Taps and edits on the blocks of a photo overlay.
 */
public interface OnBlockActionListener {
    void onBlockTapped(TranslatedBlock block);

    /**
     * foreignText is the block's source text, translate the text shown for it, language its
     * detected code (may be null).
     */
    void onBlockEdited(String foreignText, String translate, String language, boolean sourceEdited);
}
