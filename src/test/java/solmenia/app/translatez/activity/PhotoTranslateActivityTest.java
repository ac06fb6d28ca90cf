/*
 * Tests PhotoTranslateActivity end to end on PNG pictures drawn at test time, using two local HTTP
 * servers for text recognition and translation whose URLs are written into the app config before
 * each test. Recognition answers are kept in MainApplication's vision cache, which setup clears so
 * no earlier answer leaks into a test. Later mode switches and target changes re-parse that cached
 * answer into new or updated records. awaitStored is the synchronisation point: it waits until the
 * activity's translation is in the store, and every check reads the stored copy. The parse-rules
 * test feeds hand-built cloud and on-device results through reparse to pin down how lines,
 * paragraphs and blocks are formed.
 */
package solmenia.app.translatez.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static solmenia.app.translatez.activity.LanguageActivityTest.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.Block;
import com.google.api.services.vision.v1.model.BoundingPoly;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Page;
import com.google.api.services.vision.v1.model.Paragraph;
import com.google.api.services.vision.v1.model.Symbol;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.google.api.services.vision.v1.model.Vertex;
import com.google.api.services.vision.v1.model.Word;
import com.google.mlkit.vision.text.Text;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import server.TranslateServer;
import server.VisionServer;
import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.enums.LanguageRole;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.helper.TranslationManager;
import solmenia.app.translatez.model.LanguageChoice;
import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.model.Translation;
import solmenia.app.translatez.view.BlockOverlayView;
import solmenia.app.translatez.view.LineOverlayView;

