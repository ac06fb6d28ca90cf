package solmenia.app.translatez.utils;

import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class ViewUtils {

    /**
     * Lets a long text scroll inside its view; a drag scrolls, a tap is left to the caller.
     */
    public static void configureTextView(TextView textView) {
        textView.setMovementMethod(new ScrollingMovementMethod());
    }
}
