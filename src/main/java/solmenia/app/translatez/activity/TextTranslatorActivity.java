/*
 * Shows a stored translation record as source and translated text, and lets the user change
 * languages or edit the source and translate again. onCreate loads the record by an intent extra
 * id, fills both language spinners from it, renders its text, and only then attaches listeners.
 * Each later change ends in translate(). When ConnectivityReceiver reports no connection,
 * translate() uses TranslationManager, and only if both base language codes are downloaded;
 * otherwise it uses OnlineTranslator. Both routes write the target view and call updateToButtons.
 * The selected languages, the touch state and the text saved at the start of editing are fields
 * shared by the callbacks.
 */
package solmenia.app.translatez.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaredrummler.materialspinner.MaterialSpinner;
import com.wang.avi.AVLoadingIndicatorView;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.enums.LanguageType;
import solmenia.app.translatez.helper.ConsentManager;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.helper.TranslationManager;
import solmenia.app.translatez.model.Language;
import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.model.Translation;
import solmenia.app.translatez.network.NetworkSetup;
import solmenia.app.translatez.network.OnlineTranslator;
import solmenia.app.translatez.utils.ConnectivityReceiver;
import solmenia.app.translatez.utils.LanguageComparator;
import solmenia.app.translatez.utils.ViewUtils;
import solmenia.app.translatez.view.ActionEditText;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The activity itself handles clicks on the six copy, share and view buttons. Editor actions and
 * spinner selections arrive through helper listener classes that call its public onEditorAction,
 * onFromLanguageSelected and onToLanguageSelected.
 */
