package solmenia.app.translatez.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;

import java.util.List;

import solmenia.app.translatez.listener.PhotoActionListener;
import solmenia.app.translatez.model.TranslatedBlock;

/**
 * Like BlockOverlayView, but a block's translation is wrapped over as many lines as its box
 * holds, for paragraph blocks.
 */
public class LineOverlayView extends BlockOverlayView {

    public LineOverlayView(Context context, Bitmap bitmap, List<TranslatedBlock> blocks,
                           PhotoActionListener listener) {
        super(context, bitmap, blocks, listener);
    }

    /**
     * The text shrinks until its wrapped lines fit the box height.
     */
    @Override
    protected void drawText(Canvas canvas, String text, RectF box) {
        int width = Math.max(1, (int) box.width());
        float size = box.height();
        StaticLayout layout;
        do {
            textPaint.setTextSize(size);
            layout = new StaticLayout(text, textPaint, width, Layout.Alignment.ALIGN_NORMAL,
                    1f, 0f, false);
            size *= 0.9f;
        } while (layout.getHeight() > box.height() && size > 4f);
        canvas.save();
        canvas.translate(box.left, box.top);
        layout.draw(canvas);
        canvas.restore();
    }
}
