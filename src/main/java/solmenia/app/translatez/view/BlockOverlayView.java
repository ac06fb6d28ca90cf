/*
 * Paints translated text over the photo that ImagePreviewView fits into the view. Each block's box
 * is given in bitmap pixels and is mapped through toView both when painting and when finding the
 * block under a touch, so what is drawn and what is tapped always agree. Touches go to a
 * GestureDetector whose callbacks look up the block under the finger and call the block listener,
 * which may be set late or never. Subclasses replace only drawText; painting the box and choosing
 * the text shown stay here.
 */
package solmenia.app.translatez.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.List;

import solmenia.app.translatez.listener.OnBlockActionListener;
import solmenia.app.translatez.listener.PhotoActionListener;
import solmenia.app.translatez.model.TranslatedBlock;

/**
 * The photo with each block's shown translation written on one line inside the block's box.
 * The PhotoActionListener is told once the view has its size. A tap on a block reports it
 * through onBlockTapped, a long press through onBlockEdited; touches outside every box report
 * nothing.
 */
public class BlockOverlayView extends ImagePreviewView {

    /**
     * Kept as given by the caller and read on every draw and every touch, so a change to a block
     * shows at the next redraw.
     */
    protected final List<TranslatedBlock> blocks;
    /**
     * Protected so a subclass's drawText can resize it; its size is set again for each block, so
     * nothing carries over from one block to the next.
     */
    protected final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint boxPaint = new Paint();
    private final PhotoActionListener readyListener;
    private final GestureDetector gestureDetector;
    private OnBlockActionListener blockListener;
    /**
     * Makes a later resize, for example after rotation, leave the ready listener alone.
     */
    private boolean readyReported;

    public BlockOverlayView(Context context, Bitmap bitmap, List<TranslatedBlock> blocks,
                            PhotoActionListener listener) {
        super(context, bitmap);
        this.blocks = blocks;
        this.readyListener = listener;
        boxPaint.setColor(Color.argb(230, 255, 255, 255));
        textPaint.setColor(Color.BLACK);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // The detector goes on to report a single tap or a long press only when onDown
                // returns true.
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                TranslatedBlock block = blockAt(e.getX(), e.getY());
                if (block != null && blockListener != null) {
                    blockListener.onBlockTapped(block);
                }
                // A tap is consumed only when it hits a block, so a tap on empty space falls
                // through to View's own onTouchEvent.
                return block != null;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                TranslatedBlock block = blockAt(e.getX(), e.getY());
                if (block != null && blockListener != null) {
                    blockListener.onBlockEdited(block.getSourceText(), shownText(block),
                            block.getLanguageCode(), true);
                }
            }
        });
    }

    public void setOnBlockActionListener(OnBlockActionListener listener) {
        this.blockListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before layout the size is zero and toView would scale boxes by zero, so the report waits
        // for a real size.
        if (!readyReported && w > 0 && h > 0 && readyListener != null) {
            readyReported = true;
            // Posted rather than called, so the listener runs after the current layout pass has
            // finished.
            post(readyListener::onAction);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (TranslatedBlock block : blocks) {
            RectF box = toView(block.getBoundingBox());
            // A block no recognized word matched has no box.
            if (box.isEmpty()) continue;
            canvas.drawRect(box, boxPaint);
            drawText(canvas, shownText(block), box);
        }
    }

    /**
     * One line, as large as the box allows.
     */
    protected void drawText(Canvas canvas, String text, RectF box) {
        // Starts at 80% of the box height and then shrinks in proportion if the line is too wide.
        // A box 200 wide and 50 high gives size 40; if the text measures 400 at that size, the
        // size becomes 40 × 200 / 400 = 20.
        textPaint.setTextSize(box.height() * 0.8f);
        float width = textPaint.measureText(text);
        if (width > box.width()) {
            textPaint.setTextSize(textPaint.getTextSize() * box.width() / width);
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Ascent is negative, so subtracting half of ascent plus descent puts the middle of the
        // glyphs on the box's vertical centre.
        canvas.drawText(text, box.left, box.centerY() - (metrics.ascent + metrics.descent) / 2f, textPaint);
    }

    private static String shownText(TranslatedBlock block) {
        CharSequence[] options = block.getOptions();
        // An index past the end is clamped to the last option: with three options and
        // selectedOption 5, options[2] is shown. A null option draws as an empty string.
        CharSequence text = options[Math.min(block.selectedOption, options.length - 1)];
        return text == null ? "" : text.toString();
    }

    private TranslatedBlock blockAt(float x, float y) {
        for (TranslatedBlock block : blocks) {
            // When boxes overlap, the first block in list order wins.
            if (toView(block.getBoundingBox()).contains(x, y)) {
                return block;
            }
        }
        return null;
    }
}
