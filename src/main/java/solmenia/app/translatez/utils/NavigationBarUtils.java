package solmenia.app.translatez.utils;

import android.content.res.Resources;

/**
 * Whether the device shows a soft navigation bar.
 */
public class NavigationBarUtils {

    /**
     * Reads the platform's config_showNavigationBar; false when the platform does not have it.
     */
    public static boolean hasNavigationBar(Resources resources) {
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        return id > 0 && resources.getBoolean(id);
    }
}
