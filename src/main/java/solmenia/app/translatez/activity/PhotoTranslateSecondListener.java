package solmenia.app.translatez.activity;

import solmenia.app.translatez.listener.PhotoActionListener;

/**
 * Forwards the photo action callback to the activity's showResultControls and adds no logic.
 */
public final class PhotoTranslateSecondListener implements PhotoActionListener {
    public final PhotoTranslateActivity activity;

    public PhotoTranslateSecondListener(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        this.activity.showResultControls();
    }
}
