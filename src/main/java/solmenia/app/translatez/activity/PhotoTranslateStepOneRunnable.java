package solmenia.app.translatez.activity;

/**
 * Adapts the parse-failure step (no text recognized) to Runnable; holds nothing but the activity.
 */
public final class PhotoTranslateStepOneRunnable implements Runnable {
    public final PhotoTranslateActivity activity;

    public PhotoTranslateStepOneRunnable(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showNoTextRecognized();
    }
}
