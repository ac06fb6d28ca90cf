/*
 * Loads one stored translation by the id in the intent, decodes its image file and stacks two
 * layers: the image preview in image_layout and an overlay of translated text in textLayout. The
 * radio group switches the overlay between line and block results and rebuilds it each time. The
 * buttons toggle the star in RealmStore, open the options sheet or open the text translator.
 */
package solmenia.app.translatez.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import solmenia.app.translatez.R;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.view.BlockOverlayView;
import solmenia.app.translatez.view.ImagePreviewView;
import solmenia.app.translatez.view.LineOverlayView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A stored photo translation, its id in detect_object_id_extra: the image with its line or block
 * overlay (a mode without stored results is not offered), star, share image and open as text.
 */
public class DetailPhotoActivity extends PhotoDetailBaseActivity implements RadioGroup.OnCheckedChangeListener {

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_photo);
        ButterKnife.bind(this);

        translation = RealmStore.getInstance().findItem(getIntent().getStringExtra("detect_object_id_extra"));
        // Without a stored item the screen closes at once, and the return keeps every step below
        // from running on a null translation.
        if (translation == null) {
            finish();
            return;
        }
        bitmap = BitmapFactory.decodeFile(translation.getFilePath());
        FrameLayout imageLayout = findViewById(R.id.image_layout);
        imageLayout.addView(new ImagePreviewView(this, bitmap), new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        fitContentLayout(bitmap);
        updateStarIcon();

        // A mode whose list is null gets a disabled button; line mode is chosen when lines exist,
        // otherwise block mode.
        findViewById(R.id.line_radio_button).setEnabled(translation.getLines() != null);
        findViewById(R.id.block_radio_button).setEnabled(translation.getBlocks() != null);
        lineMode = translation.getLines() != null;
        ((RadioButton) findViewById(lineMode ? R.id.line_radio_button : R.id.block_radio_button)).setChecked(true);
        segmentedGroup.setOnCheckedChangeListener(this);
        showOverlay();
        showAdsIfNeeded();
    }

    /**
     * Line mode is drawn by BlockOverlayView and block mode by LineOverlayView, as on the photo
     * screen.
     */
    private void showOverlay() {
        // The previous overlay is removed first, so switching modes replaces it instead of
        // stacking a second one.
        textLayout.removeAllViews();
        List<TranslatedBlock> blocks = new ArrayList<>();
        for (TranslatedBlock block : lineMode ? translation.getLines() : translation.getBlocks()) {
            // Each item goes through the TranslatedBlock(block) constructor, so the overlay works
            // on new objects rather than the ones read from the stored translation.
            blocks.add(new TranslatedBlock(block));
        }
        BlockOverlayView overlay;
        if (lineMode) {
            // The callback refits the layouts to the bitmap whenever the overlay asks for it.
            overlay = new BlockOverlayView(this, bitmap, blocks, () -> fitContentLayout(bitmap));
            overlay.setOnBlockActionListener(new TextBlockListener(this, overlay));
        } else {
            LineOverlayView lineOverlay = new LineOverlayView(this, bitmap, blocks, () -> fitContentLayout(bitmap));
            lineOverlay.setOnBlockActionListener(new LineBlockListener(this, lineOverlay));
            overlay = lineOverlay;
        }
        textLayout.addView(overlay, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        textLayout.setVisibility(View.VISIBLE);
    }

    private void updateStarIcon() {
        starButton.setImageResource(translation.isStarred() ?
                R.drawable.ic_star_solid_yellow_24dp : R.drawable.ic_star_outline_white_24dp);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        lineMode = checkedId == R.id.line_radio_button;
        showOverlay();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.star_btn:
                // The flag is flipped on the in-memory item first, then its new value is saved
                // with the current time and the icon is redrawn from it.
                translation.setStarred(!translation.isStarred());
                RealmStore.getInstance().setStarred(translation, translation.isStarred(), new Date());
                updateStarIcon();
                break;
            case R.id.options_bottom_button:
                showOptionsSheet();
                break;
            case R.id.gallery_text_action_button:
                openTextTranslator();
                break;
        }
    }
}
