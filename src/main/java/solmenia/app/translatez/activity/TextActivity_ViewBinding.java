/*
 * Binds TextActivity's single edit text after the parent binding runs; binding throws unless the
 * layout holds an EditText with id edit_text.
 */
package solmenia.app.translatez.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.Utils;

import solmenia.app.translatez.R;

public class TextActivity_ViewBinding extends BaseActivity_ViewBinding {
    private TextActivity target;

    public TextActivity_ViewBinding(TextActivity textActivity, View view) {
        super(textActivity, view);
        this.target = textActivity;
        textActivity.editText = Utils.findRequiredViewAsType(view, R.id.edit_text, "field 'editText'", EditText.class);
    }
}
