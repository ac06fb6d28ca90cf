package solmenia.app.translatez.activity;

import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.helper.DialogHelper;
import solmenia.app.translatez.view.LineOverlayView;

/**
 * Choice callback tied to one text block and its line overlay. It stores the chosen index as the
 * block's selected option and redraws, as LineBlockListener does.
 */
public final class PhotoTranslateGlideListener implements DialogHelper.ChoiceCallback {
    public final TranslatedBlock textBlock;
    public final LineOverlayView overlayView;

    public PhotoTranslateGlideListener(TranslatedBlock item, LineOverlayView view) {
        this.textBlock = item;
        this.overlayView = view;
    }

    @Override
    public final void onChoice(int which) {
        this.textBlock.selectedOption = which;
        this.overlayView.invalidate();
    }
}
