package solmenia.app.translatez.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView whose content can be pinched larger (up to three times) and back.
 */
public class ZoomableScrollView extends ScrollView {

    private final ScaleGestureDetector scaleDetector;
    private float zoom = 1f;

    public ZoomableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (getChildCount() == 0) return false;
                zoom = Math.max(1f, Math.min(zoom * detector.getScaleFactor(), 3f));
                View child = getChildAt(0);
                child.setPivotX(detector.getFocusX());
                child.setPivotY(detector.getFocusY() + getScrollY());
                child.setScaleX(zoom);
                child.setScaleY(zoom);
                return true;
            }
        });
    }

    /**
     * Keeps the top of the content clear of a bar of this height laid over the view.
     */
    public void setTopInset(int inset) {
        setPadding(getPaddingLeft(), inset, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
