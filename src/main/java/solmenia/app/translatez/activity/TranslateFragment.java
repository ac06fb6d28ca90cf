/*
 * Runs one translation page, whose mode (voice, or typed and scanned) comes from the input_type
 * argument. Language picks, camera scans and speech recognition are started through MainActivity,
 * and their replies come back into onResult, which updates the language pair or the input box.
 * translate uses the online service when connected and downloaded offline models otherwise. Each
 * success becomes a new SavedTextEntry saved in RealmStore and shown with copy, share and star
 * actions. The fields entry and bookmark describe what is on screen, and bookmark alone decides
 * the star button's label.
 */
package solmenia.app.translatez.activity;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.helper.TranslationManager;
import solmenia.app.translatez.model.BookmarkEntry;
import solmenia.app.translatez.model.Language;
import solmenia.app.translatez.model.LanguageChoice;
import solmenia.app.translatez.model.SavedTextEntry;
import solmenia.app.translatez.network.NetworkSetup;
import solmenia.app.translatez.network.OnlineTranslator;
import solmenia.app.translatez.type.InputType;
import solmenia.app.translatez.enums.LanguageRole;
import solmenia.app.translatez.utils.ConnectivityReceiver;

/**
 * The Text and Voice pages of MainActivity: the language pair, the input (typed, scanned from a
 * photo, or spoken), the translation with copy, share and star. Each translation is stored as a
 * history entry of the page's type; a star stores it as a bookmark too.
 */
public class TranslateFragment extends Fragment {

    /**
     * Set from the fragment arguments in onCreateView; it chooses the input button's action and is
     * stored as a string in each saved entry and bookmark.
     */
    private InputType inputType;
    private Language fromLanguage;
    private Language toLanguage;
    /**
     * The translation on screen, either just made or reopened from the lists; star actions need it
     * and do nothing while it is null.
     */
    private SavedTextEntry entry;
    /**
     * Non-null only while the shown entry is starred: set by toggleStar or by opening a starred
     * record, and cleared by each new translation or history entry.
     */
    private BookmarkEntry bookmark;

    TextView fromLanguageView;
    TextView toLanguageView;
    EditText inputEditText;
    TextView resultTextView;
    View resultActionsLayout;
    Button starButton;

    /**
     * Stores the type's int value, which onCreateView later uses as an index into
     * InputType.values(), so getValue must equal the constant's position.
     */
    static TranslateFragment newInstance(InputType type) {
        TranslateFragment fragment = new TranslateFragment();
        Bundle args = new Bundle();
        args.putInt("input_type", type.getValue());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument set by newInstance is required here; the int is read back as an enum
        // position.
        inputType = InputType.values()[getArguments().getInt("input_type")];
        View view = inflater.inflate(R.layout.page_translate, container, false);
        fromLanguageView = view.findViewById(R.id.from_language_view);
        toLanguageView = view.findViewById(R.id.to_language_view);
        inputEditText = view.findViewById(R.id.input_edit_text);
        resultTextView = view.findViewById(R.id.result_text_view);
        resultActionsLayout = view.findViewById(R.id.result_actions_layout);
        starButton = view.findViewById(R.id.star_button);
        Button inputButton = view.findViewById(R.id.input_button);
        // The same layout serves both pages; only this label and the click branch below depend on
        // the mode.
        inputButton.setText(inputType == InputType.Voice ? R.string.main_speak : R.string.main_scan);

        // The current choice's id is passed on so the picker can mark it; the reply arrives in
        // onResult.
        fromLanguageView.setOnClickListener(v -> pickLanguage(fromLanguage, LanguageRole.DETECT));
        toLanguageView.setOnClickListener(v -> pickLanguage(toLanguage, LanguageRole.TO));
        inputButton.setOnClickListener(v -> {
            if (inputType == InputType.Voice) {
                listen();
            } else {
                scan();
            }
        });
        view.findViewById(R.id.translate_button).setOnClickListener(v -> translate());
        // Copy and share take whatever text the result view shows, whether it is a fresh
        // translation or a reopened entry.
        view.findViewById(R.id.copy_button).setOnClickListener(v -> getMainActivity().copyToClipboard(resultTextView.getText().toString()));
        view.findViewById(R.id.share_button).setOnClickListener(v -> getMainActivity().shareText(resultTextView.getText().toString()));
        starButton.setOnClickListener(v -> toggleStar());

        // Runs on each view creation, so a page rebuilt after a pick on the other page shows the
        // stored pair.
        loadLanguages();
        return view;
    }

