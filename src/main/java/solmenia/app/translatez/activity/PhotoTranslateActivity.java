/*
 * Takes a photo from the camera view, a gallery pick or an incoming URI, lets the user crop it,
 * recognizes its text and translates it piece by piece into overlays drawn over the image.
 * Recognition goes to Cloud Vision when connected and falls back to on-device ML Kit when offline
 * or when the cloud request fails. The raw result is kept in the application's vision cache, so
 * switching between line and block mode, or changing the target language, reparses it without a
 * new request. Each parser feeds translateBlock with a slot index, and onBlockTranslated counts
 * finished slots against expectedCount; when they meet while detecting is set, the slots are
 * gathered into savedBlocks, drawn, and stored through RealmStore on a background thread. When
 * opened from the text tab, the activity instead returns the recognized text to its caller and
 * finishes.
 */
package solmenia.app.translatez.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.http.javanet.NetHttpTransport;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.vision.v1.Vision;
import com.google.api.services.vision.v1.VisionRequest;
import com.google.api.services.vision.v1.VisionRequestInitializer;
import com.google.api.services.vision.v1.model.AnnotateImageRequest;
import com.google.api.services.vision.v1.model.AnnotateImageResponse;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesRequest;
import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.api.services.vision.v1.model.Block;
import com.google.api.services.vision.v1.model.EntityAnnotation;
import com.google.api.services.vision.v1.model.Feature;
import com.google.api.services.vision.v1.model.Image;
import com.google.api.services.vision.v1.model.Page;
import com.google.api.services.vision.v1.model.Paragraph;
import com.google.api.services.vision.v1.model.Symbol;
import com.google.api.services.vision.v1.model.TextAnnotation;
import com.google.api.services.vision.v1.model.Vertex;
import com.google.api.services.vision.v1.model.Word;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.Text;
import com.google.mlkit.vision.text.TextRecognition;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.enums.LanguageRole;
import solmenia.app.translatez.helper.AdsManager;
import solmenia.app.translatez.helper.ConsentManager;
import solmenia.app.translatez.helper.DialogHelper;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.helper.ReviewHelper;
import solmenia.app.translatez.helper.TranslationManager;
import solmenia.app.translatez.model.Language;
import solmenia.app.translatez.model.LanguageChoice;
import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.model.Translation;
import solmenia.app.translatez.network.NetworkSetup;
import solmenia.app.translatez.network.OnlineTranslator;
import solmenia.app.translatez.type.InputType;
import solmenia.app.translatez.utils.BitmapUtils;
import solmenia.app.translatez.utils.ConnectivityReceiver;
import solmenia.app.translatez.utils.DebugLog;
import solmenia.app.translatez.utils.FileHelper;
import solmenia.app.translatez.utils.PermissionUtils;
import solmenia.app.translatez.utils.SignatureUtils;
import solmenia.app.translatez.utils.UriPathUtils;
import solmenia.app.translatez.view.BlockOverlayView;
import solmenia.app.translatez.view.ImagePreviewView;
import solmenia.app.translatez.view.LineOverlayView;
import solmenia.app.translatez.view.ZoomableScrollView;
import solmenia.app.translatez.view.cameraview.CameraCallback;
import solmenia.app.translatez.view.cameraview.CameraView;
import solmenia.app.translatez.view.cameraview.FlashMode;

import io.realm.RealmList;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Camera or gallery photo, optional crop, then text recognition and per-block translation. Cloud
 * recognition is used when connected, otherwise on-device. Results are drawn as overlays in line
 * mode (lineMode true) or block mode (false).
 */
public class PhotoTranslateActivity extends PhotoDetailBaseActivity implements RadioGroup.OnCheckedChangeListener {

    @BindView(R.id.zoomable_scroll_view) ZoomableScrollView zoomableScrollView;
    @BindView(R.id.image_layout) FrameLayout imageLayout;
    @BindView(R.id.top_toolbar_layout) RelativeLayout topToolbarLayout;
    @BindView(R.id.loading_layout) FrameLayout loadingLayout;
    @BindView(R.id.crop_layout) RelativeLayout cropLayout;
    @BindView(R.id.translate_layout) RelativeLayout translateLayout;
    @BindView(R.id.language_layout) RelativeLayout languageLayout;
    @BindView(R.id.button_camera_layout) RelativeLayout buttonCameraLayout;
    /**
     * Live preview, shown only while showCamera is set; it is started in onResume and stopped in
     * onPause.
     */
    @BindView(R.id.camera_view) CameraView cameraView;
    @BindView(R.id.line_radio_button) RadioButton lineRadioButton;
    @BindView(R.id.language_from_layout) LinearLayout languageFromLayout;
    @BindView(R.id.language_to_layout) LinearLayout languageToLayout;
    @BindView(R.id.from_text_view) TextView languageFromTextView;
    @BindView(R.id.to_text_view) TextView languageToTextView;
    @BindView(R.id.flash_image_button) ImageButton flashButton;

    /**
     * Full photo after rotateBitmap and size capping; cropping always starts from it, and it is
     * written out across restarts.
     */
    private Bitmap originalBitmap = null;
    /**
     * Image that recognition runs on and that the overlays are drawn over; it equals
     * originalBitmap until a crop result replaces it.
     */
    private Bitmap croppedBitmap = null;
    /**
     * Copy of croppedBitmap last sent to Cloud Vision. Its width divided by croppedBitmap's width
     * maps returned coordinates back onto croppedBitmap, so a cloud result can only be parsed
     * after encodeImage has set this field.
     */
    private Bitmap scaledBitmap = null;
    private Language detectLanguage;
    private Language targetLanguage;
    /**
     * Pending cloud request; startCloudVision replaces it, and back press and destroy cancel it.
     */
    private CloudVisionTask visionTask = null;

    /**
     * Full recognized text; it is saved with the translation and across restarts.
     */
    private String recognizedText = "";

    /**
     * One slot per piece sent to translateBlock, indexed by the piece's order; it is set to null
     * once the results have been gathered.
     */
    private TranslatedBlock[] resultBlocks;
    /**
     * Counts finished translations; results are gathered when this reaches expectedCount, which
     * each parser sets and may raise while it splits the text.
     */
    private int completedCount = 0;
    private int expectedCount = 0;

    /**
     * Set once results are gathered; the show button reveals the overlay only when this is true.
     */
    private boolean resultsReady = false;
    /**
     * Set from the from_tab_text_extra intent flag: recognition then returns text to the caller
     * instead of translating, and the language bar is hidden.
     */
    private boolean fromTextTab = false;
    private boolean starred = false;
    /**
     * True until an image is supplied or captured; decides whether the lifecycle methods start,
     * stop and destroy the camera.
     */
    private boolean showCamera = true;
    private boolean cameraRunning = false;
    private boolean flashOn = false;
    /**
     * True from the start of recognition until it finishes or is cancelled; onBlockTranslated
     * gathers results only while this is set, so clearing it drops translations that arrive late.
     */
    private boolean detecting = false;
    /**
     * Suppresses the ad or upgrade screen for one prepareRecognition call; it is used when
     * recognition restarts after a restore.
     */
    private boolean skipAd = false;
    /**
     * Set when the target language is changed from the result screen, so the picker's result
     * triggers a reparse of the cached recognition.
     */
    private boolean useChangedLanguage = false;
    /**
     * Set when on-device recognition starts; the first results shown afterwards raise one toast
     * and clear it.
     */
    private boolean offlineNoticePending = false;
    /**
     * Blocks of the current result, gathered in onBlockTranslated or taken from a stored
     * translation; showTranslations draws them and storeTranslation saves them.
     */
    private RealmList<TranslatedBlock> savedBlocks;

