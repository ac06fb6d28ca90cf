/*
 * Checks BlockOverlayView's tap handling. A photo smaller than the view is drawn scaled, taps are
 * mapped back to bitmap pixels, and only a tap inside a block's box reaches onBlockTapped.
 */
package solmenia.app.translatez.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import solmenia.app.translatez.listener.OnBlockActionListener;
import solmenia.app.translatez.model.TranslatedBlock;

@RunWith(RobolectricTestRunner.class)
public class BlockOverlayViewTest {

    @Test
    public void tapInsideABoxReportsThatBlockAndOutsideNone() {
        // A 200x100 photo shown in a 400x200 view: bitmap pixels are doubled.
        Bitmap photo = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        TranslatedBlock hello = new TranslatedBlock("Hello world", "Hola mundo", null,
                20, 10, 120, 40, true, true);
        List<TranslatedBlock> tapped = new ArrayList<>();
        BlockOverlayView view = new BlockOverlayView(RuntimeEnvironment.getApplication(), photo,
                Collections.singletonList(hello), () -> { });
        view.setOnBlockActionListener(new OnBlockActionListener() {
            @Override
            public void onBlockTapped(TranslatedBlock block) {
                tapped.add(block);
            }

            @Override
            public void onBlockEdited(String foreignText, String translate, String language, boolean sourceEdited) {
            }
        });
        // Laying the view out at 400x200 sets the size that gives a scale of 2; without it the
        // view has no size to map taps against.
        view.layout(0, 0, 400, 200);

        tap(view, 100, 50);   // bitmap (50, 25): inside the block
        tap(view, 300, 150);  // bitmap (150, 75): outside

        assertEquals(Collections.singletonList(hello), tapped);
    }

    private static void tap(BlockOverlayView view, float x, float y) {
        // A down event and an up event at the same point 50 ms apart, so the view sees a short tap
        // with no movement.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
