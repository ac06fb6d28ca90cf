package solmenia.app.translatez.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Captures a view as an image and saves it where the app's FileProvider can share it.
 */
public class ScreenshotUtils {

    /**
     * Draws the view into a bitmap of its size; null when the view has no size yet.
     */
    public static Bitmap takeScreenshot(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * The screenshots folder in the app's cache, made if missing.
     */
    public static File getScreenshotDir(Context context) {
        File dir = new File(context.getCacheDir(), "screenshots");
        dir.mkdirs();
        return dir;
    }

    /**
     * Saves the bitmap as JPEG under that name in dir; null when it could not be written.
     */
    public static File saveBitmap(Bitmap bitmap, String fileName, File dir) {
        File file = new File(dir, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
