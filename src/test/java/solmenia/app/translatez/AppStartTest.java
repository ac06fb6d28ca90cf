/*
 * Starts the stub vision and translate HTTP servers, launches MainActivity through its full
 * lifecycle, then lays out the window at a fixed 1080 by 1920 and renders it to a PNG under
 * target. The servers are stopped in finally, even when launching or drawing fails. Native
 * graphics mode makes the drawing produce real pixels.
 */
package solmenia.app.translatez;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import server.TranslateServer;
import server.VisionServer;
import solmenia.app.translatez.activity.MainActivity;

/** Starts the app from its launcher with the stub servers and leaves a screenshot of the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void startsAndLeavesScreenshotOfMainScreen() throws Exception {
        HttpServer vision = VisionServer.start(8090);
        HttpServer translate = TranslateServer.start(8091);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            View root = activity.getWindow().getDecorView();
            // Measured exactly and laid out at the bitmap's size, so draw fills the whole 1080 by
            // 1920 bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/main-screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            // The test only checks that bytes were written; the image is kept for inspection.
            assertTrue(out.length() > 0);
        } finally {
            vision.stop(0);
            translate.stop(0);
        }
    }
}
