package solmenia.app.translatez.activity;

import solmenia.app.translatez.model.TextBlock;
import solmenia.app.translatez.helper.DialogHelper;
import solmenia.app.translatez.view.BlockOverlayView;

/**
 * Choice callback tied to one text block and its block overlay. It passes the chosen index to
 * TextBlockListener.applyChoice unchanged.
 */
public final class PhotoTranslateProgressListener implements DialogHelper.ChoiceCallback {
    public final TextBlock textBlock;
    public final BlockOverlayView overlayView;

    public PhotoTranslateProgressListener(TextBlock item, BlockOverlayView view) {
        this.textBlock = item;
        this.overlayView = view;
    }

    @Override
    public final void onChoice(int which) {
        PhotoTranslateActivity.TextBlockListener.applyChoice(this.textBlock, this.overlayView, which);
    }
}
