package solmenia.app.translatez.utils;

import android.content.Context;
import android.util.TypedValue;

public class DimensionUtils {

    /** Density-independent pixels to pixels for the context's display. */
    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
