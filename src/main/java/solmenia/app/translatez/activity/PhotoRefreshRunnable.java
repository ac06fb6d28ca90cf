package solmenia.app.translatez.activity;

/**
 * Wraps the refresher's refresh call as a Runnable.
 */
public final class PhotoRefreshRunnable implements Runnable {
    public final PhotoTranslateActivity.PhotoRefresher refresher;

    public PhotoRefreshRunnable(PhotoTranslateActivity.PhotoRefresher refresher) {
        this.refresher = refresher;
    }

    @Override
    public final void run() {
        this.refresher.refresh();
    }
}
