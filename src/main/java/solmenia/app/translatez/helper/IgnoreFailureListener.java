/*
 * A single shared no-op failure handler; TranslationManager attaches it to the downloaded-model
 * query, whose failure needs no reaction.
 */
package solmenia.app.translatez.helper;

import com.google.android.gms.tasks.OnFailureListener;

public final class IgnoreFailureListener implements OnFailureListener {

    public static final IgnoreFailureListener instance = new IgnoreFailureListener();

    private IgnoreFailureListener() {
    }

    @Override
    public void onFailure(Exception exc) {
    }

}