    /**
     * Builds the full-screen layout, then restores or starts the session. With saved state, it
     * reloads the stored translation, the flags and both bitmaps from temporary files; otherwise
     * an incoming uri_extra skips the camera. Languages are loaded before the labels and the
     * offline check because both read detectLanguage and targetLanguage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_photo_translate);
        ButterKnife.bind(this);

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("detectObjectId")) {
                String objectId = savedInstanceState.getString("detectObjectId");
                translation = RealmStore.getInstance().findItem(objectId);
            }
            detecting = savedInstanceState.getBoolean("isDetecting");
            showCamera = savedInstanceState.getBoolean("enableShowCamera");
            if (!showCamera) {
                recognizedText = savedInstanceState.getString("textDescription");
                useChangedLanguage = savedInstanceState.getBoolean("useChangedLanguage");
                String originalUriString = savedInstanceState.getString("originalUriString");
                String croppedUriString = savedInstanceState.getString("croppedUriString");
                // Passing false leaves croppedBitmap alone, so the saved crop loaded next is the
                // image that gets shown and recognized.
                loadImage(Uri.parse(originalUriString), false);
                loadCroppedImage(Uri.parse(croppedUriString));

            }
        } else {
            try {
                Bundle extras = getIntent().getExtras();
                fromTextTab = getIntent().getBooleanExtra("from_tab_text_extra", false);
                if (extras != null && extras.containsKey("uri_extra")) {
                    showCamera = false;
                    Uri imageUri = Uri.parse(extras.getString("uri_extra"));
                    // Passing true also makes the loaded photo the cropped image and shows its
                    // preview.
                    loadImage(imageUri, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The camera is set up only when no image was supplied or restored.
        if (showCamera) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            setupCamera();
            updateFlashIcon();
        }

        segmentedGroup.setOnCheckedChangeListener(this);

        updateLayoutVisibility();
        loadLanguages();

        updateLanguageLabels();
        showAdsIfNeeded();
        // A restart that happened during recognition runs it again without another ad, because
        // skipAd is consumed in prepareRecognition.
        if (detecting && croppedBitmap != null) {
            skipAd = true;
            prepareRecognition();
        } else if (!ConnectivityReceiver.isConnected()) {
            ArrayList<String> downloadedLang = MainApplication.getInstance().translationManager.downloadedLanguages;
            // Both codes are cut at the first dash before lookup, as downloads store them.
            String targetIdDownloaded = targetLanguage.getCode();
            if (targetIdDownloaded.contains("-")) {
                int dash = targetIdDownloaded.indexOf("-");
                targetIdDownloaded = targetIdDownloaded.substring(0, dash);
            }
            boolean offlineReady = downloadedLang.contains(targetIdDownloaded)
                    && downloadedLang.contains(detectLanguage.getCode().split("-")[0]);
            if (!offlineReady) {
                showLanguageUnavailable();
            }
        }
    }

    /**
     * Registers the capture callback. It decodes the captured bytes into originalBitmap, uses the
     * image uncropped as croppedBitmap and shows the preview; 300 ms later it switches layouts and
     * starts recognition. The camera is stopped and showCamera is cleared first, so onPause and
     * onDestroy no longer touch the camera.
     */
    private void setupCamera() {
        cameraView.addCallback(new CameraCallback() {
            @Override
            public void onPictureTaken(byte[] picture) {
                super.onPictureTaken(picture);
                cameraView.stop();
                showCamera = false;

                originalBitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
                croppedBitmap = originalBitmap;
                fitContentLayout(croppedBitmap);
                showImagePreview();

                new Handler().postDelayed(this::onCaptureProcessed, 300);
            }

            public void onCaptureProcessed() {
                updateLayoutVisibility();
                prepareRecognition();
            }
        });
    }

    /**
     * Sets each panel from showCamera and fromTextTab: the camera and its buttons while capturing,
     * otherwise the image with the crop and translate controls. The result toolbar, mode switch
     * and loading panel always start hidden.
     */
    void updateLayoutVisibility() {
        topToolbarLayout.setVisibility(View.GONE);
        zoomableScrollView.setVisibility(showCamera ? View.GONE : View.VISIBLE);
        cameraView.setVisibility(showCamera ? View.VISIBLE : View.GONE);
        buttonCameraLayout.setVisibility(showCamera ? View.VISIBLE : View.GONE);
        cropLayout.setVisibility(showCamera ? View.GONE : View.VISIBLE);
        translateLayout.setVisibility(showCamera ? View.GONE : View.VISIBLE);
        languageLayout.setVisibility(fromTextTab ? View.GONE : View.VISIBLE);
        segmentedGroup.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    private void updateFlashIcon() {
        int resId = flashOn ? R.drawable.ic_flash_on_white_24dp : R.drawable.ic_flash_off_white_24dp;
        flashButton.setImageResource(resId);
    }

    /**
     * Adds a new preview of croppedBitmap to imageLayout without removing earlier children;
     * handleCropResult clears them itself before adding its own preview.
     */
    private void showImagePreview() {
        ImagePreviewView previewView = new ImagePreviewView(getApplicationContext(), croppedBitmap);
        previewView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, 17.0f));
        imageLayout.addView(previewView);
        imageLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reads the bitmap through the content resolver and rotates it only when the URI resolves to a
     * file path; failures are only printed.
     */
    private void loadCroppedImage(Uri imageUri) {
        try {
            croppedBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
            String path = UriPathUtils.getPath(getApplicationContext(), imageUri);
            if (path != null) {
                croppedBitmap = BitmapUtils.rotateBitmap(croppedBitmap, path);
            }
            fitContentLayout(croppedBitmap);
            showImagePreview();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Loads the photo, rotates it when a file path is known, and caps its larger side. Example: a
     * 4000 px side becomes 1928, a 6000 px side becomes 3000, and a 1500 px side is kept.
     */
    private void loadImage(Uri imageUri, boolean isUpdateCrop) {
        try {
            originalBitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);

            String resultImagePath = UriPathUtils.getPath(getApplicationContext(), imageUri);
            if (resultImagePath != null) {
                originalBitmap = BitmapUtils.rotateBitmap(originalBitmap, resultImagePath);
            }

            // Scale larger size bitmap
            int maxDimension = originalBitmap.getWidth() > originalBitmap.getHeight() ?
                    originalBitmap.getWidth() : originalBitmap.getHeight();

            if (maxDimension > 1928) {
                int size = maxDimension > 5500 ? 3000 : 1928;
                originalBitmap = BitmapUtils.resizeBitmap(originalBitmap, size);
            }
            if (isUpdateCrop) {
                croppedBitmap = originalBitmap;
                fitContentLayout(croppedBitmap);
                showImagePreview();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads the stored DETECT and TO selections; both must be non-null, because the labels and
     * offline checks call methods on them.
     */
    private void loadLanguages() {
        detectLanguage = RealmStore.getInstance().getSelectedLanguage(LanguageRole.DETECT);
        targetLanguage = RealmStore.getInstance().getSelectedLanguage(LanguageRole.TO);
    }

    private void updateLanguageLabels() {
        languageFromTextView.setText(detectLanguage.getName());
        languageToTextView.setText(targetLanguage.getName());
    }

    /**
     * Tells the user that offline translation cannot go ahead. When ConsentManager.canShowAds() is
     * true, a toast either mentions both languages, when both support offline use, or names the
     * one that does not, checking the source language first. Otherwise a dialog offers the upgrade
     * screen.
     */
    private void showLanguageUnavailable() {
        if (ConsentManager.getInstance().canShowAds()) {
            if (detectLanguage.isOfflineSupported() && targetLanguage.isOfflineSupported()) {
                Toast.makeText(this, getString(R.string.tran_select_offline_language_both),
                        Toast.LENGTH_SHORT).show();
            } else {
                Language unavailableLanguage = !detectLanguage.isOfflineSupported() ? detectLanguage : targetLanguage;
                Toast.makeText(this, getString(R.string.tran_select_offline_language_single,
                        unavailableLanguage.getName()), Toast.LENGTH_SHORT).show();
            }
        } else {
            DialogHelper.getInstance().showConfirmDialog(this,
                    getString(R.string.tran_select_offline_language),
                    getString(R.string.ok_popup), "Yes",
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            openUpgradePremium(false);
                        }

                        @Override
                        public void onCancel() {}
                    });
        }
    }

    /**
     * Shows the switch-back toast once per on-device recognition, then clears the flag so later
     * result displays stay silent.
     */
    private void showOfflineNotice() {
        if (offlineNoticePending) {
            offlineNoticePending = false;
            Toast.makeText(getApplicationContext(),
                    getString(R.string.tran_toast_wifi_switch_back),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns to the pre-recognition screen: clears the overlay, shows the crop, translate and
     * language controls again and hides the results. Clearing detecting stops late translations
     * from being gathered, and clearing resultsReady keeps the show button from revealing an empty
     * overlay.
     */
    void showNoTextRecognized() {
        Toast.makeText(getApplicationContext(), "No text recognized", Toast.LENGTH_SHORT).show();

        detecting = false;
        resultsReady = false;
        loadingLayout.setVisibility(View.GONE);
        textLayout.removeAllViewsInLayout();
        cropLayout.setVisibility(View.VISIBLE);
        translateLayout.setVisibility(View.VISIBLE);
        languageLayout.setVisibility(View.VISIBLE);
        topToolbarLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
        segmentedGroup.setVisibility(View.GONE);

        MainApplication.logEvent("vision_failed_no_text", 1.0f);
    }

    /**
     * Draws savedBlocks over croppedBitmap with the overlay that matches lineMode and attaches its
     * tap and edit listener. Each saved block is wrapped in a new TranslatedBlock built from it
     * before it is handed to the view. Afterwards it increments the stored translate-count setting
     * and asks ReviewHelper for a review prompt.
     */
    private void showTranslations() {
        detecting = false;
        textLayout.setVisibility(View.VISIBLE);

        List<TranslatedBlock> translations = new ArrayList<>();
        for (TranslatedBlock eachBlock : savedBlocks) {
            translations.add(new TranslatedBlock(eachBlock));
        }

        // Line mode is drawn by BlockOverlayView, block mode by LineOverlayView.
        if (lineMode) {
            BlockOverlayView blockOverlayView =
                    new BlockOverlayView(getApplicationContext(), croppedBitmap,
                            translations, this::showResultControlsAndFit);
            blockOverlayView.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 17.0f));
            blockOverlayView.setOnBlockActionListener(
                    new TextBlockListener(this, blockOverlayView));
            textLayout.addView(blockOverlayView);
        } else {
            LineOverlayView overlay = new LineOverlayView(getApplicationContext(), croppedBitmap,
                    translations, this::showResultControls);
            overlay.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT, 17.0f));
            overlay.setOnBlockActionListener(
                    new LineBlockListener(this, overlay));
            textLayout.addView(overlay);
        }

        int translateCount = MainApplication.getSettings().optInt("translate-count", 0) + 1;
        MainApplication.putSetting("translate-count", translateCount);
        ReviewHelper.instance.showReviewPrompt(this, null);
    }

    /**
     * Storage runs off the UI thread; storeTranslation decides between insert and update.
     */
    private void saveTranslation() {
        new Thread(this::storeTranslation).start();
    }

    /**
     * Cancels any running cloud request, together with pending NetworkSetup calls, before starting
     * a new one, so only the latest response reaches the parsers. If building or starting the
     * request throws, on-device recognition runs instead.
     */
    private void startCloudVision() {
        MainApplication.logEvent("cloud_vision_and_photo", 1.0f);

        if (visionTask != null) {
            NetworkSetup.cancelAll();
            visionTask.cancel(true);
            visionTask = null;
        }

        try {
            visionTask = new CloudVisionTask(this, createVisionRequest());
            visionTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            startOfflineVision();
            MainApplication.logEvent("cloudvision_failed_try_offline", 1.0f);
        }
    }

    /**
     * Sends the annotate request off the UI thread. A JSON error or other I/O failure yields null,
     * which onPostExecute turns into an on-device retry. The activity is held weakly, and a
     * finishing or collected activity ignores the result.
     */
    private static class CloudVisionTask extends AsyncTask<Void, Void, BatchAnnotateImagesResponse> {
        private Vision.Images.Annotate request;
        private final WeakReference<PhotoTranslateActivity> activityRef;

        CloudVisionTask(PhotoTranslateActivity context, Vision.Images.Annotate annotate) {
            this.activityRef = new WeakReference<>(context);
            this.request = annotate;
        }

        @Override
        protected BatchAnnotateImagesResponse doInBackground(Void... params) {
            try {
                DebugLog.logDebug("PhotoTranslateApi", "created Cloud Vision request object, sending request");
                return request.execute();
            } catch (GoogleJsonResponseException e) {
                DebugLog.logDebug("PhotoTranslateApi", "failed to make API request because " + e.getDetails());
            } catch (IOException e) {
                DebugLog.logDebug("PhotoTranslateApi", "failed to make API request because of other IOException " +
                        e.getMessage());
            }
            return null;
        }

        @Override
        protected void onPostExecute(BatchAnnotateImagesResponse responses) {
            super.onPostExecute(responses);

            PhotoTranslateActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // The cloud result, even null, replaces the cached one and the on-device result is
                // dropped, so later mode switches reparse this response.
                MainApplication.getVisionCache().cloudResult = responses;
                MainApplication.getVisionCache().offlineResult = null;
                if (responses != null) {
                    MainApplication.logEvent("cloudvision_succeeded", 1.0f);
                    activity.parseTextAnnotations(responses);
                } else {
                    activity.startOfflineVision();
                    MainApplication.logEvent("cloudvision_failed_try_offline", 1.0f);
                }
            }
        }
    }

