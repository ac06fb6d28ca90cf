package solmenia.app.translatez.activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

/**
 * Task success callback that casts the result to Text and passes it to the activity's line-mode
 * parse. A result of any other type throws ClassCastException.
 */
public final class PhotoSuccessListener implements OnSuccessListener {
    public final PhotoTranslateActivity activity;

    public PhotoSuccessListener(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Object result) {
        this.activity.parseOfflineBlocks((Text) result);
    }
}
