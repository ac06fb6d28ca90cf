package solmenia.app.translatez.activity;

/**
 * Runnable wrapper that calls onTranslationsReady on the activity when run.
 */
public final class PhotoTranslateRenderRunnable implements Runnable {
    public final PhotoTranslateActivity activity;

    public PhotoTranslateRenderRunnable(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.onTranslationsReady();
    }
}
