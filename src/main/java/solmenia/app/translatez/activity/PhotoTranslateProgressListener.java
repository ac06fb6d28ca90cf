package solmenia.app.translatez.activity;

import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.helper.DialogHelper;
import solmenia.app.translatez.view.BlockOverlayView;

/**
 * Choice callback tied to one text block and its block overlay. It stores the chosen index as the
 * block's selected option and redraws, as TextBlockListener does.
 */
public final class PhotoTranslateProgressListener implements DialogHelper.ChoiceCallback {
    public final TranslatedBlock textBlock;
    public final BlockOverlayView overlayView;

    public PhotoTranslateProgressListener(TranslatedBlock item, BlockOverlayView view) {
        this.textBlock = item;
        this.overlayView = view;
    }

    @Override
    public final void onChoice(int which) {
        this.textBlock.selectedOption = which;
        this.overlayView.invalidate();
    }
}
