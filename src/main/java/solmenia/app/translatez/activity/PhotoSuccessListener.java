package solmenia.app.translatez.activity;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Task success callback that casts the result to f.c.d.a.b.a and passes it to the handler. A
 * result of any other type throws ClassCastException.
 */
public final class PhotoSuccessListener implements OnSuccessListener {
    public final PhotoTranslateActivity.PhotoResultHandler resultHandler;

    public PhotoSuccessListener(PhotoTranslateActivity.PhotoResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    @Override
    public final void onSuccess(Object result) {
        this.resultHandler.handleResult((f.c.d.a.b.a) result);
    }
}
