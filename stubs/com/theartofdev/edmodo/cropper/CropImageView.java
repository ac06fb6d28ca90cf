/*
 * Stand-in for the Android Image Cropper library (com.theartofdev.edmodo.cropper), not served here:
 * shows the image fitted in the view with a crop window whose nearest corner follows a drag.
 */
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /**
     * Only OFF and ON exist here. The library also has ON_TOUCH, its default, which shows the
     * guidelines only while the window is dragged.
     */
    public enum Guidelines { OFF, ON }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private Rect cropRect = new Rect();
    private Guidelines guidelines = Guidelines.OFF;

    public CropImageView(Context context) {
        super(context);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        cropRect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /** The crop window in image pixels. */
    public Rect getCropRect() {
        return new Rect(cropRect);
    }

    /** Sets the crop window in image pixels, kept inside the image. */
    public void setCropRect(Rect rect) {
        cropRect = new Rect(rect);
        if (!cropRect.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight())) {
            cropRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }
        invalidate();
    }

    public Bitmap getCroppedImage() {
        return Bitmap.createBitmap(bitmap, cropRect.left, cropRect.top, cropRect.width(), cropRect.height());
    }

    /** Scale of image pixels to view pixels when the image is fitted in the view. */
    private float scale() {
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null || getWidth() == 0) {
            return;
        }
        float s = scale();
        // The fitted image is drawn from the view's top-left corner, not centered as in the
        // library's view.
        RectF image = new RectF(0, 0, bitmap.getWidth() * s, bitmap.getHeight() * s);
        canvas.drawBitmap(bitmap, null, image, null);
        RectF crop = new RectF(cropRect.left * s, cropRect.top * s, cropRect.right * s, cropRect.bottom * s);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(119, 0, 0, 0));
        canvas.drawRect(image.left, image.top, image.right, crop.top, paint);
        canvas.drawRect(image.left, crop.bottom, image.right, image.bottom, paint);
        canvas.drawRect(image.left, crop.top, crop.left, crop.bottom, paint);
        canvas.drawRect(crop.right, crop.top, image.right, crop.bottom, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3);
        canvas.drawRect(crop, paint);
        if (guidelines == Guidelines.ON) {
            paint.setStrokeWidth(1);
            for (int i = 1; i < 3; i++) {
                float x = crop.left + crop.width() * i / 3;
                float y = crop.top + crop.height() * i / 3;
                canvas.drawLine(x, crop.top, x, crop.bottom, paint);
                canvas.drawLine(crop.left, y, crop.right, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null || getWidth() == 0) {
            return false;
        }
        float s = scale();
        int x = Math.max(0, Math.min(bitmap.getWidth(), (int) (event.getX() / s)));
        int y = Math.max(0, Math.min(bitmap.getHeight(), (int) (event.getY() / s)));
        // A press jumps the nearest corner straight to the finger. Unlike the library's view, the
        // whole window or a single edge cannot be dragged, and there is no aspect ratio or minimum
        // size beyond one pixel.
        if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_DOWN) {
            // The corner nearest to the finger moves to it, the window keeping at least one pixel.
            boolean left = Math.abs(x - cropRect.left) < Math.abs(x - cropRect.right);
            boolean top = Math.abs(y - cropRect.top) < Math.abs(y - cropRect.bottom);
            if (left) {
                cropRect.left = Math.min(x, cropRect.right - 1);
            } else {
                cropRect.right = Math.max(x, cropRect.left + 1);
            }
            if (top) {
                cropRect.top = Math.min(y, cropRect.bottom - 1);
            } else {
                cropRect.bottom = Math.max(y, cropRect.top + 1);
            }
            invalidate();
        }
        return true;
    }
}
