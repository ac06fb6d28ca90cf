package solmenia.app.translatez.activity;

/**
 * Runnable wrapper that calls clearTextLayout on the activity when run.
 */
public final class PhotoTranslateLoadRunnable implements Runnable {
    public final PhotoTranslateActivity activity;

    public PhotoTranslateLoadRunnable(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.clearTextLayout();
    }
}
