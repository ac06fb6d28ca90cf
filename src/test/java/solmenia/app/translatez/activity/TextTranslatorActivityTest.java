/*
 * Tests TextTranslatorActivity on photo translations stored through RealmStore. A TranslateServer
 * is started on a free port before each test, and its URL is written into the app config as
 * "translate_server_url" so that online translations go to it. Each test stores a Translation,
 * opens the activity with that record's id, and then picks languages, taps text or presses editor
 * actions. It waits for the loading indicator to hide before checking the shown texts, toasts and
 * started intents. Other cases cover a missing record, an unknown language name, no network and a
 * server error.
 */
package solmenia.app.translatez.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

import io.realm.RealmList;
import server.TranslateServer;
import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.model.Translation;

@RunWith(RobolectricTestRunner.class)
public class TextTranslatorActivityTest {
    /**
     * Read once when the test object is created, and used for intents, strings and system
     * services.
     */
    private final Context context = MainApplication.getContext();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        server = TranslateServer.start(0);
        MainApplication.getAppConfig().put("translate_server_url",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/translate");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Stores a photo translation the way the photo screen does and opens it as text. */
    private TextTranslatorActivity open(String from, String to, TranslatedBlock... blocks) {
        RealmList<TranslatedBlock> lines = new RealmList<>();
        StringBuilder recognized = new StringBuilder();
        for (TranslatedBlock block : blocks) {
            lines.add(block);
            recognized.append(block.getSourceText()).append("\n");
        }
        Translation stored = new Translation(from, to, "photo.png", lines, recognized.toString().trim());
        // The record must be stored before the activity starts, because the activity receives only
        // its id.
        RealmStore.getInstance().insertTranslation(stored);
        return Robolectric.buildActivity(TextTranslatorActivity.class,
                new Intent(context, TextTranslatorActivity.class)
                        .putExtra("detect_object_id_extra", stored.getId())).setup().get();
    }

    private static TranslatedBlock block(String source, String translated) {
        // Every block gets the same fixed box (0, 0, 100, 20) and a null third argument; only the
        // two texts differ between blocks.
        return new TranslatedBlock(source, translated, null, 0, 0, 100, 20, true, true);
    }

    /** Picks a name in the spinner's drop-down, which leaves out the selected item. */
    private static void pick(MaterialSpinner spinner, String name) {
        int index = spinner.getItems().indexOf(name);
        // Rows after the selected item shift up by one: with the selection at 0, the item at index
        // 2 is clicked as row 1.
        int row = index > spinner.getSelectedIndex() ? index - 1 : index;
        spinner.getListView().performItemClick(null, row, row);
    }

    private static void awaitTranslation(TextTranslatorActivity activity) throws InterruptedException {
        // Waits at most 200 × 50 ms = 10 s, idling the main looper each turn so that results
        // posted from background work are applied.
        for (int i = 0; i < 200 && activity.loadingIndicatorView.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tap(View view) {
        // A down event at time 0 and an up event at time 10, both at (5, 5), together form a tap
        // on the view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void showsAStoredPhotoTranslationAndTranslatesAgain() throws Exception {
        TextTranslatorActivity activity = open("English", "French", block("Good morning", "Bonjour"));
        assertEquals("Good morning", activity.fromTextView.getText().toString());
        assertEquals("Bonjour", activity.toTextView.getText().toString());

        // Changing the target language starts a new translation of the source text through the
        // local server.
        pick(activity.toLanguageSpinner, "Spanish");
        awaitTranslation(activity);
        assertEquals("Buenos días", activity.toTextView.getText().toString());

        // Tapping the source text opens the input layout, filled with the current source.
        tap(activity.fromTextView);
        assertEquals(View.VISIBLE, activity.inputLayout.getVisibility());
        assertEquals("Good morning", activity.inputEditText.getText().toString());
        activity.inputEditText.setText("The cat is black ");
        // The Done action hides the input and translates the new text with its trailing space
        // trimmed, as the next lines check.
        activity.inputEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(View.GONE, activity.inputLayout.getVisibility());
        awaitTranslation(activity);
        assertEquals("The cat is black", activity.fromTextView.getText().toString());
        assertEquals("El gato es negro", activity.toTextView.getText().toString());

        activity.copyToButton.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("El gato es negro", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Sharing the source starts a chooser whose wrapped intent carries the source text.
        activity.shareFromButton.performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("The cat is black",
                ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));

        // The full view opens TextActivity with the translation and the text_translation title as
        // extras.
        activity.viewToButton.performClick();
        Intent fullView = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextActivity.class.getName(), fullView.getComponent().getClassName());
        assertEquals("El gato es negro", fullView.getStringExtra("text_result_extra"));
        assertEquals(activity.getString(R.string.text_translation), fullView.getStringExtra("text_title_extra"));
    }

    @Test
    public void aPickInTheSourceSpinnerChangesTheSource() throws Exception {
        TextTranslatorActivity activity = open("French", "English", block("Buenos días", "Good days"));
        // The record's source is French but the text is Spanish; picking Spanish makes the server
        // translate it correctly.
        pick(activity.fromLanguageSpinner, "Spanish");
        awaitTranslation(activity);
        assertEquals("Spanish", activity.fromLanguageSpinner.getText().toString());
        assertEquals("Good morning", activity.toTextView.getText().toString());
    }

    @Test
    public void aDetectedLanguageHeadsTheSourceListInPlaceOfDetect() throws Exception {
        TranslatedBlock en1 = block("Good morning", "Buenos días");
        TranslatedBlock en2 = block("Good night", "Buenas noches");
        TranslatedBlock fr = block("Merci", "Gracias");
        setLanguageCode(en1, "en");
        setLanguageCode(en2, "en");
        setLanguageCode(fr, "fr");
        // Two of the three blocks are coded "en", so English is shown through
        // detect_language_display at position 0 and the plain "Detect Language" entry is dropped.
        List<Object> names = open("Detect Language", "Spanish", en1, fr, en2).fromLanguageSpinner.getItems();
        assertEquals(context.getString(R.string.detect_language_display, "English"), names.get(0));
        assertFalse(names.contains("Detect Language"));

        // Blocks as the photo screen stores them carry no code: "Detect Language" stays and is shown.
        MaterialSpinner spinner = open("Detect Language", "Spanish", block("Merci", "Gracias")).fromLanguageSpinner;
        assertTrue(spinner.getItems().contains("Detect Language"));
        assertEquals("Detect Language", spinner.getText().toString());
    }

    @Test
    public void opensWithAnUnknownRecordOrSourceName() {
        // An id with no stored record leaves the source empty, and a tap then does not open the
        // input layout.
        TextTranslatorActivity empty = Robolectric.buildActivity(TextTranslatorActivity.class,
                new Intent(context, TextTranslatorActivity.class).putExtra("detect_object_id_extra", "missing")).setup().get();
        assertEquals("", empty.fromTextView.getText().toString());
        tap(empty.fromTextView);
        assertEquals(View.GONE, empty.inputLayout.getVisibility());

        // An unknown source language name still shows the stored texts unchanged.
        TextTranslatorActivity unnamed = open("Klingon", "Spanish", block("Good morning", "Buenos días"));
        assertEquals("Good morning", unnamed.fromTextView.getText().toString());
        assertEquals("Buenos días", unnamed.toTextView.getText().toString());
    }

    /** The photo screen stores no block language; the rule reads one when it is there. */
    private static void setLanguageCode(TranslatedBlock block, String code) throws Exception {
        // Writes the private field directly; if the field is renamed, getDeclaredField throws and
        // the test fails.
        Field field = TranslatedBlock.class.getDeclaredField("languageCode");
        field.setAccessible(true);
        field.set(block, code);
    }

    @Test
    public void offlineWithoutDownloadedModelsTranslatesNothing() {
        // French and German have no model here, whatever other tests downloaded.
        TextTranslatorActivity activity = open("French", "English", block("Bonjour", "Good morning"));
        // A null active network makes the device look offline, so only downloaded models could
        // translate.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        pick(activity.toLanguageSpinner, "German");
        // With no model for this pair, the activity shows the error_limit_already_reached toast
        // and clears the target.
        assertEquals(context.getString(R.string.error_limit_already_reached), ShadowToast.getTextOfLatestToast());
        assertEquals("", activity.toTextView.getText().toString());
    }

    @Test
    public void anOnlineErrorIsToldAndLeavesNoTranslation() throws Exception {
        TextTranslatorActivity activity = open("English", "Spanish", block("Good morning", "Buenos días"));
        pick(activity.toLanguageSpinner, "German");
        awaitTranslation(activity);
        // The local server's answer for English into German is shown as a toast containing "400",
        // and no translation is kept.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("400"));
        assertEquals("", activity.toTextView.getText().toString());
        // With no translation, the copy button is hidden.
        assertEquals(View.GONE, activity.copyToButton.getVisibility());
    }
}
