/*
 * Passes every editor action from a text field to the activity's onEditorAction and returns its
 * result, so the activity decides whether the action is consumed.
 */
package solmenia.app.translatez.activity;

import android.view.KeyEvent;
import android.widget.TextView;

public final class TextTranslatorEditorActionListener implements TextView.OnEditorActionListener {
    public final TextTranslatorActivity activity;

    public TextTranslatorEditorActionListener(TextTranslatorActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        return this.activity.onEditorAction(view, actionId, event);
    }
}
