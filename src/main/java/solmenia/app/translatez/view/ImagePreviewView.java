package solmenia.app.translatez.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

/**
 * Shows a bitmap fitted into the view, centred, keeping its aspect ratio. The overlays extend it
 * so their boxes, given in bitmap pixels, land on the same spot of the image.
 */
public class ImagePreviewView extends View {

    protected final Bitmap bitmap;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private float scale = 1f;
    private float offsetX;
    private float offsetY;

    public ImagePreviewView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) return;
        scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        offsetX = (w - bitmap.getWidth() * scale) / 2f;
        offsetY = (h - bitmap.getHeight() * scale) / 2f;
    }

    /**
     * A box in bitmap pixels as it lies in this view.
     */
    protected RectF toView(Rect box) {
        return new RectF(offsetX + box.left * scale, offsetY + box.top * scale,
                offsetX + box.right * scale, offsetY + box.bottom * scale);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) return;
        canvas.save();
        canvas.translate(offsetX, offsetY);
        canvas.scale(scale, scale);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        canvas.restore();
    }
}