    /**
     * Runs ML Kit text recognition on croppedBitmap from a new thread. On success the result is
     * parsed per line in line mode or per block otherwise; a parse exception or a recognition
     * failure shows the no-text screen on the UI thread. Both failure paths log the same event
     * name.
     */
    private void startOfflineVision() {
        Thread visionThread = new Thread(new Runnable() {
            public void reportParseFailure() {
                showNoTextRecognized();
                MainApplication.logEvent("offline_vision_parse_failed", 1.0f);
            }

            public void reportDetectionFailure() {
                showNoTextRecognized();
                MainApplication.logEvent("offline_vision_parse_failed", 1.0f);
            }

            public void handleRecognizedText(Text result) {
                try {
                    if (lineMode) {
                        parseOfflineBlocks(result);
                    } else {
                        parseOfflineResult(result);
                    }
                } catch (Exception e) {
                    runOnUiThread(this::reportParseFailure);
                    e.printStackTrace();
                }
            }

            public void handleRecognitionError(Exception exception) {
                runOnUiThread(this::reportDetectionFailure);
                exception.printStackTrace();
            }

            @Override
            public void run() {
                // Marks this round as on-device, so onTranslationsReady shows the switch-back
                // notice.
                offlineNoticePending = true;
                MainApplication.logEvent("offline_vision_and_photo", 1.0f);
                // Rotation 0 passes croppedBitmap as it is; any turning was done when the image
                // was loaded.
                InputImage image = InputImage.fromBitmap(croppedBitmap, 0);
                TextRecognition.getClient().process(image)
                        .addOnSuccessListener(this::handleRecognizedText)
                        .addOnFailureListener(this::handleRecognitionError);
            }
        });
        visionThread.start();
    }

    /**
     * Builds a single-image annotate request. Each outgoing request carries the app's package name
     * and signing certificate as headers, the root URL comes from the app config, and the image
     * asks for one DOCUMENT_TEXT_DETECTION feature with at most 10 results. encodeImage runs here,
     * and that call is what sets scaledBitmap for the parsers.
     */
    private Vision.Images.Annotate createVisionRequest() throws IOException {
        String apiKey = "YOUR_CLOUD_VISION_API_KEY_PLACEHOLDER_00".substring(0, 39);

        HttpTransport transport = new NetHttpTransport();
        GsonFactory jsonFactory = GsonFactory.getDefaultInstance();
        VisionRequestInitializer requestInitializer = new VisionRequestInitializer(apiKey) {
            @Override
            protected void initializeVisionRequest(VisionRequest<?> requestVision) throws IOException {
                super.initializeVisionRequest(requestVision);
                String packageName = getPackageName();
                requestVision.getRequestHeaders().set("X-Android-Package", packageName);

                String cert = SignatureUtils.getSignature(
                        getPackageManager(), packageName);
                requestVision.getRequestHeaders().set("X-Android-Cert", cert);
            }
        };

        Vision.Builder builder = new Vision.Builder(
                transport, jsonFactory, null);
        builder.setVisionRequestInitializer(requestInitializer);
        builder.setRootUrl(MainApplication.getAppConfig().optString("vision_root_url"));

        Vision vision = builder.build();

        final BatchAnnotateImagesRequest batchAnnotateImagesRequest =
                new BatchAnnotateImagesRequest();
        batchAnnotateImagesRequest.setRequests(new ArrayList<AnnotateImageRequest>() {{
            final AnnotateImageRequest target = new AnnotateImageRequest();
            target.setImage(encodeImage());
            target.setFeatures(new ArrayList<Feature>() {{
                final Feature feature = new Feature();
                feature.setType("DOCUMENT_TEXT_DETECTION");
                feature.setMaxResults(10);
                add(feature);
            }});
            add(target);
        }});

        Vision.Images.Annotate annotateRequest =
                vision.images().annotate(batchAnnotateImagesRequest);
        annotateRequest.setDisableGZipContent(true);
        return annotateRequest;
    }

    /**
     * Downsizes croppedBitmap before upload and keeps the result in scaledBitmap. If the larger
     * side is 1024 px or less, the image is sent unscaled; above that it is resized with target
     * 1024, or 2048 when the larger side is 3000 or more. Example: a 2500 px crop uses 1024 and a
     * 3200 px crop uses 2048. The bytes are JPEG at quality 90.
     */
    private Image encodeImage() {
        Image targetImage = new Image();
        int imageSize = 1024;
        if (Math.max(croppedBitmap.getWidth(), croppedBitmap.getHeight()) > imageSize) {
            int maxDimension = Math.max(croppedBitmap.getWidth(), croppedBitmap.getHeight());
            if (maxDimension >= 3000) {
                imageSize = 2048;
            }
            scaledBitmap = BitmapUtils.resizeBitmap(croppedBitmap, imageSize);
        } else {
            scaledBitmap = croppedBitmap;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteArrayOutputStream);
        targetImage.encodeContent(byteArrayOutputStream.toByteArray());
        return targetImage;
    }

