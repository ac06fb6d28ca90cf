package solmenia.app.translatez.utils;

import android.util.Log;

/**
 * Log lines of the photo screens, tagged by the caller.
 */
public class DebugLog {

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }
}
