/*
 * Calls showReviewPrompt for translate counts 1 to 10, each time with no saved prompt date. A
 * prompt is seen as a newly saved date, and the test expects one only at counts 5 and 10.
 */
package solmenia.app.translatez.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import solmenia.app.translatez.application.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class ReviewHelperTest {

    @Test
    public void asksForAReviewOnEveryFifthTranslation() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> prompted = new ArrayList<>();
        for (int count = 1; count <= 10; count++) {
            MainApplication.putSetting("translate-count", count);
            // Clearing the date each round keeps an earlier prompt from holding back the next one.
            MainApplication.getSettings().remove("KEY_LAST_REVIEW_PROMPT_DATE");
            int[] callbacks = {0};
            ReviewHelper.instance.showReviewPrompt(activity, () -> {
                callbacks[0]++;
                // showReviewPrompt takes a Kotlin function, so the Java lambda returns
                // Unit.INSTANCE.
                return Unit.INSTANCE;
            });
            // The caller always continues, prompted or not.
            assertEquals(1, callbacks[0]);
            if (MainApplication.getDate("KEY_LAST_REVIEW_PROMPT_DATE") != null) {
                prompted.add(count);
            }
        }
        assertEquals(List.of(5, 10), prompted);
    }
}
