/*
 * Tests the promotional popup that MainActivity starts on resume from the "db-more-apps" entry in
 * the app config. Each test serves a 40×20 PNG from a local HttpServer and writes a popup entry
 * pointing at it. It then drives the activity's pause/resume cycle and checks which
 * InHouseAdsActivity intents were started. The server is created and started before each test and
 * stopped after it. Shown popup ids and the last popup date live in MainApplication storage and
 * are set directly to reproduce each case.
 */
package solmenia.app.translatez.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Date;

import javax.imageio.ImageIO;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.helper.ConsentManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromoPopupTest {
    /**
     * Key passed to MainApplication.putDate to backdate or refresh the time of the last shown
     * popup.
     */
    private static final String DATE_KEY = "KEY_APP_LAST_APP_POPUP_DATE";
    private HttpServer server;
    private byte[] png;

    @Before
    public void setUp() throws Exception {
        // Sets consent to false before any activity is built in either test.
        ConsentManager.getInstance().setConsent(false);
        // The width of 40 is what the popup screen's bitmap is later checked against, so a shown
        // image proves this file was used.
        BufferedImage image = new BufferedImage(40, 20, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        png = out.toByteArray();

        // Port 0 lets the system choose a free port; setPopup reads the real one back through
        // getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/popup.png", exchange -> {
            // Sends the exact content length so the client can read the whole PNG and the download
            // completes.
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(png);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void popupFromConfigShownOnceWithItsImage() throws Exception {
        setPopup("promo1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        File image = new File(MainApplication.getPopupImagePath("promo1"));
        // Polls at most 100 × 20 ms = 2 s until the file on disk reaches the full PNG length; it
        // ends early once the download has finished.
        for (int i = 0; i < 100 && image.length() < png.length; i++) {
            Thread.sleep(20);
        }
        // The image may still have been downloading at the first resume.
        Intent popup = popupStarted(controller.get());
        if (popup == null) {
            // A second resume gives MainActivity another chance to start the popup once the image
            // file is complete.
            controller.pause().resume();
            popup = popupStarted(controller.get());
        }
        assertNotNull(popup);

        InHouseAdsActivity screen = Robolectric.buildActivity(InHouseAdsActivity.class, popup).setup().get();
        assertEquals("Other app", ((TextView) screen.findViewById(R.id.title_text_view)).getText().toString());
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) screen.findViewById(R.id.popup_image_view)).getDrawable();
        assertEquals(40, shown.getBitmap().getWidth());
        // The open button is expected to start an ACTION_VIEW intent carrying the configured
        // target URL.
        screen.findViewById(R.id.open_button).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/other", open.getDataString());

        // Resuming again after the popup was shown must not start it a second time.
        controller.pause().resume();
        assertNull(popupStarted(controller.get()));
    }

    @Test
    public void popupAtMostOnceADayAndOncePerId() throws Exception {
        // Built before any popup is configured, so the first resume has nothing to show.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // 2 × 24 × 60 × 60 × 1000 = 172,800,000 ms; the final long literal makes the product a
        // long.
        long twoDaysAgo = new Date().getTime() - 2 * 24 * 60 * 60 * 1000L;

        // promo1 was shown two days ago.
        MainApplication.putShownPopup("promo1", "");
        MainApplication.putDate(new Date(twoDaysAgo), DATE_KEY);
        setPopup("promo1");
        // Writing the image directly skips the download, so only the id and date rules decide the
        // outcome.
        Files.write(new File(MainApplication.getPopupImagePath("promo1")).toPath(), png);
        controller.pause().resume();
        assertNull(popupStarted(controller.get()));

        // A new popup, but a popup was shown today.
        setPopup("promo2");
        Files.write(new File(MainApplication.getPopupImagePath("promo2")).toPath(), png);
        MainApplication.putDate(new Date(), DATE_KEY);
        controller.pause().resume();
        assertNull(popupStarted(controller.get()));

        // A day later it is shown.
        MainApplication.putDate(new Date(twoDaysAgo), DATE_KEY);
        controller.pause().resume();
        assertNotNull(popupStarted(controller.get()));
        // Showing promo2 also records its id among the shown popups, which blocks it from then on.
        assertTrue(MainApplication.getShownPopups().has("promo2"));
    }

    /**
     * Replaces "db-more-apps" with a single enabled app whose image URL points at this test's
     * server on its current port.
     */
    private void setPopup(String popupId) throws Exception {
        JSONObject app = new JSONObject().put("title", "Other app").put("bundleid", "com.example.other")
                .put("description", "Another app").put("popup-enabled", true).put("popupid", popupId)
                .put("imgurl", "http://127.0.0.1:" + server.getAddress().getPort() + "/popup.png")
                .put("targeturl", "https://example.com/other");
        MainApplication.getAppConfig().put("db-more-apps", new JSONArray().put(app));
    }

    /** The InHouseAdsActivity intent among the activities started since the last look, or null. */
    private static Intent popupStarted(Activity activity) {
        // Every pending intent is drained, so the next call only sees activities started after
        // this one.
        Intent found = null;
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(InHouseAdsActivity.class.getName())) {
                found = next;
            }
        }
        return found;
    }
}
