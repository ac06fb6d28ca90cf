package solmenia.app.translatez.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission requests and the app settings screen.
 */
public class PermissionUtils {

    /**
     * Returns true when every permission is already granted; otherwise asks for the missing ones
     * under requestCode and returns false.
     */
    public static boolean requestIfNeeded(Activity activity, int requestCode, String... permissions) {
        java.util.List<String> missing = new java.util.ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }

    /**
     * True when the answer is for the expected request and grants every permission asked.
     */
    public static boolean isGranted(int requestCode, int expectedCode, int[] grantResults) {
        if (requestCode != expectedCode || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void openAppSettings(Activity activity, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        activity.startActivity(intent);
    }
}