    /**
     * Turns polygon vertices in scaledBitmap space into a bounding Rect on croppedBitmap by
     * dividing by scale; for example, scale 0.5 maps x=300 to 600. Missing coordinates count as 0,
     * negatives are clamped to 0, and a null vertex pins left and top to 0. An empty list gives
     * left and top of Integer.MAX_VALUE with right and bottom of 0.
     */
    private Rect toRect(List<Vertex> vertices, float scale) {
        int left = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxX = 0;
        int maxY = 0;

        for (Vertex point : vertices) {
            int x = 0;
            int y = 0;
            if (point != null) {
                if (point.getX() != null) {
                    x = point.getX();
                }
                if (point.getY() != null) {
                    y = point.getY();
                }

                y = (int) (y / scale);
                x = (int) (x / scale);
                x = Math.max(x, 0);
                y = Math.max(y, 0);

                left = Math.min(x, left);
                minY = Math.min(y, minY);
                maxX = Math.max(x, maxX);
                maxY = Math.max(y, maxY);
            } else {
                left = 0;
                minY = 0;
            }
        }
        return new Rect(left, minY, maxX, maxY);
    }

    /**
     * Line mode for cloud results. The first annotation is the whole text and the rest are single
     * words in reading order. Each text line is matched against the following words,
     * case-insensitively, as prefixes of what is left of the line; the matched word boxes are
     * merged into the line box, and one translation is sent per line. Fewer than two annotations
     * means there are no words, so the no-text screen is shown.
     */
    private void parseTextAnnotations(BatchAnnotateImagesResponse response) {
        List<EntityAnnotation> descriptions =
                response.getResponses().get(0).getTextAnnotations();

        if (descriptions != null && descriptions.size() > 1) {
            try {
                recognizedText = descriptions.get(0).getDescription();
                if (fromTextTab) {
                    returnResult(recognizedText);
                } else {
                    DebugLog.logInfo("PhotoTranslateApi", recognizedText);

                    // expectedCount is fixed before any translation starts, so a synchronous
                    // same-language completion cannot close the round early, and the slots are
                    // sized exactly.
                    String[] values = recognizedText.split("\\n");
                    expectedCount = values.length;
                    completedCount = 0;
                    resultBlocks = new TranslatedBlock[expectedCount];

                    // Example: a 4000 px wide crop sent at 2048 px wide gives 0.512, so a word at
                    // x=1024 lands at 2000.
                    float ratio = ((float) scaledBitmap.getWidth()) / croppedBitmap.getWidth();
                    // Shared across lines, so each word annotation is consumed once and in order.
                    int descriptionIndex = 1;
                    for (int valueIndex = 0; valueIndex < values.length; valueIndex++) {
                        String originalText = values[valueIndex].trim();
                        String remaining = values[valueIndex].trim();

                        int left = Integer.MAX_VALUE;
                        int top = Integer.MAX_VALUE;
                        int right = 0;
                        int bottom = 0;

                        // Example: for the line "Hello world" with words "Hello" and "world", the
                        // first match leaves "world", the second leaves "", and the loop ends past
                        // both words. A word that is not a prefix stops this line without being
                        // consumed, so it is tried again against the next line.
                        while (!remaining.trim().equals("") && descriptionIndex < descriptions.size()) {
                            String phrase = descriptions.get(descriptionIndex).getDescription();

                            if (remaining.toLowerCase().startsWith(phrase.toLowerCase())) {
                                Rect rect = toRect(descriptions.get(descriptionIndex)
                                        .getBoundingPoly().getVertices(), ratio);

                                left = Math.min(rect.left, left);
                                top = Math.min(rect.top, top);
                                right = Math.max(rect.right, right);
                                bottom = Math.max(rect.bottom, bottom);
                                if (phrase.length() < remaining.length()) {
                                    remaining = remaining.substring(phrase.length()).trim();
                                } else {
                                    remaining = "";
                                }
                            } else {
                                break;
                            }
                            descriptionIndex++;
                        }

                        // A line that matched no word still gets a slot, with left and top of
                        // Integer.MAX_VALUE and right and bottom of 0.
                        translateBlock(left, top, right, bottom, originalText,
                                valueIndex, true, true);
                    }
                }
            } catch (Exception e) {
                // Any exception while matching is recorded in Crashlytics and ends in the no-text
                // screen.
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                showNoTextRecognized();

                MainApplication.logEvent("cloudvision_parse_exception", 1.0f);
            }
        } else {
            showNoTextRecognized();
        }
    }

    /**
     * Block mode for ML Kit results: one translation per text block. The result replaces the cache
     * so that mode switches reparse it. A block wider than it is tall is passed to translateBlock
     * as landscape. With fromTextTab set, only the joined text is built and returned; with no
     * blocks, the caller gets an empty string, or the no-text screen appears.
     */
    private void parseOfflineResult(Text visionText) {
        MainApplication.getVisionCache().cloudResult = null;
        MainApplication.getVisionCache().offlineResult = visionText;

        expectedCount = visionText.getTextBlocks().size();
        if (expectedCount > 0) {
            completedCount = 0;
            // Slots are a fixed 1000 here, so blockIndex has to stay below 1000.
            resultBlocks = new TranslatedBlock[1000];
            StringBuilder textBuilder = new StringBuilder();
            int blockIndex = 0;

            for (int i = 0; i < visionText.getTextBlocks().size(); i++) {
                Text.TextBlock line = visionText.getTextBlocks().get(i);
                textBuilder.append(line.getText()).append("\n");

                if (!fromTextTab) {
                    Rect boundingBox = line.getBoundingBox();
                    int width = boundingBox.right - boundingBox.left;
                    int height = boundingBox.bottom - boundingBox.top;
                    boolean isLandscape = width > height;

                    translateBlock(boundingBox.left, boundingBox.top,
                            boundingBox.right, boundingBox.bottom,
                            line.getText(), blockIndex, false, isLandscape);
                    blockIndex++;
                }
            }

            recognizedText = textBuilder.toString().trim();
            if (fromTextTab) {
                returnResult(recognizedText);
            }
        } else {
            if (fromTextTab) {
                returnResult("");
            } else {
                showNoTextRecognized();
            }
        }
    }

    /**
     * Line mode for ML Kit results: each line of each block becomes one translation, and a block
     * without lines is sent whole. The overlay is cleared through runOnUiThread before the new
     * pieces are sent.
     */
    void parseOfflineBlocks(Text visionText) {
        MainApplication.getVisionCache().cloudResult = null;
        MainApplication.getVisionCache().offlineResult = visionText;

        expectedCount = visionText.getTextBlocks().size();
        if (expectedCount > 0) {
            completedCount = 0;
            recognizedText = "";
            resultBlocks = new TranslatedBlock[1000];

            runOnUiThread(this::clearTextLayout);
            StringBuilder textBuilder = new StringBuilder();
            int blockIndex = 0;

            for (int i = 0; i < visionText.getTextBlocks().size(); i++) {
                Text.TextBlock block = visionText.getTextBlocks().get(i);

                if (block.getLines().size() <= 0) {
                    textBuilder.append(block.getText()).append("\n");
                    // Send for translate
                    if (!fromTextTab) {
                        Rect boundingBox = block.getBoundingBox();
                        translateBlock(boundingBox.left, boundingBox.top,
                                boundingBox.right, boundingBox.bottom,
                                block.getText(), blockIndex, true, true);
                        blockIndex++;
                    }
                } else {
                    // Each block already counts once, so a block of n lines adds n-1. Example:
                    // blocks with 3 lines and 0 lines give 2 + 2 = 4 slots, which are the three
                    // lines plus the second block sent whole.
                    expectedCount += block.getLines().size() - 1;

                    for (Text.Line line : block.getLines()) {
                        textBuilder.append(line.getText()).append("\n");
                        // Send for translate
                        if (!fromTextTab) {
                            Rect lineBox = line.getBoundingBox();
                            translateBlock(lineBox.left, lineBox.top,
                                    lineBox.right, lineBox.bottom,
                                    line.getText(), blockIndex, true, true);
                            blockIndex++;
                        }
                    }
                }
            }
            recognizedText = textBuilder.toString().trim();
            if (fromTextTab) {
                returnResult(recognizedText);
            }
        } else {
            if (fromTextTab) {
                returnResult("");
            } else {
                showNoTextRecognized();
            }
        }
    }

    /**
     * Called once per finished slot, possibly from translator callbacks. When the count reaches
     * expectedCount while detecting is set, the non-null slots below expectedCount are gathered in
     * order into savedBlocks, drawing is posted to the UI thread and storage starts in the
     * background. Setting resultBlocks to null afterwards marks the round as finished for the
     * online error callback.
     */
    private void onBlockTranslated() {
        completedCount += 1;

        if (completedCount >= expectedCount && detecting) {
            resultsReady = true;
            savedBlocks = new RealmList<>();

            for (int i = 0; i < expectedCount; i++) {
                TranslatedBlock result = resultBlocks[i];
                if (result != null) {
                    savedBlocks.add(result);
                }
            }
            runOnUiThread(this::onTranslationsReady);
            saveTranslation();

            resultBlocks = null;
        }
    }

