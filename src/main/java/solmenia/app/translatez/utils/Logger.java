package solmenia.app.translatez.utils;

import android.util.Log;

/** Debug log lines of the app's own classes. */
public class Logger {

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}
