package solmenia.app.translatez.activity;

/**
 * Runnable wrapper that calls renderTranslation on the activity when run.
 */
public final class PhotoTranslateRenderRunnable implements Runnable {
    public final PhotoTranslateActivity activity;

    public PhotoTranslateRenderRunnable(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.renderTranslation();
    }
}