    /**
     * Translates one recognized piece and stores it in resultBlocks[index] together with its box
     * and the two layout flags. Identical language codes copy the text unchanged. With a
     * connection, OnlineTranslator is used, and any error or exception falls back to the original
     * text; offline, TranslationManager is used with the codes cut at the first dash. Each outcome
     * counts the slot through onBlockTranslated.
     */
    private void translateBlock(int left, int top, int right, int bottom, String originalText,
                                final int index, final boolean isLineBreak, final boolean isLastLine) {

        if (detectLanguage.getCode().equals(targetLanguage.getCode())) {
            TranslatedBlock block = new TranslatedBlock(originalText, originalText, null,
                    left, top, right, bottom, isLineBreak, isLastLine);
            resultBlocks[index] = block;
            onBlockTranslated();
        } else if (ConnectivityReceiver.isConnected()) {
            try {
                OnlineTranslator.translate(originalText,
                    detectLanguage.getCode(), targetLanguage.getCode(),
                    new OnlineTranslator.OnlineTranslationCallback() {
                        @Override
                        public void onSuccess(String result, String alternate) {
                            TranslatedBlock block = new TranslatedBlock(
                                originalText, result, alternate,
                                left, top, right, bottom, isLineBreak, isLastLine);
                            resultBlocks[index] = block;
                            onBlockTranslated();
                        }

                        @Override
                        public void onError(Throwable error) {
                            // A failure that arrives after the round was gathered finds
                            // resultBlocks null and is only logged.
                            if (resultBlocks != null) {
                                TranslatedBlock block = new TranslatedBlock(originalText, originalText,
                                        null, left, top, right, bottom, isLineBreak, isLastLine);
                                resultBlocks[index] = block;
                                onBlockTranslated();
                            }

                            MainApplication.logEvent("translate_online_failed", 1.0f);
                        }
                    });
            } catch (Exception exception) {
                exception.printStackTrace();
                TranslatedBlock block = new TranslatedBlock(originalText, originalText, null,
                        left, top, right, bottom, isLineBreak, isLastLine);
                resultBlocks[index] = block;
                onBlockTranslated();

                MainApplication.logEvent("translate_online_failed", 1.0f);
            }
        } else {
            // Example: "zh-TW" is passed on as "zh".
            String sourceCode = detectLanguage.getCode();
            if (sourceCode.contains("-")) {
                int splitIndex = sourceCode.indexOf("-");
                sourceCode = sourceCode.substring(0, splitIndex);
            }
            String targetCode = targetLanguage.getCode();
            if (targetCode.contains("-")) {
                int splitIndex = targetCode.indexOf("-");
                targetCode = targetCode.substring(0, splitIndex);
            }

            TranslationManager.getInstance().translateText(
                originalText, sourceCode, targetCode,
                new TranslationManager.TranslateCallback() {
                    // The offline path always passes true for both layout flags, whatever the
                    // caller gave.
                    @Override
                    public void onFailure(Exception exception) {
                        TranslatedBlock block = new TranslatedBlock(originalText, originalText,
                                null, left, top, right, bottom, true, true);
                        resultBlocks[index] = block;
                        onBlockTranslated();

                        MainApplication.logEvent("translate_offline_failed", 1.0f);
                    }

                    @Override
                    public void onSuccess(String offlineResult) {
                        TranslatedBlock block = new TranslatedBlock(originalText, offlineResult,
                                null, left, top, right, bottom, true, true);
                        resultBlocks[index] = block;
                        onBlockTranslated();
                    }
                }
            );
        }
    }

    /**
     * Characters that end a sentence for paragraph merging in parseDocumentResponse; a line whose
     * last symbol is one of them never continues into the next line's piece.
     */
    private boolean isSentenceEnd(char character) {
        return character == '.' || character == '?' || character == '!' ||
                character == ';' || character == ':' ||
                character == '。' || character == '、';
    }

    /**
     * Compresses as JPEG at quality 100, writes the bytes under fileName through FileHelper, and
     * returns a file URI for the written file.
     */
    private Uri saveBitmapToUri(Bitmap bmp, String fileName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File file = FileHelper.writeFile(getApplicationContext(), bytes.toByteArray(), fileName);
        return Uri.fromFile(file);
    }

    /**
     * Ends the activity with RESULT_OK and the recognized text under text_recognize_extra; it is
     * called only from the fromTextTab branches of the parsers.
     */
    private void returnResult(String text) {
        Intent intent = new Intent();
        intent.putExtra("text_recognize_extra", text);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    ////// Trigger methods

    private void prepareRecognition() {
        // Starts recognition from the translate button, a capture, a crop or a restore. Without a
        // connection, both languages must be downloaded; otherwise only the warning shows. If it
        // can go ahead, the overlay is cleared and the loading panel replaces the controls. When
        // ConsentManager.canShowAds() is false and skipAd is not set, a loaded full-screen ad, or
        // else the upgrade screen, is shown before recognition starts. skipAd is then cleared, so
        // it covers only one call.
        ArrayList<String> downloadedLang = MainApplication.getInstance().translationManager.downloadedLanguages;
        String targetLangId = targetLanguage.getCode();
        if (targetLangId.contains("-")) {
            int dash = targetLangId.indexOf("-");
            targetLangId = targetLangId.substring(0, dash);
        }

        boolean offlineReady = downloadedLang.contains(targetLangId)
                && downloadedLang.contains(detectLanguage.getCode().split("-")[0]);
        // Offline use needs both languages downloaded, with both codes cut at the first dash.
        // Without a connection and without them, recognition does not start.
        if (!ConnectivityReceiver.isConnected() && !offlineReady) {
            showLanguageUnavailable();
        } else {
            textLayout.removeAllViews();
            textLayout.setVisibility(View.VISIBLE);

            loadingLayout.setVisibility(View.VISIBLE);
            cropLayout.setVisibility(View.GONE);
            translateLayout.setVisibility(View.GONE);
            languageLayout.setVisibility(View.GONE);

            ConsentManager consentManager = ConsentManager.getInstance();
            if (!consentManager.canShowAds() && !skipAd) {
                if (AdsManager.getInstance() != null && AdsManager.getInstance().isAdmobLoaded()) {
                    MainApplication.logEvent("trans_show_admob", 1.0f);
                    AdsManager.getInstance().showFullScreenAd(true, null);
                } else{
                    MainApplication.logEvent("trans_show_iap_screen", 1.0f);
                    openUpgradePremium(false);
                }
            }
            skipAd = false;
            startRecognition();
        }
    }

    // Start Google Vision or Offline Mlkit
    private void startRecognition() {
        // Without a cropped image nothing starts, and detecting keeps its value. The connection is
        // checked again here, so a connection lost since the offline check sends the image to ML
        // Kit.
        if (croppedBitmap != null) {
            detecting = true;
            if(ConnectivityReceiver.isConnected()) {
                startCloudVision();
            } else {
                startOfflineVision();
            }
        }
    }

    /**
     * Re-translates the cached recognition after a language change instead of recognizing the
     * image again. It repeats the offline check and ad handling of prepareRecognition but ignores
     * skipAd. Clearing translation makes storeTranslation insert a new record for the new language
     * pair. The parser is chosen by the cache's source and by lineMode.
     */
    private void reuseCachedResult() {
        if (MainApplication.getVisionCache().cloudResult != null
                || MainApplication.getVisionCache().offlineResult != null) {
            ArrayList<String> downloadedLang = MainApplication.getInstance().translationManager.downloadedLanguages;
            String targetLangId = targetLanguage.getCode();
            if (targetLangId.contains("-")) {
                int dash = targetLangId.indexOf("-");
                targetLangId = targetLangId.substring(0, dash);
            }

            boolean offlineReady = downloadedLang.contains(targetLangId)
                    && downloadedLang.contains(detectLanguage.getCode().split("-")[0]);
            if (!ConnectivityReceiver.isConnected() && !offlineReady) {
                showLanguageUnavailable();
            } else {
                textLayout.removeAllViewsInLayout();
                textLayout.setVisibility(View.INVISIBLE);
                topToolbarLayout.setVisibility(View.INVISIBLE);
                segmentedGroup.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);

                ConsentManager consentManager = ConsentManager.getInstance();
                if (!consentManager.canShowAds()){
                    if (AdsManager.getInstance().isAdmobLoaded()) {
                        MainApplication.logEvent("trans_show_admob", 1.0f);
                        AdsManager.getInstance().showFullScreenAd(true, null);
                    } else {
                        MainApplication.logEvent("trans_show_iap_screen", 1.0f);
                        openUpgradePremium(false);
                    }
                }

                detecting = true;
                translation = null;
                if (MainApplication.getVisionCache().cloudResult != null) {
                    if (lineMode) {
                        parseTextAnnotations(MainApplication.getVisionCache().cloudResult);
                    } else {
                        parseDocumentResponse(MainApplication.getVisionCache().cloudResult);
                    }
                } else {
                    if (lineMode) {
                        parseOfflineBlocks(MainApplication.getVisionCache().offlineResult);
                    } else {
                        parseOfflineResult(MainApplication.getVisionCache().offlineResult);
                    }
                }
            }
        }
    }