    /** The stored choice of each role, shared by the Text and Voice pages. */
    void loadLanguages() {
        // Both pages read the same stored choices, so a pick on one page is also picked up here
        // the next time the choices are loaded.
        fromLanguage = RealmStore.getInstance().getSelectedLanguage(LanguageRole.DETECT);
        toLanguage = RealmStore.getInstance().getSelectedLanguage(LanguageRole.TO);
        showLanguages();
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * The page's input type is passed along so the reply can be routed back to this page.
     */
    private void pickLanguage(Language current, LanguageRole type) {
        getMainActivity().openLanguage(current != null ? current.getId() : null, type, inputType.getValue(), false);
    }

    private void showLanguages() {
        fromLanguageView.setText(fromLanguage != null ? fromLanguage.getName() : null);
        toLanguageView.setText(toLanguage != null ? toLanguage.getName() : null);
    }

    private void scan() {
        getMainActivity().openCamera(MainActivity.REQUEST_SCAN);
    }

    private void listen() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // An "auto" source is not passed to the recognizer, which then listens in its default
        // language; any other code, such as "de", is passed as the spoken language.
        if (fromLanguage != null && !"auto".equals(fromLanguage.getCode())) {
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, fromLanguage.getCode());
        }
        // Started on the activity, not the fragment, so the result reaches MainActivity, which
        // forwards it to onResult; a failure, such as a missing recognizer, is only logged.
        try {
            getActivity().startActivityForResult(intent, MainActivity.REQUEST_SPEECH);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Results MainActivity hands on: a picked language, a bookmark, a scanned or spoken text. */
    void onResult(int requestCode, Intent data) {
        // Code 2 carries a language id and a role: the choice is stored under the role's name,
        // then looked up and put on the matching side of the pair.
        if (requestCode == 2) {
            String languageId = data.getStringExtra("language_id_extra");
            LanguageRole type = (LanguageRole) data.getSerializableExtra("type_language_extra");
            RealmStore.getInstance().saveLanguageChoice(new LanguageChoice(languageId, type.toString()));
            Language language = RealmStore.getInstance().findLanguageById(languageId);
            if (type == LanguageRole.DETECT) {
                fromLanguage = language;
            } else {
                toLanguage = language;
            }
            showLanguages();
        } else if (requestCode == MainActivity.REQUEST_BOOKMARKS) {
            // The extra says which store to read; without it the id is looked up as a history
            // entry.
            showEntry(data.getStringExtra("text_translate_id_extra"), data.getBooleanExtra("from_history_extra", true));
        } else if (requestCode == MainActivity.REQUEST_SCAN) {
            // A scanned text only fills the box, while a spoken one below is translated at once.
            inputEditText.setText(data.getStringExtra("text_recognize_extra"));
        } else if (requestCode == MainActivity.REQUEST_SPEECH) {
            ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (results != null && !results.isEmpty()) {
                // Recognizer results are ordered best first, so only the top hypothesis is used.
                inputEditText.setText(results.get(0));
                translate();
            }
        }
    }

    /**
     * Reopens a stored translation with its own language pair, which replaces the current pair on
     * screen without being saved as the chosen one.
     */
    private void showEntry(String id, boolean fromHistory) {
        if (fromHistory) {
            entry = RealmStore.getInstance().findTranslationById(id);
            bookmark = null;
        } else {
            // Assigning to both fields compiles only because BookmarkEntry is a SavedTextEntry,
            // and the star button then reads "unstar".
            entry = bookmark = RealmStore.getInstance().findRecordById(id);
        }
        // An unknown id leaves the page unchanged, including the previous entry and bookmark.
        if (entry == null) {
            return;
        }
        fromLanguage = entry.getFromLanguage();
        toLanguage = entry.getToLanguage();
        showLanguages();
        inputEditText.setText(entry.getFromText());
        showResult(entry.getToText());
    }

    /**
     * Online when connected; offline only when both models are downloaded (region parts of the
     * codes stripped, as the model list holds plain codes).
     */
    void translate() {
        // Text is trimmed first, so input of only spaces counts as empty, and nothing is sent
        // until both languages are chosen.
        final String text = inputEditText.getText().toString().trim();
        if (text.isEmpty() || fromLanguage == null || toLanguage == null) {
            return;
        }
        if (ConnectivityReceiver.isConnected()) {
            // Called before every online request; success and failure both come back through the
            // callback.
            NetworkSetup.initialize();
            OnlineTranslator.translate(text, fromLanguage.getCode(), toLanguage.getCode(), new OnlineTranslator.OnlineTranslationCallback() {
                @Override
                public void onSuccess(String translated, String alternate) {
                    onTranslated(text, translated);
                }

                @Override
                public void onError(Throwable t) {
                    MainApplication.logEvent("translate_online_failed", 1.0f);
                    Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            });
            // Once online, the offline models are not tried, even if the request fails.
            return;
        }
        // Only the part before the first dash is kept, e.g. "zh-TW" becomes "zh" while "en" stays
        // "en".
        String source = fromLanguage.getCode().split("-")[0];
        String target = toLanguage.getCode().split("-")[0];
        ArrayList<String> downloaded = MainApplication.getInstance().translationManager.downloadedLanguages;
        // Both sides need a downloaded model; otherwise a toast is shown and nothing is
        // translated.
        if (!downloaded.contains(source) || !downloaded.contains(target)) {
            Toast.makeText(getActivity(), R.string.main_language_unavailable, Toast.LENGTH_SHORT).show();
            return;
        }
        TranslationManager.getInstance().translateText(text, source, target, new TranslationManager.TranslateCallback() {
            @Override
            public void onSuccess(String translated) {
                onTranslated(text, translated);
            }

            @Override
            public void onFailure(Exception exception) {
                MainApplication.logEvent("translate_offline_failed", 1.0f);
                Toast.makeText(getActivity(), exception.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void onTranslated(String original, String translated) {
        // The languages stored are the ones selected when the result arrives; the type is kept as
        // the input type's value in text form.
        entry = new SavedTextEntry(original, translated, fromLanguage, toLanguage, String.valueOf(inputType.getValue()));
        RealmStore.getInstance().saveTranslation(entry);
        // A new translation is never starred yet, so the star button goes back to "star".
        bookmark = null;
        showResult(translated);
    }

    private void showResult(String translated) {
        resultTextView.setText(translated);
        resultActionsLayout.setVisibility(View.VISIBLE);
        // The label mirrors bookmark, so it shows "unstar" only while a starred record backs the
        // entry.
        starButton.setText(bookmark != null ? R.string.main_unstar : R.string.main_star);
    }

    private void toggleStar() {
        // Before any translation or reopened entry there is nothing to star.
        if (entry == null) {
            return;
        }
        if (bookmark == null) {
            // The bookmark copies the entry's texts but takes the languages now selected, and
            // becomes a separate record from the history entry.
            bookmark = new BookmarkEntry(entry.getFromText(), entry.getToText(), fromLanguage, toLanguage, String.valueOf(inputType.getValue()));
            RealmStore.getInstance().saveRecord(bookmark);
            MainApplication.logEvent("starred_translation", 1.0f);
        } else {
            // The single bookmark is removed through the list-based delete, wrapped as a
            // one-element list.
            RealmStore.getInstance().deleteRecords(new ArrayList<>(Collections.singletonList(bookmark)));
            bookmark = null;
        }
        // Refreshed here as well as in showResult, because starring does not redraw the result.
        starButton.setText(bookmark != null ? R.string.main_unstar : R.string.main_star);
    }
}
