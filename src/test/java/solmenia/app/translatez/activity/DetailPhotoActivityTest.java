/*
 * Checks the detail screen for a photo translation that is already in the store. The test writes a
 * white JPEG into the app's files, inserts a Translation whose only content is one translated line
 * pointing at that file, and opens DetailPhotoActivity with the record's id as an extra. It then
 * drives the screen's controls in order (star, options sheet, share, open as text) and checks each
 * effect through the store or the intents Robolectric records.
 */
package solmenia.app.translatez.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import io.realm.RealmList;
import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.model.Translation;
import solmenia.app.translatez.view.BlockOverlayView;

/**
 * Native graphics mode makes bitmap creation and JPEG compression run real graphics code rather
 * than Robolectric's default bitmap stubs, so a genuine image file is written.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailPhotoActivityTest {

    @Test
    public void showsAStoredPhotoTranslationWithStarShareAndText() throws Exception {
        // A 400 by 100 white bitmap is enough for an image the screen can load; its pixels are
        // never checked.
        Bitmap photo = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.WHITE);
        File file = new File(MainApplication.getContext().getFilesDir(), "stored.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        RealmList<TranslatedBlock> lines = new RealmList<>();
        // This list is passed as the record's lines and nothing is passed for blocks, which the
        // block radio check below depends on.
        lines.add(new TranslatedBlock("Hello world", "Hola Mundo", null, 10, 10, 300, 60, true, true));
        Translation stored = new Translation("English", "Spanish", file.getPath(), lines, "Hello world");
        // The record must be stored before the activity is built, because the screen receives only
        // its id through the intent.
        RealmStore.getInstance().insertTranslation(stored);

        DetailPhotoActivity activity = Robolectric.buildActivity(DetailPhotoActivity.class,
                new Intent(MainApplication.getContext(), DetailPhotoActivity.class)
                        .putExtra("detect_object_id_extra", stored.getId())).setup().get();
        // In line mode the overlay added as child 0 of textLayout is a BlockOverlayView; the photo
        // test shows that block mode uses LineOverlayView instead.
        assertEquals(BlockOverlayView.class, activity.textLayout.getChildAt(0).getClass());
        // Only lines were stored, so block mode is not offered.
        assertFalse(activity.findViewById(R.id.block_radio_button).isEnabled());

        // Starring writes through to the store, so the check reloads the record by id instead of
        // reading the activity's copy.
        activity.findViewById(R.id.star_btn).performClick();
        assertTrue(RealmStore.getInstance().findItem(stored.getId()).isStarred());

        // The sheet offers share image only.
        activity.findViewById(R.id.options_bottom_button).performClick();
        // The latest dialog is the options sheet that the button click has just shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Crop is hidden on this screen, whereas PhotoTranslateActivity offers it once a result
        // exists.
        assertEquals(View.GONE, sheet.findViewById(R.id.action_crop_btn).getVisibility());
        sheet.findViewById(R.id.action_share_image_btn).performClick();
        // Sharing goes through a chooser, and the intent it wraps must carry EXTRA_STREAM, the
        // image being shared.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertTrue(((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).hasExtra(Intent.EXTRA_STREAM));

        // Open as text starts another activity with the same record id under
        // detect_object_id_extra.
        activity.findViewById(R.id.gallery_text_action_button).performClick();
        assertEquals(stored.getId(), shadowOf(activity).getNextStartedActivity().getStringExtra("detect_object_id_extra"));
    }
}
