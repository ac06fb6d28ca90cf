package solmenia.app.translatez.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Files of the app in its private files directory: the stored photo images and the temp images.
 */
public class FileHelper {

    /**
     * Writes data to a file of that name, replacing an earlier one. Returns null when the write
     * fails.
     */
    public static File writeFile(Context context, byte[] data, String fileName) {
        File file = new File(context.getFilesDir(), fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean deleteFile(String path) {
        return path != null && new File(path).delete();
    }
}
