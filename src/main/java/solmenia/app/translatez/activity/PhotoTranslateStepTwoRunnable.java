package solmenia.app.translatez.activity;

/**
 * Adapts the detection-failure step (no text recognized) to Runnable; holds nothing but the
 * activity.
 */
public final class PhotoTranslateStepTwoRunnable implements Runnable {
    public final PhotoTranslateActivity activity;

    public PhotoTranslateStepTwoRunnable(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.showNoTextRecognized();
    }
}
