package solmenia.app.translatez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A multi-line EditText that still offers the keyboard's action key (imeOptions, e.g. Done) and
 * hands the back key, pressed while the keyboard is up, to its OnEditorActionListener as an
 * IME_NULL action with that key event.
 */
public class ActionEditText extends AppCompatEditText {

    private OnEditorActionListener actionListener;

    public ActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnEditorActionListener(OnEditorActionListener listener) {
        super.setOnEditorActionListener(listener);
        actionListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        return connection;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && actionListener != null) {
            actionListener.onEditorAction(this, EditorInfo.IME_NULL, event);
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
