package solmenia.app.translatez.activity;

/**
 * Adapts the worker's first step to Runnable; holds nothing but the worker.
 */
public final class PhotoTranslateStepOneRunnable implements Runnable {
    public final PhotoTranslateActivity.PhotoTranslateWorker worker;

    public PhotoTranslateStepOneRunnable(PhotoTranslateActivity.PhotoTranslateWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.runStepOne();
    }
}
