/*
 * Handles taps and edits on a BlockOverlayView for a PhotoDetailBaseActivity. A tap opens a
 * single-choice dialog over the block's options, starting from its current selection. Choosing an
 * option stores it on the block and invalidates the overlay so it redraws. An edit with changed
 * source text opens the activity's translation dialog; any other edit clears the activity's
 * translating flag and hides its text layout.
 */
package solmenia.app.translatez.activity;

import android.view.View;

import solmenia.app.translatez.helper.DialogHelper;
import solmenia.app.translatez.listener.OnBlockActionListener;
import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.view.BlockOverlayView;

class TextBlockListener implements OnBlockActionListener {

    final BlockOverlayView overlayView;

    final PhotoDetailBaseActivity activity;

    TextBlockListener(PhotoDetailBaseActivity activity, BlockOverlayView overlayView) {
        this.activity = activity;
        this.overlayView = overlayView;
    }

    @Override
    public void onBlockTapped(TranslatedBlock block) {
        DialogHelper.getInstance().showSingleChoiceDialog(activity, block.getOptions(), block.selectedOption,
                selected -> {
                    block.selectedOption = selected;
                    overlayView.invalidate();
                });
    }

    @Override
    public void onBlockEdited(String foreignText, String translate, String language, boolean sourceEdited) {
        if (sourceEdited) {
            activity.showTranslationDialog(foreignText, translate, language);
        } else {
            activity.isTranslating = false;
            activity.textLayout.setVisibility(View.INVISIBLE);
        }
    }
}
