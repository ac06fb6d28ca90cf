package solmenia.app.translatez.activity;

/**
 * Wraps the activity's layout refresh as a Runnable.
 */
public final class PhotoRefreshRunnable implements Runnable {
    public final PhotoTranslateActivity activity;

    public PhotoRefreshRunnable(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.updateLayoutVisibility();
    }
}