public class TextTranslatorActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.from_language_spinner)
    MaterialSpinner fromLanguageSpinner;

    @BindView(R.id.to_language_spinner)
    MaterialSpinner toLanguageSpinner;

    @BindView(R.id.from_text_view)
    TextView fromTextView;

    @BindView(R.id.copy_from_button)
    ImageButton copyFromButton;

    @BindView(R.id.share_from_button)
    ImageButton shareFromButton;

    @BindView(R.id.view_from_button)
    ImageButton viewFromButton;

    @BindView(R.id.to_text_view)
    TextView toTextView;

    @BindView(R.id.copy_to_button)
    ImageButton copyToButton;

    @BindView(R.id.share_to_button)
    ImageButton shareToButton;

    @BindView(R.id.view_to_button)
    ImageButton viewToButton;

    @BindView(R.id.loading_indicator_view)
    AVLoadingIndicatorView loadingIndicatorView;

    @BindView(R.id.input_layout)
    RelativeLayout inputLayout;

    @BindView(R.id.input_edit_text)
    ActionEditText inputEditText;

    /**
     * Source languages of the Detect and Both types, sorted with LanguageComparator. Spinner
     * callbacks use the selected position as an index into this list.
     */
    private ArrayList<Language> fromLanguages;
    private ArrayList<Language> toLanguages;

    /**
     * Current source language. It stays null when there is no record or no language name matches,
     * and translate() dereferences it and toLanguage without a check.
     */
    private Language fromLanguage;
    private Language toLanguage;

    /**
     * The translation record named by the intent extra. When it is null, the spinners are never
     * filled and both text views stay empty.
     */
    private Translation detectObject;

    /**
     * Source text saved when editing starts, so that cancelling the editor can put it back.
     */
    private String originalText = "";

    /**
     * Set to 0 on touch down and to 2 on any move, so only a tap without movement reaches the
     * editor.
     */
    private int touchState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_translator);
        // Binding must come before any use of the annotated view fields below.
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.text_translator));

        // Must run first, because setupLanguages and showResults both read detectObject.
        loadDetectObject();
        // Runs before showResults because applyFromGravity reads the fromLanguage chosen here.
        setupLanguages();
        showResults();
        // Spinner listeners are attached only here, after the spinners have been filled and given
        // their initial selection.
        bindButtonListeners();
        bindEditorActions();
        showAdsIfNeeded();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // The Up button behaves exactly like the system Back button.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // region Initialization
    private void bindEditorActions() {
        inputEditText.setOnEditorActionListener(new TextTranslatorEditorActionListener(this));
    }

    @SuppressLint("ClickableViewAccessibility")
    private void bindButtonListeners() {
        copyFromButton.setOnClickListener(this);
        shareFromButton.setOnClickListener(this);
        viewFromButton.setOnClickListener(this);

        copyToButton.setOnClickListener(this);
        shareToButton.setOnClickListener(this);
        viewToButton.setOnClickListener(this);

        bindSpinnerListeners();

        // A tap without movement opens the text editor, once a source language is known
        fromTextView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        touchState = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        touchState = 2;
                        break;
                    case MotionEvent.ACTION_UP:
                        // Requiring a source language keeps startEditing from dereferencing a null
                        // fromLanguage when it builds the hint and the alignment.
                        if (touchState == 0 && fromLanguage != null) {
                            startEditing();
                        }
                        break;
                }
                // Returning false leaves the event to the TextView, so its own scrolling and
                // selection still work.
                return false;
            }
        });
    }

    private void bindSpinnerListeners() {
        fromLanguageSpinner.setOnItemSelectedListener(new TextTranslatorSourceSpinnerListener(this));
        toLanguageSpinner.setOnItemSelectedListener(new TextTranslatorTargetSpinnerListener(this));
    }

    /**
     * The source text follows the reading direction of its language: "left" aligns left, and any
     * other value aligns right. With no source language it aligns left.
     */
    private void applyFromGravity() {
        if (fromLanguage == null || fromLanguage.getAlignment().equals("left")) {
            fromTextView.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            fromTextView.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
    }

    /**
     * Applies the same left/right rule as applyFromGravity but without a null check. Its only
     * caller, startEditing, is reached only when fromLanguage is set.
     */
    private void applyInputGravity(Language fromLanguage) {
        if (fromLanguage.getAlignment().equals("left")) {
            inputEditText.setGravity(Gravity.TOP | Gravity.LEFT);
        } else {
            inputEditText.setGravity(Gravity.TOP | Gravity.RIGHT);
        }
    }

    private void updateToButtons() {
        // The text is trimmed, so whitespace-only output counts as empty and hides all three
        // buttons.
        boolean showButtons = toTextView.getText().toString().trim().length() > 0;
        copyToButton.setVisibility(showButtons ? View.VISIBLE : View.GONE);
        shareToButton.setVisibility(showButtons ? View.VISIBLE : View.GONE);
        viewToButton.setVisibility(showButtons ? View.VISIBLE : View.GONE);
        // Every call also hides the loading indicator. Each translate callback therefore ends the
        // spinner through this method.
        loadingIndicatorView.setVisibility(View.GONE);
    }
    // endregion

    // region Load data
    private void showResults() {
        // Joins the record's lines when there are any, and otherwise its blocks. Each entry adds
        // its source and translated text plus a newline, and both results are trimmed. For
        // example, blocks "Hola" and "Adiós" give "Hola\nAdiós".
        StringBuilder fromTextStringBuilder = new StringBuilder();
        StringBuilder toTextStringBuilder = new StringBuilder();
        String storedOriginalText = "";

        if (detectObject != null) {
            storedOriginalText = detectObject.getOriginalText();
            List<TranslatedBlock> resultBlocks =
                    (detectObject.getLines() != null && detectObject.getLines().size() > 0) ?
                            detectObject.getLines() : detectObject.getBlocks();
            for (TranslatedBlock translatedBlock : resultBlocks) {
                fromTextStringBuilder.append(translatedBlock.getSourceText()).append("\n");
                toTextStringBuilder.append(translatedBlock.getTranslatedText()).append("\n");
            }
        }

        // Set original text
        fromTextView.setText(storedOriginalText != null && storedOriginalText.length() > 0 ? storedOriginalText : fromTextStringBuilder.toString().trim());

        // Set translated text
        toTextView.setText(toTextStringBuilder.toString().trim());

        ViewUtils.configureTextView(fromTextView);
        ViewUtils.configureTextView(toTextView);

        applyFromGravity();
        updateToButtons();
    }

    private void loadFromLanguages() {
        fromLanguages = new ArrayList<>();

        // Source choices are the Detect and Both language types. Target choices, below, are the
        // Translate and Both types.
        Integer[] typesToQuery = {LanguageType.Detect.getValue(), LanguageType.Both.getValue()};
        fromLanguages.addAll(RealmStore.getInstance().findLanguagesByType(typesToQuery));
    }

    private void loadToLanguages() {
        toLanguages = new ArrayList<>();

        Integer[] typesToQuery = {LanguageType.Translate.getValue(), LanguageType.Both.getValue()};
        toLanguages.addAll(RealmStore.getInstance().findLanguagesByType(typesToQuery));
    }

    private void loadDetectObject() {
        String detectObjectId = getIntent().getStringExtra("detect_object_id_extra");
        detectObject = RealmStore.getInstance().findItem(detectObjectId);
    }

    private void setupFromLanguage() {
        // Load data
        loadFromLanguages();

        List<String> fromLanguageNames = new ArrayList<>();

        // The record's source language name. The value "Detect Language" marks a record whose
        // source was auto-detected.
        String fromLanguageName = detectObject.getFromLanguageName();

        boolean isUserDetectedLang = fromLanguageName.equals("Detect Language");

        // Add detected language as the first item
        HashMap<String, Integer> langs = new HashMap<>();
        // Counts blocks per language code and skips blocks without one. For example, codes es, es,
        // en give {es=2, en=1}.
        if (isUserDetectedLang) {
            List<TranslatedBlock> resultBlocks = (detectObject.getLines() != null && detectObject.getLines().size() > 0) ?
                    detectObject.getLines() : detectObject.getBlocks();
            for (TranslatedBlock translatedBlock : resultBlocks) {
                if (translatedBlock.getLanguageCode() != null) {
                    int count = (langs.get(translatedBlock.getLanguageCode()) == null) ? 0 :
                            (langs.get(translatedBlock.getLanguageCode()));
                    langs.put(translatedBlock.getLanguageCode(), count + 1);
                }
            }
        }

        Map.Entry<String, Integer> maxEntry = null;
        for (Map.Entry<String, Integer> entry : langs.entrySet()) {
            // The strict comparison keeps the first maximum seen. Since HashMap iteration order is
            // unspecified, a tie is settled by that order.
            if (maxEntry == null || entry.getValue() > maxEntry.getValue()) {
                maxEntry = entry;
            }
        }

        // If the winning code maps to a stored language, a "detected" label becomes the first
        // spinner item and the flag is set to true. Otherwise no extra item is added and the flag
        // is false.
        if (maxEntry != null) {
            Language language = RealmStore.getInstance().findLanguageByKey(maxEntry.getKey());
            if (language != null) {
                fromLanguageNames.add(getString(R.string.detect_language_display, language.getName()));
                isUserDetectedLang = true;
            } else {
                isUserDetectedLang = false;
            }
        } else {
            isUserDetectedLang = false;
        }

        // Load languages
        Collections.sort(fromLanguages, new LanguageComparator());
        int selectedIndex = 0;
        for (int i = 0; i < fromLanguages.size(); ++i) {
            Language language = fromLanguages.get(i);
            // While the detected label is shown, the language with code "auto" is left out of the
            // names.
            if (!isUserDetectedLang || !language.getCode().equals("auto")) {
                fromLanguageNames.add(language.getName());
            }
            // The name match ignores case. It picks both fromLanguage and the index i within
            // fromLanguages.
            if (language.getName().toLowerCase().equals(fromLanguageName.toLowerCase())) {
                fromLanguage = language;
                selectedIndex = i;
            }
        }
        fromLanguageSpinner.setItems(fromLanguageNames);
        fromLanguageSpinner.setSelectedIndex(selectedIndex);
    }

    private void setupLanguages() {
        // Without a record, both spinners stay empty and both selected languages stay null.
        if (detectObject != null) {
            setupFromLanguage();
            setupToLanguage();
        }
    }
    private void setupToLanguage() {
        // Load data
        loadToLanguages();

        Collections.sort(toLanguages, new LanguageComparator());
        String toLanguageName = detectObject.getToLanguageName();

        List<String> toLanguageNames = new ArrayList<>();
        int selectedIndex = 0;
        for (int i = 0; i < toLanguages.size(); ++i) {
            Language language = toLanguages.get(i);
            toLanguageNames.add(language.getName());
            // Case-insensitive name match against the record's target name. If nothing matches,
            // index 0 is selected but toLanguage stays null.
            if (language.getName().toLowerCase().equals(toLanguageName.toLowerCase())) {
                toLanguage = language;
                selectedIndex = i;
            }
        }
        toLanguageSpinner.setItems(toLanguageNames);
        toLanguageSpinner.setSelectedIndex(selectedIndex);
    }
    // endregion

    // region Helper methods
    private void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    private void showKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    private void showTranslationError() {
        // Used only on the offline route when a model is missing. If ads can't be shown, the limit
        // message appears. Otherwise the no-connection message appears when both languages support
        // offline use, and the unavailable-languages message when they don't.
        if (ConsentManager.getInstance().canShowAds()) {
            if (fromLanguage != null && toLanguage != null && fromLanguage.isOfflineSupported() && toLanguage.isOfflineSupported()) {
                Toast.makeText(TextTranslatorActivity.this,
                        getString(R.string.error_no_internet_connection),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(TextTranslatorActivity.this,
                        getString(R.string.error_translation_languages_not_available),
                        Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(TextTranslatorActivity.this,
                    getString(R.string.error_limit_already_reached),
                    Toast.LENGTH_SHORT).show();
        }
    }

    private void translate() {
        String text = fromTextView.getText().toString().trim();

        // Clear the previous translation
        toTextView.setText(null);

        updateToButtons();

        // The offline route is taken only when there is no connection. Any connection goes to the
        // online translator.
        if (!ConnectivityReceiver.isConnected()) {
            // 1. Strip the region part of the "from" and "to" language codes
            String sourceLanguageCode = this.fromLanguage.getCode();
            if (sourceLanguageCode.contains("-")) {
                int index = sourceLanguageCode.indexOf("-");
                sourceLanguageCode = sourceLanguageCode.substring(0, index);
            }
            String targetLanguageCode = this.toLanguage.getCode();
            if (targetLanguageCode.contains("-")) {
                int index = targetLanguageCode.indexOf("-");
                targetLanguageCode = targetLanguageCode.substring(0, index);
            }

            // 2. Get list of downloaded languages
            MainApplication application = MainApplication.getInstance();
            ArrayList<String> downloadedLanguages = application.translationManager.downloadedLanguages;

            // 3. Ensure translating between downloaded languages
            boolean isAvailable = (downloadedLanguages.contains(targetLanguageCode) &&
                    downloadedLanguages.contains(sourceLanguageCode));

            if (isAvailable) {
                // 4. Translate
                this.loadingIndicatorView.setVisibility(View.VISIBLE);
                TranslationManager.getInstance().translateText(text, sourceLanguageCode, targetLanguageCode, new TranslationManager.TranslateCallback() {
                    @Override
                    public void onSuccess(String value) {
                        loadingIndicatorView.setVisibility(View.GONE);
                        toTextView.setText(value);
                        updateToButtons();
                    }

                    @Override
                    public void onFailure(Exception exp) {
                        updateToButtons();
                        Toast.makeText(TextTranslatorActivity.this, exp.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                        // The loading indicator is already hidden here, by updateToButtons.
                        MainApplication.logEvent("translate_offline_failed", 1.0f);
                    }
                });
            } else {
                showTranslationError();
            }
        } else {
            // The online route sends the full codes, including any region part.
            this.loadingIndicatorView.setVisibility(View.VISIBLE);

            // Network setup is initialized again before every online request.
            NetworkSetup.initialize();
            OnlineTranslator.translate(text, fromLanguage.getCode(), toLanguage.getCode(), new OnlineTranslator.OnlineTranslationCallback() {
                @Override
                public void onSuccess(String result, String alternate) {
                    toTextView.setText(result);
                    // The alternate result is ignored, and updateToButtons also hides the
                    // indicator shown above.
                    updateToButtons();
                }

                @Override
                public void onError(Throwable t) {
                    MainApplication.logEvent("translate_online_failed", 1.0f);
                    updateToButtons();
                    Toast.makeText(TextTranslatorActivity.this, t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public void setSourceText(String sourceText, boolean translateAutomatically) {
        // The view check guards against calls made before the views are bound. In that case the
        // call does nothing.
        if (fromTextView != null && toTextView != null) {
            fromTextView.setText(sourceText);
            toTextView.setText(null);
            updateToButtons();
            if (translateAutomatically) {
                translate();
            }
        }
    }

    private void openFullView(String text, String title) {
        Intent intent = new Intent(this, TextActivity.class);
        intent.putExtra("text_result_extra", text);
        intent.putExtra("text_title_extra", title);
        startActivity(intent);
    }

    /**
     * Saves the current text, fills the input with it, puts the cursor at the end, aligns it to
     * the language, then shows the input overlay with focus and the keyboard.
     */
    private void startEditing() {
        this.originalText = fromTextView.getText().toString();
        inputEditText.setText(this.originalText);
        inputEditText.setHint(getString(R.string.text_enter_text, fromLanguage.getName()));
        inputEditText.setSelection(inputEditText.getText().toString().length());
        applyInputGravity(fromLanguage);
        inputLayout.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        showKeyboard(inputEditText);
    }
    // endregion

    // region Callback
    @Override
    public void onClick(View view) {
        // Each button logs its own analytics event after it copies, shares or opens the
        // full-screen view of its text.
        switch (view.getId()) {
            case R.id.copy_from_button:
                copyToClipboard(fromTextView.getText().toString());
                MainApplication.logEvent("copy_from", 1.0f);
                break;
            case R.id.share_from_button:
                shareText(fromTextView.getText().toString());
                MainApplication.logEvent("share_from", 1.0f);
                break;
            case R.id.copy_to_button:
                copyToClipboard(toTextView.getText().toString());
                MainApplication.logEvent("copy_to", 1.0f);
                break;
            case R.id.share_to_button:
                shareText(toTextView.getText().toString());
                MainApplication.logEvent("share_to", 1.0f);
                break;
            case R.id.view_from_button:
                openFullView(fromTextView.getText().toString(), getString(R.string.original_text));
                MainApplication.logEvent("full_view_from", 1.0f);
                break;
            case R.id.view_to_button:
                openFullView(toTextView.getText().toString(), getString(R.string.text_translation));
                MainApplication.logEvent("full_view_to", 1.0f);
                break;
        }
    }

    public boolean onEditorAction(TextView textView, int actionId,
                                  KeyEvent keyEvent) {
        // Done commits the trimmed input, closes the overlay and translates through setSourceText,
        // which also clears the old result.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            hideKeyboard();
            this.inputEditText.clearFocus();
            this.inputLayout.setVisibility(View.GONE);
            String text = inputEditText.getText().toString().trim();
            fromTextView.setText(text);
            // Translate.
            setSourceText(text, true);
            return true;
        } else if (keyEvent == null || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            this.inputEditText.clearFocus();
            this.inputLayout.setVisibility(View.GONE);
            fromTextView.setText(originalText);
        }
        return false;
    }

    public void onFromLanguageSelected(MaterialSpinner spinner, int position, long id, Object item) {
        // An index outside the list, or any exception thrown while translating, is printed and
        // swallowed, so a selection never ends the activity.
        try {
            fromLanguage = fromLanguages.get(position);
            translate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onToLanguageSelected(MaterialSpinner spinner, int position, long id, Object item) {
        try {
            toLanguage = toLanguages.get(position);
            translate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion
}
