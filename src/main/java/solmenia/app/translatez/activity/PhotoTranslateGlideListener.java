package solmenia.app.translatez.activity;

import solmenia.app.translatez.model.TextBlock;
import solmenia.app.translatez.helper.DialogHelper;
import solmenia.app.translatez.view.LineOverlayView;

/**
 * Choice callback tied to one text block and its line overlay. It passes the chosen index to
 * LineBlockListener.applyChoice unchanged.
 */
public final class PhotoTranslateGlideListener implements DialogHelper.ChoiceCallback {
    public final TextBlock textBlock;
    public final LineOverlayView overlayView;

    public PhotoTranslateGlideListener(TextBlock item, LineOverlayView view) {
        this.textBlock = item;
        this.overlayView = view;
    }

    @Override
    public final void onChoice(int which) {
        PhotoTranslateActivity.LineBlockListener.applyChoice(this.textBlock, this.overlayView, which);
    }
}
