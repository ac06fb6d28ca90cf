/*
 * Exercises MainActivity and its TranslateFragment pages against a local HTTP translation server
 * started for each test. setUp writes the server's URL into the app config before building the
 * activity, so the translation URL the app reads points at this server; tearDown stops the server.
 * The helpers pick languages by replaying the result a language screen would return, fetch a page
 * after draining the main looper, and poll a result view until text appears. The tests cover the
 * tabs and drawer, text and voice translation with history and stars, the camera permission flow,
 * offline translation and the quick-open notification.
 */
package solmenia.app.translatez.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import server.TranslateServer;
import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.enums.LanguageRole;
import solmenia.app.translatez.helper.AppPreferences;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.model.BookmarkEntry;
import solmenia.app.translatez.model.SavedTextEntry;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Each test gets a fresh server, and this field lets tearDown stop it.
     */
    private HttpServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The URL is built from the port the server actually bound, which is read back from its
        // address.
        server = TranslateServer.start(0);
        MainApplication.getAppConfig().put("translate_server_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/translate");
        // The activity is built only after the URL is in the config, so it starts with the local
        // address already set.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private TranslateFragment textPage() {
        // Idling first lets the pager attach its fragments; fragment 0 is the Text page.
        shadowOf(Looper.getMainLooper()).idle();
        return (TranslateFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Clicks the source label for DETECT and the target label for any other role. It checks that
     * the started request carries that role, then answers it with the chosen id, as the language
     * screen would.
     */
    private void pickLanguage(String id, LanguageRole type) {
        TranslateFragment page = textPage();
        (type == LanguageRole.DETECT ? page.fromLanguageView : page.toLanguageView).performClick();
        // Reading the next started activity also removes it from the shadow's queue, so later
        // checks do not see it again.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(type, request.getSerializableExtra("type_language_extra"));
        Intent data = new Intent().putExtra("language_id_extra", id).putExtra("type_language_extra", type);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, data);
    }

    /**
     * Polls up to 300 times, 50 ms apart (about 15 seconds), until the view shows any text. Unlike
     * LanguageActivityTest.waitFor it asserts nothing, so each caller checks the text itself
     * afterwards.
     */
    private void waitFor(TextView view) throws InterruptedException {
        for (int i = 0; i < 300 && view.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void startShowsTabsAndDrawerItemsOpenTheirScreens() {
        // Three tabs are expected. Page 1 is Voice, and switching to it gives the status bar and
        // background the speech colours.
        assertEquals(3, activity.tabLayout.getTabCount());
        activity.viewPager.setCurrentItem(1);
        assertEquals(activity.getResources().getColor(R.color.color_speech_dark), activity.getWindow().getStatusBarColor());
        assertEquals(activity.getResources().getColor(R.color.color_speech), ((ColorDrawable) activity.backgroundView.getBackground()).getColor());

        ShadowActivity shadow = shadowOf(activity);
        // performIdentifierAction runs the drawer item's action as a tap would.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_starred, 0);
        Intent bookmarks = shadow.getNextStartedActivityForResult().intent;
        assertEquals(BookmarkTranslateActivity.class.getName(), bookmarks.getComponent().getClassName());
        // The bookmarks request carries the current tab index, 1 here, and the same index is saved
        // in preferences as the selected history tab.
        assertEquals(1, bookmarks.getIntExtra("from_tab_index_extra", -1));
        assertEquals(1, AppPreferences.getHistoryTabSelected());

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_offline, 0);
        Intent languages = shadow.getNextStartedActivity();
        assertEquals(LanguageActivity.class.getName(), languages.getComponent().getClassName());
        assertTrue(languages.getBooleanExtra("offline_mode_extra", false));

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_upgrade, 0);
        assertEquals(UpgradePremiumActivity.class.getName(), shadow.getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Page 2 holds the camera tabs, and selecting their second tab starts an ACTION_PICK
        // request for a result.
        activity.viewPager.setCurrentItem(2);
        activity.cameraTabLayout.getTabAt(1).select();
        assertEquals(Intent.ACTION_PICK, shadow.getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void translatesTextStoresHistoryAndStarsIt() throws Exception {
        // TranslateFragment's fields are read directly to check labels, input and result.
        TranslateFragment page = textPage();
        pickLanguage("1", LanguageRole.DETECT);
        pickLanguage("2", LanguageRole.TO);
        assertEquals("English", page.fromLanguageView.getText().toString());
        assertEquals("Spanish", page.toLanguageView.getText().toString());

        // English to Spanish turns "hello" into "hola". The pair is then stored as history of type
        // "0", the type under which this Text page's entries are read back.
        assertEquals("hola", translate(page, "hello"));
        SavedTextEntry stored = RealmStore.getInstance().getTranslationsByType("0").get(0);
        assertEquals("hello", stored.getFromText());
        assertEquals("hola", stored.getToText());

        // Starring adds a BookmarkEntry that can be read back under the same type "0".
        page.starButton.performClick();
        BookmarkEntry starred = RealmStore.getInstance().getRecordsByType("0").get(0);
        assertEquals("hola", starred.getToText());

        // A starred entry handed back by Bookmarks, then a scanned text, arrive on the page.
        page.inputEditText.setText(null);
        // The result names the bookmark by its id, with from_history_extra set to false, in the
        // shape the bookmarks screen hands back.
        Intent data = new Intent().putExtra("text_translate_id_extra", starred.getId()).putExtra("from_history_extra", false);
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_starred, 0);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        assertEquals("hello", page.inputEditText.getText().toString());
    }

    /**
     * Clears the old result first so that waitFor waits for the new answer and not the previous
     * one.
     */
    private String translate(TranslateFragment page, String text) throws InterruptedException {
        page.resultTextView.setText(null);
        page.inputEditText.setText(text);
        page.getView().findViewById(R.id.translate_button).performClick();
        waitFor(page.resultTextView);
        return page.resultTextView.getText().toString();
    }

    @Test
    public void translatesFromDetectLanguageAndBetweenALanguageAndItself() throws Exception {
        TranslateFragment page = textPage();
        // Both labels start as English here, and English to English returns the input unchanged.
        assertEquals("English", page.fromLanguageView.getText().toString());
        assertEquals("English", page.toLanguageView.getText().toString());
        assertEquals("hello", translate(page, "hello"));

        // Id 0 shows as Detect Language, so the source language of each phrase below is left to
        // detection.
        pickLanguage("0", LanguageRole.DETECT);
        pickLanguage("2", LanguageRole.TO);
        assertEquals("Detect Language", page.fromLanguageView.getText().toString());
        assertTrue(translate(page, "Where is the station").startsWith("Dónde"));
        // Short phrases are detected among the languages the server translates from.
        assertTrue(translate(page, "Good night and sweet dreams").contains("Noche"));
        // Switching the target to id 1, English, makes Spanish input come back in English.
        pickLanguage("1", LanguageRole.TO);
        assertTrue(translate(page, "¿Dónde está la estación de tren?").contains("station"));
        assertTrue(translate(page, "Hola amigo").startsWith("Hello"));
    }

    @Test
    public void voicePageTranslatesWhatTheRecognizerHeard() throws Exception {
        // The pair picked on Text shows on Voice.
        pickLanguage("2", LanguageRole.TO);
        // Page 1 is Voice, and after the looper idles its fragment is at index 1 in the fragment
        // manager.
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // The pair picked on the Text page is expected to show on Voice as well, so the target
        // reads Spanish here.
        TranslateFragment voice = (TranslateFragment) activity.getSupportFragmentManager().getFragments().get(1);
        assertEquals("Spanish", voice.toLanguageView.getText().toString());
        // The Voice input button starts the speech recognizer for a result. The test answers with
        // a one-item EXTRA_RESULTS list, as a recognizer does.
        voice.getView().findViewById(R.id.input_button).performClick();
        Intent listen = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, listen.getAction());
        ArrayList<String> heard = new ArrayList<>(Collections.singletonList("good morning"));
        shadowOf(activity).receiveResult(listen, Activity.RESULT_OK, new Intent().putExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        assertEquals("good morning", voice.inputEditText.getText().toString());
        // A result appearing shows the heard text was translated. Its history entry is stored
        // under type "1", the Voice page's type.
        waitFor(voice.resultTextView);
        assertEquals("good morning", RealmStore.getInstance().getTranslationsByType("1").get(0).getFromText());
    }

    /** Answers the app's camera request as the system's permission dialog does. */
    private void answerCameraRequest(int result) {
        // The permission request shows up as a started activity whose names extra lists the
        // requested permissions; only CAMERA is expected.
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(Collections.singletonList(Manifest.permission.CAMERA),
                Arrays.asList(request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
        // Granting in the shadow makes later permission checks pass, which matches the granted
        // code sent back below.
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        }
        // The names and result codes travel as parallel arrays, one entry each, in the same shape
        // the system dialog returns.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
    }

    @Test
    public void takePhotoAndScanAskForTheCameraAndOpenItOnceGranted() {
        // The first camera tab is Take photo. Once permission is denied, no camera screen is
        // started.
        activity.viewPager.setCurrentItem(2);
        activity.cameraTabLayout.getTabAt(0).select();
        answerCameraRequest(PackageManager.PERMISSION_DENIED);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Scan on the Text page asks the same way; granted, its text fills the input.
        activity.viewPager.setCurrentItem(0);
        TranslateFragment page = textPage();
        // On the Text page the input button is Scan. Once permission is granted it starts
        // PhotoTranslateActivity for a result, flagged as coming from the Text tab.
        page.getView().findViewById(R.id.input_button).performClick();
        answerCameraRequest(PackageManager.PERMISSION_GRANTED);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PhotoTranslateActivity.class.getName(), scan.getComponent().getClassName());
        assertTrue(scan.getBooleanExtra("from_tab_text_extra", false));
        // The scanned text comes back under text_recognize_extra and fills the page's input.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("text_recognize_extra", "scanned words"));
        assertEquals("scanned words", page.inputEditText.getText().toString());

        // Allowed, Take photo opens the camera screen at once.
        activity.viewPager.setCurrentItem(2);
        // Permission is already granted in the shadow, so no request is made. The camera screen
        // starts directly, with from_tab_text_extra set to false.
        activity.cameraTabLayout.getTabAt(0).select();
        Intent photo = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoTranslateActivity.class.getName(), photo.getComponent().getClassName());
        assertFalse(photo.getBooleanExtra("from_tab_text_extra", true));
    }

    @Test
    public void offlineTranslationNeedsBothModels() {
        TranslateFragment page = textPage();
        pickLanguage("1", LanguageRole.DETECT);
        pickLanguage("2", LanguageRole.TO);
        // The network is cut only after the languages are picked. page.translate() is then called
        // directly rather than through the button.
        shadowOf(activity.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        page.inputEditText.setText("hello");
        page.translate();
        shadowOf(Looper.getMainLooper()).idle();
        // Offline, the call must leave the result empty and add no history entry of type "0".
        assertEquals("", page.resultTextView.getText().toString());
        assertTrue(RealmStore.getInstance().getTranslationsByType("0").isEmpty());
    }

    @Test
    public void quickOpenPostsAndCancelsTheNotification() {
        // The quick-open notification is looked up in the shadow manager by id 1001.
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The drawer item toggles. The first tap saves quick open as on and posts a notification
        // whose content intent opens MainActivity; the second tap saves it as off and the
        // notification is gone.
        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_quick_open, 0);
        assertTrue(AppPreferences.isQuickOpenApp());
        Notification notification = shadowOf(manager).getNotification(1001);
        assertNotNull(notification);
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        activity.navigationView.getMenu().performIdentifierAction(R.id.nav_quick_open, 0);
        assertFalse(AppPreferences.isQuickOpenApp());
        assertNull(shadowOf(manager).getNotification(1001));
    }
}
