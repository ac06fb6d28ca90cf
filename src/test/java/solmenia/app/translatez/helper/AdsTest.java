/*
 * Exercises the ad helpers through MainActivity: the banner, the back-press dialog with a native
 * ad, the dialog's own back handling, the app-open ad on onStart, and the spacing of full-screen
 * ads. Before each test, consent is turned off and the AdsManager singleton's last-shown time is
 * reset. Queued main-looper tasks run only when idle is called.
 */
package solmenia.app.translatez.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.ads.nativetemplates.TemplateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import solmenia.app.translatez.R;
import solmenia.app.translatez.activity.MainActivity;
import solmenia.app.translatez.application.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        ConsentManager.getInstance().setConsent(false);
        // AdsManager lives for the whole process: start each test with no full-screen ad shown lately.
        Field lastShown = AdsManager.class.getDeclaredField("lastShownTime");
        lastShown.setAccessible(true);
        lastShown.setLong(AdsManager.getInstance(), 0);
    }

    @Test
    public void bannerShowsAndBackShowsTheNativeAdBeforeLeaving() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertNotNull(activity.adView);
        assertEquals(activity.findViewById(R.id.ads_layout), activity.adView.getParent());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());

        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The template holds exactly one child view once the dialog is shown.
        assertEquals(1, ((TemplateView) dialog.findViewById(R.id.my_template)).getChildCount());
        Button stay = dialog.findViewById(R.id.no_btn);
        assertEquals("Stay", stay.getText().toString());
        stay.performClick();
        // Stay leaves the activity running, and a second back press opens the dialog again.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // getLatestDialog gives the most recently shown dialog, so it is fetched again after the
        // second back press.
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        Button exit = dialog.findViewById(R.id.yes_btn);
        assertEquals("Exit", exit.getText().toString());
        exit.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOnTheAdDialogConfirmsOnce() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final int[] confirmed = {0};
        DialogHelper.getInstance().showTemplateAdDialog(activity, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                confirmed[0]++;
            }

            @Override
            public void onCancel() {
            }
        });
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back is sent as a down event and an up event, as a real key press is; the dialog still
        // confirms only once and closes.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void appOpenAdShownWhenAppComesToFront() {
        MainApplication app = MainApplication.getInstance();
        // The flag is cleared first so the final assert passes only if this run sets it.
        app.appOpenAdShown = false;
        AppOpenManager manager = new AppOpenManager(app);
        Robolectric.buildActivity(MainActivity.class).setup();

        // onStart is called twice with the looper idled after each call, and only the flag's final
        // state is checked.
        manager.onStart();
        idle();
        manager.onStart();
        idle();

        assertTrue(app.appOpenAdShown);
    }

    @Test
    public void fullScreenAdKeepsSpacingAndConsent() {
        AdsManager ads = AdsManager.getInstance();
        final int[] finished = {0};
        if (!ads.isAdmobLoaded()) {
            ads.loadAds();
            idle();
        }

        // A forced show consumes the loaded ad at once, while the completion callback and the
        // reload wait for the next idle.
        ads.showFullScreenAd(true, () -> finished[0]++);
        assertFalse(ads.isAdmobLoaded());
        assertEquals(0, finished[0]);
        idle();
        assertEquals(1, finished[0]);
        assertTrue(ads.isAdmobLoaded());

        // Within 20 seconds of the last ad only a forced show goes ahead.
        ads.showFullScreenAd(false, () -> finished[0]++);
        // An unforced show inside the spacing window runs the callback at once and keeps the
        // loaded ad.
        assertEquals(2, finished[0]);
        assertTrue(ads.isAdmobLoaded());
        // A forced show ignores the spacing and consumes the ad again.
        ads.showFullScreenAd(true, () -> finished[0]++);
        assertFalse(ads.isAdmobLoaded());
    }

    private static void idle() {
        // Runs the main-looper tasks that are due now; nothing queued there runs otherwise.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
