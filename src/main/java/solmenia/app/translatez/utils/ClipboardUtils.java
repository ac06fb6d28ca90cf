/*
 * Copies text to the system clipboard as a plain-text clip labeled "Copied Text", replacing the
 * previous clip, then shows a short confirmation toast.
 */
package solmenia.app.translatez.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ClipboardUtils {

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Copied Text", text));
        Toast.makeText(context, "Copied to Clipboard!", Toast.LENGTH_SHORT).show();
    }
}
