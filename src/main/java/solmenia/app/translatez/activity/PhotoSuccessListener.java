package solmenia.app.translatez.activity;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.mlkit.vision.text.Text;

/**
 * Task success callback that passes the recognized Text to the activity's line-mode parse.
 */
public final class PhotoSuccessListener implements OnSuccessListener<Text> {
    public final PhotoTranslateActivity activity;

    public PhotoSuccessListener(PhotoTranslateActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSuccess(Text result) {
        this.activity.parseOfflineBlocks(result);
    }
}
