package solmenia.app.translatez.activity;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Task failure callback of offline recognition: the activity shows that no text was recognized.
 */
public final class PhotoFailureListener implements OnFailureListener {
    public final PhotoTranslateActivity activity;

    public PhotoFailureListener(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFailure(Exception e) {
        e.printStackTrace();
        this.activity.showNoTextRecognized();
    }
}