    /**
     * Flips the flash state, updates the icon and applies ON or OFF to the camera.
     */
    private void toggleFlash() {
        flashOn = !flashOn;
        updateFlashIcon();
        cameraView.setFlash(flashOn ? FlashMode.ON : FlashMode.OFF);
    }

    /**
     * Takes a picture, but only while the camera is running; clearing cameraRunning first stops a
     * second tap from requesting another capture.
     */
    private void stopCameraPreview() {
        if (cameraRunning) {
            cameraRunning = false;
            cameraView.takePicture();
        }
    }

    /**
     * The star icon toggles on every call, but the star is persisted, with the current date, only
     * once a translation record exists, and the event is logged only when starring.
     */
    private void toggleStarred() {
        starred = !starred;
        starButton.setImageResource(starred ?
                R.drawable.ic_star_solid_yellow_24dp : R.drawable.ic_star_outline_white_24dp);
        if (translation != null) {
            RealmStore.getInstance().setStarred(translation, starred, new Date());
            if (starred) {
                MainApplication.logEvent("starred_translation", 1.0f);
            }
        }
    }

    /**
     * Writes originalBitmap to temp.png and opens the crop screen on it with guidelines; the
     * result comes back to onActivityResult under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
     * Cropping always starts from the full photo, not from the previous crop.
     */
    @Override
    protected void onCropImage() {
        if (originalBitmap != null) {
            try {
                Uri uri = saveBitmapToUri(originalBitmap, "temp.png");
                CropImage.ActivityBuilder cropBuilder = CropImage.activity(uri);
                cropBuilder.setGuidelines(CropImageView.Guidelines.ON);
                cropBuilder.start(this);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Routes results by request code: 3 is a gallery pick, the crop code is the cropper, and 2 is
     * the language picker. Any other combination, including a cancelled or empty gallery pick,
     * finishes the activity.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == Activity.RESULT_OK && data != null) {
            Uri imageUri = data.getData();
            if (imageUri != null) {
                showCamera = false;
                loadImage(imageUri, true);
                updateLayoutVisibility();
            }
        } else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                handleCropResult(data);
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                handleCropError(data);
            }
        } else if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // The picker returns the chosen language id and the role it was chosen for; an
                // unknown id changes nothing.
                String langId = data.getExtras().getString("language_id_extra");
                LanguageRole type =
                        (LanguageRole) data.getExtras().getSerializable("type_language_extra");
                Language language = RealmStore.getInstance().findLanguageById(langId);

