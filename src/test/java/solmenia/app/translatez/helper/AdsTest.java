package solmenia.app.translatez.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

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
    public void bannerAndNativeAdDialogRunOnStandIn() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertNotNull(activity.adView);
        assertEquals(activity.findViewById(R.id.ads_layout), activity.adView.getParent());
        assertEquals(View.VISIBLE, activity.adView.getVisibility());

        final List<String> calls = new ArrayList<>();
        DialogHelper.DialogCallback callback = new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onCancel2() {
                calls.add("cancel");
            }
        };
        DialogHelper.getInstance().showTemplateAdDialog(activity, callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.yes_btn).performClick();
        DialogHelper.getInstance().showTemplateAdDialog(activity, callback);
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.no_btn).performClick();
        assertEquals(List.of("confirm", "cancel"), calls);
    }

    @Test
    public void appOpenAdShownWhenAppComesToFront() {
        MainApplication app = MainApplication.getInstance();
        app.appOpenAdShown = false;
        AppOpenManager manager = new AppOpenManager(app);
        Robolectric.buildActivity(MainActivity.class).setup();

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

        ads.showFullScreenAd(true, () -> finished[0]++);
        assertFalse(ads.isAdmobLoaded());
        assertEquals(0, finished[0]);
        idle();
        assertEquals(1, finished[0]);
        assertTrue(ads.isAdmobLoaded());

        // Within 20 seconds of the last ad only a forced show goes ahead.
        ads.showFullScreenAd(false, () -> finished[0]++);
        assertEquals(2, finished[0]);
        assertTrue(ads.isAdmobLoaded());
        ads.showFullScreenAd(true, () -> finished[0]++);
        assertFalse(ads.isAdmobLoaded());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
