package solmenia.app.translatez.activity;

import solmenia.app.translatez.listener.PhotoActionListener;

/**
 * Forwards the photo action callback to the activity's showResultControlsAndFit and adds no logic.
 */
public final class PhotoTranslateFirstListener implements PhotoActionListener {
    public final PhotoTranslateActivity activity;

    public PhotoTranslateFirstListener(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        this.activity.showResultControlsAndFit();
    }
}