                if (language != null) {
                    // Any role other than DETECT is taken as the target language.
                    if (type == LanguageRole.DETECT) {
                        detectLanguage = language;
                    } else {
                        targetLanguage = language;
                    }
                    // The choice is persisted with its role stored as a string.
                    LanguageChoice languageChoice = new LanguageChoice(langId, type.toString());
                    RealmStore.getInstance().saveLanguageChoice(languageChoice);
                    updateLanguageLabels();

                    // Re-translate
                    if (useChangedLanguage) {
                        // The flag is cleared first, so only the first picker result after
                        // onChangeTargetLang re-translates.
                        useChangedLanguage = false;
                        reuseCachedResult();
                    }
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Loads the cropped image and replaces the preview. When the crop controls are hidden, as they
     * are once recognition has started, the screen is reset and the mode returns to line. The
     * stored translation and cached recognition are then dropped because they belong to the old
     * image, and recognition runs again. Otherwise the user starts recognition with the translate
     * button.
     */
    private void handleCropResult(Intent data) {
        Uri resultUri = CropImage.getActivityResult(data).getUri();
        if (resultUri != null) {
            try {
                croppedBitmap = MediaStore.Images.Media.getBitmap(
                        this.getContentResolver(), resultUri);
                if (croppedBitmap != null) {
                    fitContentLayout(croppedBitmap);

                    imageLayout.removeAllViews();
                    ImagePreviewView previewView = new ImagePreviewView(this, croppedBitmap);
                    previewView.setLayoutParams(new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, 17.0f));
                    imageLayout.addView(previewView);

                    if (cropLayout.getVisibility() == View.GONE) {
                        updateLayoutVisibility();

                        lineMode = true;
                        translation = null;
                        MainApplication.getVisionCache().cloudResult = null;
                        MainApplication.getVisionCache().offlineResult = null;
                        // If this changes the checked button, onCheckedChanged finds no
                        // translation and an empty cache and returns at once, leaving recognition
                        // to prepareRecognition.
                        lineRadioButton.setChecked(true);

                        prepareRecognition();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            Toast.makeText(this, R.string.tran_cant_crop_image, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows the cropper's error message, or a generic message when it gives none.
     */
    private void handleCropError(Intent data) {
        Exception error = CropImage.getActivityResult(data).getError();
        if (error != null) {
            Log.e("Crop", "handleCropError: ", error);
            Toast.makeText(this, error.getMessage(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, R.string.tran_crop_image_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Switches the overlay mode. If the stored translation already has results for the chosen
     * mode, they are redrawn; otherwise the cached recognition is reparsed with the matching
     * parser, cloud before on-device. With nothing cached, it returns without logging.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.block_radio_button:
                lineMode = false;
                // Blocks live in the translation's blocks list and lines in its lines list, so
                // each mode is computed once per record.
                if (translation == null || translation.getBlocks() == null) {
                    if (MainApplication.getVisionCache().cloudResult == null
                            && MainApplication.getVisionCache().offlineResult == null) {
                        return;
                    }
                    textLayout.removeAllViewsInLayout();
                    textLayout.setVisibility(View.INVISIBLE);
                    topToolbarLayout.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);

                    // detecting must be set before parsing, or onBlockTranslated would never
                    // gather the results.
                    detecting = true;
                    if (MainApplication.getVisionCache().cloudResult != null) {
                        parseDocumentResponse(MainApplication.getVisionCache().cloudResult);
                    } else {
                        parseOfflineResult(MainApplication.getVisionCache().offlineResult);
                    }
                } else {
                    // Reuses the stored blocks; nothing is translated again.
                    savedBlocks = translation.getBlocks();
                    textLayout.removeAllViewsInLayout();
                    textLayout.setVisibility(View.VISIBLE);
                    showTranslations();
                }
                MainApplication.logEvent("show_block_type", 1.0f);
                break;
            case R.id.line_radio_button:
                lineMode = true;
                if (translation == null || translation.getLines() == null) {
                    if (MainApplication.getVisionCache().cloudResult == null
                            && MainApplication.getVisionCache().offlineResult == null) {
                        return;
                    }
                    textLayout.removeAllViewsInLayout();
                    textLayout.setVisibility(View.INVISIBLE);
                    topToolbarLayout.setVisibility(View.INVISIBLE);
                    loadingLayout.setVisibility(View.VISIBLE);

                    detecting = true;
                    if (MainApplication.getVisionCache().cloudResult != null) {
                        parseTextAnnotations(MainApplication.getVisionCache().cloudResult);
                    } else {
                        parseOfflineBlocks(MainApplication.getVisionCache().offlineResult);
                    }
                } else {
                    savedBlocks = translation.getLines();
                    textLayout.removeAllViewsInLayout();
                    textLayout.setVisibility(View.VISIBLE);
                    showTranslations();
                }
                MainApplication.logEvent("show_line_type", 1.0f);
                break;
        }
    }

    /**
     * Block mode for cloud results: rebuilds paragraphs from the full-text structure and splits or
     * joins them by layout. The structured symbols are aligned with the plain full text, which
     * still holds the spaces and newlines between words, and that alignment shows where each line
     * ends. Every piece gets one slot: expectedCount starts at the paragraph count and grows by
     * one on each split.
     */
    private void parseDocumentResponse(BatchAnnotateImagesResponse response) {
        AnnotateImageResponse result = response.getResponses().get(0);
        TextAnnotation annotation = result.getFullTextAnnotation();

        if (annotation != null) {
            try {
                List<Page> pages = annotation.getPages();
                recognizedText = annotation.getText().trim();

                if (fromTextTab) {
                    returnResult(recognizedText);
                } else {
                    float ratio = ((float) scaledBitmap.getWidth()) / croppedBitmap.getWidth();
                    DebugLog.logInfo("PhotoTranslateApi", recognizedText);

                    if (pages.size() > 0) {
                        // Starts at the number of pages, then adds blocks minus one for each page
                        // and paragraphs minus one for each block, which ends at the paragraph
                        // count. Example: one page with blocks of 3 and 1 paragraphs gives 1 + 1 +
                        // 2 + 0 = 4.
                        expectedCount = pages.size();
                        completedCount = 0;
                        resultBlocks = new TranslatedBlock[1000];

                        // Unconsumed part of the full text; each symbol advances it past that
                        // symbol.
                        String remaining = recognizedText;
                        boolean horizontalFound = false;
                        int blockIndex = 0;
                        for (Page page : pages) {
                            expectedCount += page.getBlocks().size() - 1;
                            for (Block block : page.getBlocks()) {
                                expectedCount += block.getParagraphs().size() - 1;
                                for (Paragraph paragraph : block.getParagraphs()) {
                                    StringBuilder originalBuilder = new StringBuilder();

                                    List<Vertex> boundingBox = new ArrayList<>();
                                    List<Vertex> lineVertices = new ArrayList<>();
                                    // isLastLine turns false once any line of this piece is
                                    // vertical. isLineBreak starts true and turns false when a
                                    // newline is skipped inside the text or a word from the next
                                    // line is merged. lastChar is the last symbol of the current
                                    // line, and lastSeparator is what followed the previous word.
                                    boolean isLastLine = true;
                                    char lastSeparator = ' ';
                                    char lastChar = ' ';
                                    boolean isLineBreak = true;

                                    for (Word word : paragraph.getWords()) {
                                        StringBuilder builder = new StringBuilder();

                                        for (Symbol symbol : word.getSymbols()) {
                                            // Skips text that the symbols do not cover, up to the
                                            // next match: newlines clear isLineBreak, and any
                                            // other character is kept in the piece's text.
                                            while (remaining.length() > 0 && remaining.charAt(0) != symbol.getText().charAt(0)) {
                                                if (remaining.charAt(0) == '\n') {
                                                    isLineBreak = false;
                                                } else {
                                                    originalBuilder.append(remaining.charAt(0));
                                                }
                                                remaining = remaining.substring(1);
                                            }
                                            builder.append(symbol.getText());
                                            remaining = remaining.substring(1);

                                            // After a newline, the first word's symbols are not
                                            // recorded, so lastChar still shows how the previous
                                            // line ended when the merge test runs.
                                            if (lastSeparator != '\n') {
                                                lastChar = symbol.getText().charAt(0);
                                            }

                                        }
                                        if (lastSeparator != '\n') {
                                            // This collects the word boxes of the current line
                                            // only. It is reset whenever a new line starts.
                                            lineVertices.addAll(word.getBoundingBox().getVertices());
                                        }

                                        // This word starts a new line, so the code decides whether
                                        // it continues the current piece or begins a new one.
                                        if (lastSeparator == '\n') {
                                            Rect rect = toRect(word.getBoundingBox().getVertices(), ratio);
                                            Rect lineARect = toRect(lineVertices, ratio);
                                            Rect lineBlockRect = toRect(paragraph.getBoundingBox().getVertices(), ratio);

                                            // Line direction of the previous line
                                            boolean horizontal = !(lineARect.width() <= lineARect.height()
                                                    && (!horizontalFound || lineARect.height() - lineARect.width() >= 30));
                                            if (!horizontal) {
                                                isLastLine = false;
                                            } else {
                                                horizontalFound = true;
                                            }
                                            // Convert rect between two line direction
                                            float paddingStart = horizontal ? lineARect.left : lineARect.top;
                                            // For vertical text the axes swap: starts come from
                                            // top, widths come from heights, and the gap test
                                            // compares the next word's right edge with the
                                            // previous line's left edge.
                                            float paddingEnd = horizontal ? lineARect.bottom : lineARect.left;
                                            float lineWidth = horizontal ? lineARect.width() : lineARect.height();
                                            float lineHeight = horizontal ? lineARect.height() : lineARect.width();
                                            float blockPadding = horizontal ? lineBlockRect.left : lineBlockRect.top;
                                            float blockWidth = horizontal ? lineBlockRect.width() : lineBlockRect.height();
                                            float nextPadding = horizontal ? rect.top : rect.right;
                                            float nextWidth = horizontal ? rect.width() : rect.height();

                                            // Condition to continue the current block
                                            boolean endALineEnough;
                                            // A paragraph more than twice as wide as the line
                                            // always splits. Otherwise the line counts as filled
                                            // unless it ends before 92% of the paragraph width and
                                            // is either indented by more than 9% or would still
                                            // end before 96% with the next word added. A filled
                                            // line still splits when the next word starts more
                                            // than half a line height from where the line ended.
                                            // Example: paragraph at 100 with width 500, line at
                                            // 100 with width 480 gives 0.96 and fills it; a next
                                            // word 5 px below a 20 px line keeps it.
                                            if (!(blockWidth / lineWidth > 2.0f)) {
                                                float paddingStartDiff = paddingStart - blockPadding;
                                                float paddingWidthAdded = lineWidth + paddingStartDiff;
                                                endALineEnough = !(paddingWidthAdded / blockWidth < 0.92
                                                        && (paddingStartDiff / blockWidth > 0.09
                                                        || (paddingWidthAdded + nextWidth) / blockWidth < 0.96));
                                                if (endALineEnough) {
                                                    if (Math.abs(nextPadding - paddingEnd) > (lineHeight / 2.0f)) {
                                                        endALineEnough = false;
                                                    }
                                                }
                                            } else {
                                                endALineEnough = false;
                                            }

                                            // The word joins the current piece only when the
                                            // previous line did not end a sentence, the line test
                                            // passed, and the word is not a bullet; the word's box
                                            // then also becomes the new current line.
                                            if (!isSentenceEnd(lastChar)
                                                    && (isSentenceEnd(lastChar) || endALineEnough)
                                                    && !builder.toString().startsWith("•")) {
                                                String wordText = builder.toString().trim();
                                                originalBuilder.append(" ");
                                                originalBuilder.append(wordText);

                                                boundingBox.addAll(word.getBoundingBox().getVertices());
                                                lineVertices.clear();
                                                lineVertices.addAll(word.getBoundingBox().getVertices());
                                                lastChar = wordText.charAt(wordText.length() - 1);
                                                isLineBreak = false;
                                            } else {
                                                // Otherwise the text so far is sent as its own slot,
                                                // with expectedCount raised before the call, and the
                                                // word starts a new piece with fresh flags.
                                                expectedCount += 1;
                                                Rect blockRect = toRect(boundingBox, ratio);
                                                String paragraphText = originalBuilder.toString().trim();
                                                translateBlock(blockRect.left, blockRect.top,
                                                        blockRect.right, blockRect.bottom, paragraphText,
                                                        blockIndex, isLineBreak, isLastLine);
                                                blockIndex++;
                                                originalBuilder = new StringBuilder();
                                                originalBuilder.append(
                                                        builder.toString().trim());

                                                boundingBox.clear();
                                                boundingBox.addAll(word.getBoundingBox().getVertices());
                                                lineVertices.clear();
                                                lineVertices.addAll(word.getBoundingBox().getVertices());
                                                isLastLine = true;
                                                isLineBreak = true;
                                                lastChar = ' ';
                                            }
                                        } else {
                                            // Words on the same line are appended, and their boxes
                                            // are added to the piece.
                                            originalBuilder.append(
                                                    builder.toString().trim());
                                            boundingBox.addAll(word.getBoundingBox().getVertices());
                                        }

                                        // Consume the separator after the word
                                        if (remaining.length() == 0) {
                                            // At the end of the text a trailing space is added,
                                            // and the final trim removes it.
                                            originalBuilder.append(" ");
                                        } else if (remaining.charAt(0) == ' ' || remaining.charAt(0) == '\n') {
                                            // A newline is remembered so that the next word runs
                                            // the line test, while a space is copied into the
                                            // text; continue skips the reset below.
                                            lastSeparator = remaining.charAt(0);
                                            remaining = remaining.substring(1);
                                            if (lastSeparator == ' ') {
                                                originalBuilder.append(" ");
                                            }
                                            continue;
                                        }
                                        // Any other following character counts as a same-line
                                        // separator.
                                        lastSeparator = ' ';
                                    }
                                    DebugLog.logInfo("PhotoTranslateApi", originalBuilder.toString().trim());

                                    // Flushes the last piece of the paragraph, with its final line
                                    // also deciding isLastLine; a paragraph always ends a piece,
                                    // so pieces never span paragraphs.
                                    Rect lastLineARect = toRect(lineVertices, ratio);
                                    boolean lastLineHorizontal = !(lastLineARect.width() <= lastLineARect.height()
                                            && (!horizontalFound || lastLineARect.height() - lastLineARect.width() >= 30));
                                    isLastLine = isLastLine && lastLineHorizontal;
                                    Rect blockRect = toRect(boundingBox, ratio);
                                    String paragraphText = originalBuilder.toString().trim();
                                    translateBlock(blockRect.left, blockRect.top,
                                            blockRect.right, blockRect.bottom, paragraphText,
                                            blockIndex, isLineBreak, isLastLine);
                                    blockIndex++;
                                }
                            }
                        }
                    } else {
                        showNoTextRecognized();
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                showNoTextRecognized();

                MainApplication.logEvent("parse_document_failed", 1.0f);
            }
        } else {
            showNoTextRecognized();
        }
    }

    /**
     * Dispatches the screen's buttons. The show button reveals results only once resultsReady is
     * set. The gallery button opens the picker when PermissionUtils.requestIfNeeded returns true;
     * otherwise the click is counted in the vision cache, and onRequestPermissionsResult opens the
     * picker if permission is granted. The cancel button takes the picture through
     * stopCameraPreview.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button: {
                finish();
                break;
            }
            case R.id.show_button: {
                if (resultsReady) {
                    textLayout.setVisibility(View.VISIBLE);
                    topToolbarLayout.setVisibility(View.VISIBLE);
                }
                break;
            }
            case R.id.from_text_view: {
                openLanguage(detectLanguage.getId(),
                        LanguageRole.DETECT, InputType.Camera.getValue(), false);
                break;
            }
            case R.id.to_text_view: {
                openLanguage(targetLanguage.getId(),
                        LanguageRole.TO, InputType.Camera.getValue(), false);
                break;
            }
            case R.id.gallery_action_button: {
                if (PermissionUtils.requestIfNeeded(this,
                        101,
                        Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    pickImage();
                } else {
                    MainApplication.getVisionCache().galleryClickCount++;
                }
                break;
            }
            case R.id.gallery_text_action_button: {
                openTextTranslator();
                break;
            }
            case R.id.options_bottom_button: {
                showOptionsSheet();
                break;
            }
            case R.id.hide_button: {
                textLayout.setVisibility(View.GONE);
                topToolbarLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.flash_image_button: {
                toggleFlash();
                break;
            }
            case R.id.crop_image_button: {
                MainApplication.logEvent("crop_image", 1.0f);
                onCropImage();
                break;
            }
            case R.id.translate_button: {
                prepareRecognition();
                break;
            }
            case R.id.cancel_action_button: {
                stopCameraPreview();
                break;
            }
            case R.id.star_btn: {
                toggleStarred();
                break;
            }
        }
    }

    /**
     * Posted from onBlockTranslated: draws the gathered blocks and, after on-device recognition,
     * shows the one-time notice.
     */
    public void onTranslationsReady() {
        showTranslations();
        showOfflineNotice();
    }

    /**
     * Posted from parseOfflineBlocks to drop the old overlays before new results arrive.
     */
    public void clearTextLayout() {
        textLayout.removeAllViews();
    }

    /**
     * Runs on a background thread from saveTranslation. Without a record, it writes croppedBitmap
     * as JPEG quality 70 under a random name and inserts a new Translation; line mode passes
     * savedBlocks to the constructor, while block mode passes null and then sets them as blocks.
     * With a record, it sets the list for the current mode and updates the record, so one record
     * can hold both modes.
     */
    public void storeTranslation() {
        if (this.translation == null) {
            ByteArrayOutputStream byteArrayOutputStream = null;
            try {
                byteArrayOutputStream = new ByteArrayOutputStream();
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                byte[] originalData = byteArrayOutputStream.toByteArray();
                File file = FileHelper.writeFile(getApplicationContext(), originalData,
                        UUID.randomUUID().toString() + ".png");
                if (lineMode) {
                    this.translation = new Translation(detectLanguage.getName(), targetLanguage.getName(),
                            file.getPath(), savedBlocks, recognizedText);
                    RealmStore.getInstance().insertTranslation(this.translation);
                } else {
                    this.translation = new Translation(detectLanguage.getName(), targetLanguage.getName(),
                            file.getPath(), null, recognizedText);
                    this.translation.setBlocks(savedBlocks);
                    RealmStore.getInstance().insertTranslation(this.translation);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            } finally {
                if (byteArrayOutputStream != null) {
                    try {
                        byteArrayOutputStream.close();
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                }
            }
        } else {
            if (lineMode) {
                this.translation.setLines(savedBlocks);
            } else {
                this.translation.setBlocks(savedBlocks);
            }
            RealmStore.getInstance().updateTranslation(this.translation);
        }
    }

    /**
     * Callback of the line-mode overlay: hides the loading panel, shows the toolbar and mode
     * switch, and refits the layout to croppedBitmap.
     */
    public void showResultControlsAndFit() {
        loadingLayout.setVisibility(View.GONE);
        topToolbarLayout.setVisibility(View.VISIBLE);
        segmentedGroup.setVisibility(View.VISIBLE);

        fitContentLayout(croppedBitmap);
    }

    /**
     * Callback of the block-mode overlay; it does the same without refitting.
     */
    public void showResultControls() {
        loadingLayout.setVisibility(View.GONE);
        topToolbarLayout.setVisibility(View.VISIBLE);
        segmentedGroup.setVisibility(View.VISIBLE);
    }

    /**
     * While recognition runs, back cancels it: detecting is cleared so late translations are
     * dropped, network calls and the cloud task are cancelled, and the pre-recognition controls
     * return. Otherwise back finishes the activity.
     */
    @Override
    public void onBackPressed() {
        overridePendingTransition(R.anim.activity_open_translate,
                R.anim.activity_close_scale);
        if (detecting) {
            detecting = false;
            textLayout.removeAllViewsInLayout();
            cropLayout.setVisibility(View.VISIBLE);
            translateLayout.setVisibility(View.VISIBLE);
            languageLayout.setVisibility(View.VISIBLE);
            topToolbarLayout.setVisibility(View.GONE);
            textLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);

            NetworkSetup.cancelAll();
            if (visionTask != null) {
                visionTask.cancel(true);
            }
        } else {
            finish();
        }
    }

    /**
     * If the storage permission is denied and some denied permission no longer shows a rationale,
     * the denial is treated as permanent and a dialog offers the app settings; a plain denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 101) {
            if (PermissionUtils.isGranted(requestCode, 101, grantResults)) {
                pickImage();
            } else {
                boolean permanent = false;
                for (int i = 0; i < permissions.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                            permanent = true;
                            break;
                        }
                    }
                }
                if (permanent) {
                    DialogHelper.getInstance().showConfirmDialog(this, getString(R.string.always_deny_permission),
                            getString(R.string.permission_denied_message), getString(R.string.settings_popup),
                            new DialogHelper.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    PermissionUtils.openAppSettings(PhotoTranslateActivity.this, getPackageName());
                                }

                                @Override
                                public void onCancel() {}
                            });
                }
            }
        }
    }

    /**
     * The camera runs only while capture mode is shown, and cameraRunning lets stopCameraPreview
     * capture only then. skipAd is reset, and the zoom view is inset by the ad layout's current
     * height.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (showCamera) {
            cameraView.start();
            cameraRunning = true;
        }
        skipAd = false;
        zoomableScrollView.setTopInset(adsLayout.getHeight());
        MainApplication.getInstance().isInBackground = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (showCamera) {
            cameraView.stop();
            cameraRunning = false;
        }
    }

    /**
     * Cancels the cloud task so its result is not handled after destruction; onPostExecute also
     * checks isFinishing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (showCamera) {
            cameraView.destroy();
        }

        if (visionTask != null) {
            visionTask.cancel(true);
        }
    }

    /**
     * Bitmaps are written to temp.png and temp1.png instead of the bundle, and onCreate reloads
     * them from the stored URIs; temp.png is also the file onCropImage writes. Image data and text
     * are saved only when an image is being shown, and the record id lets onCreate reload the
     * stored translation.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isDetecting", detecting);
        outState.putBoolean("enableShowCamera", showCamera);
        if (originalBitmap != null && croppedBitmap != null && !showCamera) {
            Uri originalUri = saveBitmapToUri(originalBitmap, "temp.png");
            Uri croppedUri = saveBitmapToUri(croppedBitmap, "temp1.png");
            outState.putString("originalUriString", originalUri.toString());
            outState.putString("croppedUriString", croppedUri.toString());
            outState.putString("textDescription", recognizedText);
            outState.putBoolean("useChangedLanguage", useChangedLanguage);
        }
        if (translation != null) {
            outState.putString("detectObjectId", translation.getId());
        }
    }

    /**
     * Opens the target-language picker from the result screen; the flag makes its result
     * re-translate the cached recognition.
     */
    @Override
    protected void onChangeTargetLang() {
        useChangedLanguage = true;
        openLanguage(targetLanguage.getId(), LanguageRole.TO, InputType.Camera.getValue(), false);
    }

}