/** The photo screen on pictures it is given as uri_extra, with the Vision and translation stand-ins. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhotoTranslateActivityTest.FileImages.class)
public class PhotoTranslateActivityTest {

    /** Robolectric's MediaStore answers a blank 100x100 bitmap; this reads the image as the platform does. */
    @Implements(MediaStore.Images.Media.class)
    public static class FileImages {
        /**
         * Opens the uri through the resolver and decodes it, so the activity receives the drawn
         * picture at its real size. decodeStream returns null if the data cannot be decoded.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            // try-with-resources closes the stream once decoding is done.
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /**
     * Holds the recognition server, which stopServers shuts down after each test.
     */
    private HttpServer vision;
    /**
     * Holds the translation server, which stopServers shuts down after each test.
     */
    private HttpServer translate;

    @Before
    public void startServers() throws Exception {
        // Both URLs are built from the ports the servers report, so the app config points at this
        // test's servers.
        vision = VisionServer.start(0);
        translate = TranslateServer.start(0);
        MainApplication.getAppConfig().put("vision_root_url", "http://127.0.0.1:" + vision.getAddress().getPort() + "/");
        MainApplication.getAppConfig().put("translate_server_url",
                "http://127.0.0.1:" + translate.getAddress().getPort() + "/translate");
        // The vision cache is shared application state. Both results are cleared so that the first
        // re-parse in a test cannot pick up an answer from an earlier one.
        MainApplication.getVisionCache().cloudResult = null;
        MainApplication.getVisionCache().offlineResult = null;
    }

    @After
    public void stopServers() {
        vision.stop(0);
        translate.stop(0);
    }

    @Test
    public void photoIsTranslatedShownStoredAndSwitched() throws Exception {
        // Target id 2 is Spanish, and open saves English as the source.
        PhotoTranslateActivity activity = open("2", picture("Hello world"));
        // The source is then changed to id 0, Detect Language, by answering the picker the label
        // starts.
        activity.findViewById(R.id.from_text_view).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("language_id_extra", "0").putExtra("type_language_extra", LanguageRole.DETECT));
        activity.findViewById(R.id.translate_button).performClick();
        // The stored record's first line holds both the recognised text and its translation, and
        // the record is marked as history.
        Translation stored = awaitStored(activity);
        assertEquals("Hello world", stored.getLines().get(0).getSourceText());
        assertEquals("Hola Mundo", stored.getLines().get(0).getTranslatedText());
        assertTrue(stored.isHistory());
        // Line mode is shown after the first result, drawn as a BlockOverlayView.
        assertEquals(BlockOverlayView.class, activity.textLayout.getChildAt(0).getClass());

        activity.findViewById(R.id.star_btn).performClick();
        assertTrue(RealmStore.getInstance().findItem(stored.getId()).isStarred());

        // Block mode re-parses the cached Vision answer and adds the blocks to the same record.
        activity.findViewById(R.id.block_radio_button).performClick();
        // The block switch fills blocks on the existing record rather than making a new one, so
        // the test polls that same id until getBlocks is no longer null.
        waitFor(() -> RealmStore.getInstance().findItem(stored.getId()).getBlocks() != null);
        assertEquals("Hola Mundo", RealmStore.getInstance().findItem(stored.getId()).getBlocks().get(0).getTranslatedText());
        // Block mode shows a LineOverlayView, and switching back to line mode restores the
        // BlockOverlayView.
        assertEquals(LineOverlayView.class, activity.textLayout.getChildAt(0).getClass());
        activity.findViewById(R.id.line_radio_button).performClick();
        assertEquals(BlockOverlayView.class, activity.textLayout.getChildAt(0).getClass());

        // Open as text.
        shadowOf(activity).clearNextStartedActivities();
        activity.findViewById(R.id.gallery_text_action_button).performClick();
        Intent asText = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextTranslatorActivity.class.getName(), asText.getComponent().getClassName());
        // The text screen receives the same record id under detect_object_id_extra.
        assertEquals(stored.getId(), asText.getStringExtra("detect_object_id_extra"));

        // Share image: the shown photo with its overlay, through the FileProvider.
        option(activity, R.id.action_share_image_btn);
        // Only the stream uri's authority is checked here, not the image it points to.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri image = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("solmenia.app.translatez.provider", image.getAuthority());

        // A new target language re-parses the cached answer into a new record.
        option(activity, R.id.action_change_target_lang_btn);
        // Changing the target starts the language picker with request code 2, the same code
        // MainActivity's label uses.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2, pick.requestCode);
        // Id 1 with the TO role makes English the target. The cached answer is translated again
        // into a new record with a new id, and English to English leaves "Hello world" unchanged.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent()
                .putExtra("language_id_extra", "1").putExtra("type_language_extra", LanguageRole.TO));
        assertEquals("English", ((TextView) activity.findViewById(R.id.to_text_view)).getText().toString());
        Translation english = awaitStored(activity);
        assertNotEquals(stored.getId(), english.getId());
        assertEquals("Hello world", english.getLines().get(0).getTranslatedText());
    }

    @Test
    public void cropAfterResultsRecognizesOnlyTheWindowAgain() throws Exception {
        // Two lines give an 800 by 300 picture with baselines at y 120 and y 220.
        PhotoTranslateActivity activity = open("2", picture("Hello", "world"));
        activity.findViewById(R.id.translate_button).performClick();
        // Each printed line becomes one stored line, so two are expected.
        assertEquals(2, awaitStored(activity).getLines().size());

        option(activity, R.id.action_crop_btn);
        // The crop screen is expected under request code 203.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(203, request.requestCode);
        // CropImageActivity is built from the recorded intent and driven in place, with its views
        // found by tag. The window 0,0 to 800,150 keeps "Hello", drawn at baseline 120, and drops
        // "world", drawn at baseline 220.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, request.intent).setup().get();
        ((CropImageView) cropper.getWindow().getDecorView().findViewWithTag("crop_image_view"))
                .setCropRect(new Rect(0, 0, 800, 150));
        cropper.getWindow().getDecorView().findViewWithTag("crop").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        // The cropper's own result intent is handed back to the photo screen as the crop result.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        Translation cropped = awaitStored(activity);
        // Recognition runs again on the cropped window only, so one line comes back and translates
        // to "Hola".
        assertEquals(1, cropped.getLines().size());
        assertEquals("Hola", cropped.getLines().get(0).getTranslatedText());
    }

    @Test
    public void offlineNeedsBothModelsThenUsesOnDeviceRecognition() throws Exception {
        Context context = MainApplication.getContext();
        // With no active network the screen must use the downloaded models and on-device
        // recognition.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TranslationManager manager = MainApplication.getInstance().translationManager;
        // The translation manager is shared application state. The test waits for English to be
        // present and removes Spanish if an earlier test left it downloaded.
        waitFor(() -> manager.downloadedLanguages.contains("en"));
        if (manager.downloadedLanguages.contains("es")) {
            manager.deleteModel("es");
            waitFor(() -> !manager.downloadedLanguages.contains("es"));
        }

        // Spanish missing: the screen says so and recognition does not start.
        PhotoTranslateActivity activity = open("2", picture("Hello world"));
        // Opening the screen with Spanish missing shows an alert dialog at once.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        activity.findViewById(R.id.translate_button).performClick();
        // Translate then starts nothing: the loading layout stays gone.
        assertEquals(View.GONE, activity.findViewById(R.id.loading_layout).getVisibility());

        // Downloading is asynchronous, so the test waits until "es" appears in
        // downloadedLanguages.
        manager.downloadModel("es");
        waitFor(() -> manager.downloadedLanguages.contains("es"));
        activity.findViewById(R.id.translate_button).performClick();
        Translation stored = awaitStored(activity);
        assertEquals("Hola Mundo", stored.getLines().get(0).getTranslatedText());
        // Offline recognition leaves the cloud cache empty. The latest toast must be the
        // tran_toast_wifi_switch_back string.
        assertNull(MainApplication.getVisionCache().cloudResult);
        assertEquals(context.getString(R.string.tran_toast_wifi_switch_back), ShadowToast.getTextOfLatestToast());
        // Spanish is deleted again so that the manager's set is as it was before this part of the
        // test.
        manager.deleteModel("es");
        waitFor(() -> !manager.downloadedLanguages.contains("es"));

        // A source code with a region part (zh-CN) counts as downloaded under its language, as
        // downloads store it. The stand-in has no Chinese pair, so the block keeps its text.
        manager.downloadedLanguages.add("zh");
        // Choice "21" is saved as the source and English as the target.
        RealmStore.getInstance().saveLanguageChoice(new LanguageChoice("21", LanguageRole.DETECT.name()));
        RealmStore.getInstance().saveLanguageChoice(new LanguageChoice("1", LanguageRole.TO.name()));
        // The screen is built directly rather than through open, because open would overwrite the
        // source with English.
        activity = Robolectric.buildActivity(PhotoTranslateActivity.class, new Intent(context, PhotoTranslateActivity.class)
                .putExtra("uri_extra", picture("Hello world").toString())).setup().get();
        activity.findViewById(R.id.translate_button).performClick();
        // A visible loading layout shows the language check passed and recognition started.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.loading_layout).getVisibility());
        assertEquals("Hello world", awaitStored(activity).getLines().get(0).getTranslatedText());
        // "zh" is removed again so later tests see the manager's set unchanged.
        manager.downloadedLanguages.remove("zh");
    }

    @Test
    public void parseRulesForLinesParagraphsAndOnDeviceBlocks() throws Exception {
        // English to English echoes the text, so only recognition runs; this pass sets the scale.
        PhotoTranslateActivity activity = open("1", picture("Hello world"));
        activity.findViewById(R.id.translate_button).performClick();
        awaitStored(activity);

        // Lines: words match as case-insensitive prefixes in order; the first mismatch ends the
        // line. Negative coordinates count as 0, and so does a missing one.
        AnnotateImageResponse lines = new AnnotateImageResponse().setTextAnnotations(Arrays.asList(
                annotation("Hello world\nGood day\n", 0, 0, 1, 1),
                new EntityAnnotation().setDescription("HELLO").setBoundingPoly(new BoundingPoly().setVertices(Arrays.asList(
                        new Vertex().setX(-5).setY(10), new Vertex().setX(60).setY(10),
                        new Vertex().setX(60).setY(40), new Vertex().setX(-5)))),
                annotation("world", 70, 12, 130, 42),
                annotation("Good", 10, 60, 60, 90),
                annotation("night", 70, 60, 130, 90)));
        // Worked example: the first annotation splits into the lines "Hello world" and "Good day".
        // In line one, HELLO matches "Hello" case-insensitively and then world matches, giving a
        // box of left -5 clamped to 0, top 0 (the vertex with no y counts as 0), right 130 and
        // bottom 42. In line two, Good matches but "night" is no prefix of "day", so the box stays
        // Good's 10,60,60,90 while the text stays "Good day".
        List<TranslatedBlock> lineBlocks = reparse(activity, lines, null, R.id.line_radio_button);
        // Only two blocks come out, one per line of the full description.
        assertEquals(2, lineBlocks.size());
        assertEquals(new Rect(0, 0, 130, 42), lineBlocks.get(0).getBoundingBox());
        assertEquals("Good day", lineBlocks.get(1).getSourceText());
        assertEquals(new Rect(10, 60, 60, 90), lineBlocks.get(1).getBoundingBox());

        // Paragraphs: a full line that ends no sentence runs on; a sentence end splits, and the
        // split block is counted, so all three blocks arrive in order.
        Paragraph runOn = paragraph(0, 0, 300, 80, word("The", 0, 0, 80, 30), word("quick", 90, 0, 180, 30),
                word("brown", 190, 0, 290, 30), word("fox", 0, 40, 60, 70), word("jumps", 70, 40, 160, 70));
        // After a split the next line is measured alone: "home" starts 25 px below "We stay", more
        // than half its line height, so it is a paragraph of its own.
        Paragraph split = paragraph(0, 100, 300, 225, word("It", 0, 100, 40, 130), word("rains.", 50, 100, 200, 130),
                word("We", 0, 140, 50, 170), word("stay", 60, 140, 290, 170), word("home", 0, 195, 100, 225));
        // The full text lists five lines in one block of two paragraphs; each word carries its own
        // box.
        AnnotateImageResponse document = new AnnotateImageResponse().setFullTextAnnotation(new TextAnnotation()
                .setText("The quick brown\nfox jumps\nIt rains.\nWe stay\nhome\n")
                .setPages(Collections.singletonList(new Page().setBlocks(Collections.singletonList(
                        new Block().setParagraphs(Arrays.asList(runOn, split)))))));
        // Worked example: "The quick brown" ends no sentence, so "fox jumps" joins it, and the box
        // spans the words (0,0 to 290,70) rather than the paragraph's 300,80. In the second
        // paragraph "rains." closes "It rains.", and "We stay" starts a new block. "home" has top
        // 195, 25 px below the bottom of 170, which is more than half the 30 px line height (15),
        // so it becomes a fourth block.
        List<TranslatedBlock> paragraphs = reparse(activity, document, null, R.id.block_radio_button);
        assertEquals(4, paragraphs.size());
        assertEquals("The quick brown fox jumps", paragraphs.get(0).getSourceText());
        assertEquals(new Rect(0, 0, 290, 70), paragraphs.get(0).getBoundingBox());
        assertEquals("It rains.", paragraphs.get(1).getSourceText());
        assertEquals("We stay", paragraphs.get(2).getSourceText());
        assertEquals("home", paragraphs.get(3).getSourceText());

        // On-device line mode: a block's lines are blocks of their own, a block without lines is one.
        Text onDevice = new Text(Arrays.asList(
                new Text.TextBlock("Hello\nworld", new Rect(0, 0, 100, 70), Arrays.asList(
                        new Text.Line("Hello", new Rect(0, 0, 100, 30)), new Text.Line("world", new Rect(0, 40, 100, 70)))),
                new Text.TextBlock("Good day", new Rect(0, 100, 150, 130), new ArrayList<>())));
        // Only the on-device result is cached. The two-line block yields "Hello" and "world", the
        // block with no lines yields "Good day", and the second block keeps its line's own box,
        // 0,40 to 100,70.
        List<TranslatedBlock> offline = reparse(activity, null, onDevice, R.id.line_radio_button);
        assertEquals(Arrays.asList("Hello", "world", "Good day"),
                Arrays.asList(offline.get(0).getSourceText(), offline.get(1).getSourceText(), offline.get(2).getSourceText()));
        assertEquals(new Rect(0, 40, 100, 70), offline.get(1).getBoundingBox());
    }

    /** Picks the languages (English to the given target id) and opens the screen on the picture. */
    static PhotoTranslateActivity open(String targetId, Uri picture) {
        // Saves English (id 1) as source and the given id as target before building, so the screen
        // starts with this pair.
        RealmStore.getInstance().saveLanguageChoice(new LanguageChoice("1", LanguageRole.DETECT.name()));
        RealmStore.getInstance().saveLanguageChoice(new LanguageChoice(targetId, LanguageRole.TO.name()));
        Intent intent = new Intent(MainApplication.getContext(), PhotoTranslateActivity.class)
                .putExtra("uri_extra", picture.toString());
        return Robolectric.buildActivity(PhotoTranslateActivity.class, intent).setup().get();
    }

    /** An 800 px wide white picture with each line printed in black, saved as PNG. */
    static Uri picture(String... lines) throws Exception {
        // The height is 100 plus 100 per line, and each line is drawn from x 40 at baselines 120,
        // 220 and so on. Each call overwrites the same picture.png.
        Bitmap bitmap = Bitmap.createBitmap(800, 100 + 100 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(64);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 120 + 100 * i, paint);
        }
        File file = new File(MainApplication.getContext().getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file uri, which the FileImages shadow reads back through the resolver.
        return Uri.fromFile(file);
    }

    /** Waits until the screen's translation is in the store and returns the stored copy. */
    static Translation awaitStored(PhotoDetailBaseActivity activity) throws Exception {
        // Both conditions must hold: the activity has a translation, and the store has a record
        // with its id. The id is read again after the wait, so the returned record is the one that
        // was found.
        waitFor(() -> activity.translation != null
                && RealmStore.getInstance().findItem(activity.translation.getId()) != null);
        return RealmStore.getInstance().findItem(activity.translation.getId());
    }

    /**
     * Opens the options sheet, then taps the given button in the dialog just shown.
     */
    private static void option(PhotoTranslateActivity activity, int button) {
        activity.findViewById(R.id.options_bottom_button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(button).performClick();
    }

    /** Puts a recognition result in the cache and lets the mode switch parse it into a new record. */
    private static List<TranslatedBlock> reparse(PhotoTranslateActivity activity, AnnotateImageResponse cloud,
                                                 Text offline, int mode) throws Exception {
        // Either result may be null. A cloud answer is wrapped as the single response of a batch.
        MainApplication.getVisionCache().cloudResult = cloud == null ? null
                : new BatchAnnotateImagesResponse().setResponses(Collections.singletonList(cloud));
        MainApplication.getVisionCache().offlineResult = offline;
        // Clearing translation makes awaitStored wait for the record this switch creates, not the
        // previous one.
        activity.translation = null;
        // Calls the radio handler directly, with a null group and the chosen button id.
        activity.onCheckedChanged(null, mode);
        Translation stored = awaitStored(activity);
        // Line mode results are read from getLines, and block mode results from getBlocks.
        return mode == R.id.line_radio_button ? stored.getLines() : stored.getBlocks();
    }

    /**
     * Builds four vertices clockwise from the top-left corner.
     */
    private static BoundingPoly box(int left, int top, int right, int bottom) {
        return new BoundingPoly().setVertices(Arrays.asList(new Vertex().setX(left).setY(top),
                new Vertex().setX(right).setY(top), new Vertex().setX(right).setY(bottom),
                new Vertex().setX(left).setY(bottom)));
    }

    private static EntityAnnotation annotation(String text, int left, int top, int right, int bottom) {
        return new EntityAnnotation().setDescription(text).setBoundingPoly(box(left, top, right, bottom));
    }

    /**
     * Each character becomes one Symbol, so the word's text exists only as its sequence of
     * symbols.
     */
    private static Word word(String text, int left, int top, int right, int bottom) {
        List<Symbol> symbols = new ArrayList<>();
        for (char c : text.toCharArray()) {
            symbols.add(new Symbol().setText(String.valueOf(c)));
        }
        return new Word().setSymbols(symbols).setBoundingBox(box(left, top, right, bottom));
    }

    /**
     * Wraps the words in order, with the paragraph's own box, which may be larger than the words'
     * box.
     */
    private static Paragraph paragraph(int left, int top, int right, int bottom, Word... words) {
        return new Paragraph().setWords(Arrays.asList(words)).setBoundingBox(box(left, top, right, bottom));
    }
}
