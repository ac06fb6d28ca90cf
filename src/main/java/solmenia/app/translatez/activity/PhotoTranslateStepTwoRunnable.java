package solmenia.app.translatez.activity;

/**
 * Adapts the worker's second step to Runnable; holds nothing but the worker.
 */
public final class PhotoTranslateStepTwoRunnable implements Runnable {
    public final PhotoTranslateActivity.PhotoTranslateWorker worker;

    public PhotoTranslateStepTwoRunnable(PhotoTranslateActivity.PhotoTranslateWorker worker) {
        this.worker = worker;
    }

    @Override
    public final void run() {
        this.worker.runStepTwo();
    }
}
