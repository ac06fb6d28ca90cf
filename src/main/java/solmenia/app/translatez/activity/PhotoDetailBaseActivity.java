/*
 * Adds shared photo-detail actions on top of BaseActivity: a dialog showing source and translated
 * text with copy and share buttons, a bottom sheet of image actions, screenshot sharing of the
 * content area, and a layout pass that sizes that area to a bitmap. The translation field is never
 * assigned here, and the dialog, the sheet and the text translator launch each return early while
 * it is null. The bound views must be in place before fitContentLayout or captureAndShare run,
 * because both read them directly. The sheet calls the crop and target-language hooks, which are
 * empty here and can be overridden.
 */
package solmenia.app.translatez.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.model.Language;
import solmenia.app.translatez.model.Translation;
import solmenia.app.translatez.utils.NavigationBarUtils;
import solmenia.app.translatez.utils.ScreenshotUtils;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class PhotoDetailBaseActivity extends BaseActivity {

    protected boolean isTranslating;
    protected boolean lineMode = true;

    /**
     * Current translation; while it is null, every method and button below that checks it does
     * nothing.
     */
    protected Translation translation;

    @BindView(R.id.top_toolbar_layout)
    RelativeLayout topToolbarLayout;
    @BindView(R.id.star_btn)
    ImageButton starButton;
    @BindView(R.id.content_layout)
    FrameLayout contentLayout;
    @BindView(R.id.text_layout)
    FrameLayout textLayout;
    @BindView(R.id.segmented_layout)
    RelativeLayout segmentedLayout;
    @BindView(R.id.segmented_group)
    SegmentedGroup segmentedGroup;

    /**
     * Wraps the file in a content URI under the app's FileProvider authority, so the receiving app
     * can read it without direct file access. It then offers the file through a chooser with a
     * fixed caption; getUriForFile throws if the file lies outside the paths configured for that
     * provider.
     */
    private void shareImage(File file){
        Uri uri = FileProvider.getUriForFile(this, "solmenia.app.translatez.provider", file);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "Share image translation with text");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        startActivity(Intent.createChooser(intent, "Share image"));
    }

    /**
     * Makes the text overlay visible before the capture so that it is part of the captured
     * content. The bitmap is then saved as a timestamped JPEG in the screenshot directory and
     * shared; a null bitmap ends the method silently.
     */
    private void captureAndShare(){
        textLayout.setVisibility(View.VISIBLE);
        Bitmap bitmap = ScreenshotUtils.takeScreenshot(contentLayout);
        if (bitmap != null){
            // init file
            File dir = ScreenshotUtils.getScreenshotDir(this);
            Date curDate = new Date();
            // Locale.US keeps the digits ASCII, and dots instead of colons keep the time part
            // valid in a file name.
            String screenshotName = "ScreenShoot_" + new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US).format(curDate) + ".jpg";

            File file = ScreenshotUtils.saveBitmap(bitmap, screenshotName, dir);
            shareImage(file);
        }
    }

    /**
     * Empty hooks called from the options sheet; a subclass can override them to act.
     */
    protected void onCropImage(){}

    protected void onChangeTargetLang(){}

    /**
     * Does nothing without a translation. The language names come from the translation's names,
     * not from the arguments, except for the detected source language.
     */
    public void showTranslationDialog(final String sourceText, final String translatedText, String sourceLang){
        if (translation == null) return;

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_text_translator, null);

        TextView fromTextView = dialogView.findViewById(R.id.from_text_view);
        TextView toTextView = dialogView.findViewById(R.id.to_text_view);
        TextView srcTextView = dialogView.findViewById(R.id.src_text_view);
        TextView tranTextView = dialogView.findViewById(R.id.tran_text_view);
        ImageButton srcShareBtn = dialogView.findViewById(R.id.src_share_btn);
        ImageButton srcCopyBtn = dialogView.findViewById(R.id.src_copy_btn);
        ImageButton tranShareBtn = dialogView.findViewById(R.id.tran_share_btn);
        ImageButton tranCopyBtn = dialogView.findViewById(R.id.tran_copy_btn);

        Language fromLanguage = RealmStore.getInstance().findLanguageByName(translation.getFromLanguageName());
        Language toLanguage = RealmStore.getInstance().findLanguageByName(translation.getToLanguageName());

        // show the detected language when the source language is "auto"
        boolean success = false;
        if (fromLanguage.getCode().equals("auto") && sourceLang != null){
            Language detectedLanguage = RealmStore.getInstance().findLanguageByKey(sourceLang);
            if (detectedLanguage != null){
                fromTextView.setText(getString(R.string.text_from_language, detectedLanguage.getName()));
                success = true;
            }
        }

        // Reached when the source is not auto, when sourceLang is null, or when the key matches no
        // language; the stored source language name is shown instead.
        if (!success){
            fromTextView.setText(fromLanguage.getName());
        }

        toTextView.setText(toLanguage.getName());

        srcTextView.setText(sourceText);
        tranTextView.setText(translatedText);

        // set listener
        srcShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareText(sourceText);
            }
        });

        srcCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard(sourceText);
            }
        });

        tranShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareText(translatedText);
            }
        });

        tranCopyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                copyToClipboard(translatedText);
            }
        });

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(dialogView);

        final Dialog alertDialog = builder.create();
        // The animation style is written into the window attributes before show, so it applies to
        // the opening.
        if (alertDialog.getWindow() != null) {
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        }

        alertDialog.show();
    }

    /**
     * Returns for a null bitmap. Otherwise it registers a one-time layout listener that sets the
     * content height from the bitmap's aspect ratio and only then makes the content visible.
     */
    protected void fitContentLayout(final Bitmap bitmap){
        if (bitmap == null) return;

        final DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // size the content to the bitmap's aspect ratio once it is laid out
        contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed first so that the resize, which itself triggers another layout
                        // pass, runs only once.
                        contentLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        Resources resources = getResources();

                        // The navigation bar height is looked up by its framework resource name;
                        // it stays 0 when there is no bar or no such resource.
                        int softNavigationBarHeight = 0;
                        if (NavigationBarUtils.hasNavigationBar(resources)) {
                            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                            if (id > 0) {
                                softNavigationBarHeight = resources.getDimensionPixelSize(id);
                            }
                        }

                        int toolbarHeight = ((RelativeLayout.LayoutParams) topToolbarLayout.getLayoutParams()).height;
                        int segmentedLayoutHeight = ((RelativeLayout.LayoutParams) segmentedLayout.getLayoutParams()).height;

                        // Height left for the content: a 1920 px display with a 126 px navigation
                        // bar, a 168 px toolbar and a 120 px segmented bar leaves 1506 px.
                        int screenHeight = displayMetrics.heightPixels - softNavigationBarHeight - toolbarHeight - segmentedLayoutHeight;

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();

                        float ratioHW = (float)bitmap.getHeight()/bitmap.getWidth();

                        // Scales the bitmap to full screen width and keeps the larger of that
                        // height and the remaining height. On a 1080 px wide screen, a 1000x2000
                        // bitmap gives 2160, which is used as is; a 2000x1000 bitmap gives 540,
                        // which is raised to the remaining height.
                        int fitHeight = (int) (ratioHW * displayMetrics.widthPixels);
                        fitHeight = Math.max(fitHeight, screenHeight);

                        params.height = fitHeight;
                        contentLayout.setLayoutParams(params);

                        contentLayout.setVisibility(View.VISIBLE);
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Clears the application-wide resumeFlag every time one of these screens resumes.
        MainApplication.getInstance().resumeFlag = false;
    }

    /**
     * Shows the sheet before wiring its buttons. Each button dismisses the sheet first, then acts
     * only if translation is still set, and logs one analytics event.
     */
    public void showOptionsSheet(){
        if (translation == null) return;

        View view = getLayoutInflater().inflate(R.layout.bottom_sheet, null);
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        // The translucent status flag is added only on KitKat and later, and only when the dialog
        // has a window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && mBottomSheetDialog.getWindow()!=null) {
            mBottomSheetDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        mBottomSheetDialog.setContentView(view);
        mBottomSheetDialog.show();

        Button actionCropBtn = view.findViewById(R.id.action_crop_btn);
        actionCropBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                if(translation != null){
                    onCropImage();
                    MainApplication.logEvent("as_crop_image", 1.0f);
                }
            }
        });

        Button actionChangeLangBtn = view.findViewById(R.id.action_change_target_lang_btn);
        actionChangeLangBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                if (translation != null) {
                    onChangeTargetLang();
                    MainApplication.logEvent("as_change_target_lang", 1.0f);
                }
            }
        });

        Button actionShareImageBtn = view.findViewById(R.id.action_share_image_btn);
        actionShareImageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mBottomSheetDialog.dismiss();
                if (translation != null) {
                    captureAndShare();
                    MainApplication.logEvent("as_share_image", 1.0f);
                }
            }
        });

        // In DetailPhotoActivity only the share button stays visible.
        if (this instanceof DetailPhotoActivity) {
            actionCropBtn.setVisibility(View.GONE);
            actionChangeLangBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Passes only the translation's id under detect_object_id_extra, not its text, and logs the
     * text2text event.
     */
    protected void openTextTranslator(){
        if (translation != null) {
            Intent intent = new Intent(this, TextTranslatorActivity.class);
            intent.putExtra("detect_object_id_extra", translation.getId());
            startActivity(intent);
            MainApplication.logEvent("text2text", 1.0f);
        }
    }
}
