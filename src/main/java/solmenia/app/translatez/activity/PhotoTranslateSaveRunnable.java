package solmenia.app.translatez.activity;

/**
 * Runnable wrapper that calls storeTranslation on the activity when run.
 */
public final class PhotoTranslateSaveRunnable implements Runnable {
    public final PhotoTranslateActivity activity;

    public PhotoTranslateSaveRunnable(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.storeTranslation();
    }
}
