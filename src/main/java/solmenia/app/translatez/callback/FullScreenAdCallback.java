package solmenia.app.translatez.callback;

/** Told when a full-screen ad was closed, or at once when none was shown. */
public interface FullScreenAdCallback {
    void onFinished();
}
