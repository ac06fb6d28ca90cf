package solmenia.app.translatez.activity;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Task failure callback that passes the exception unchanged to the handler.
 */
public final class PhotoFailureListener implements OnFailureListener {
    public final PhotoTranslateActivity.PhotoResultHandler resultHandler;

    public PhotoFailureListener(PhotoTranslateActivity.PhotoResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onFailure(Exception e) {
        this.resultHandler.handleFailure(e);
    }
}
