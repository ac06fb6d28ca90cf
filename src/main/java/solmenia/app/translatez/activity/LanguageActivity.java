/*
 * Builds two lists that feed the adapter's two sections and rebuilds them in place whenever
 * LanguageModelNotifier reports a change. The mode and role come from the intent. A pick goes back
 * through setResult with the language id and role. The status button either confirms a model
 * deletion or starts a download through TranslationManager.
 */
package solmenia.app.translatez.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import solmenia.app.translatez.R;
import solmenia.app.translatez.adapter.LanguageAdapter;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.enums.LanguageType;
import solmenia.app.translatez.enums.LanguageRole;
import solmenia.app.translatez.events.ChangeNotifier;
import solmenia.app.translatez.events.LanguageModelNotifier;
import solmenia.app.translatez.helper.DialogHelper;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.helper.TranslationManager;
import solmenia.app.translatez.model.Language;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lists the recent languages of the asked role, then all languages usable for it; in offline mode
 * the downloaded offline languages, then the other offline ones. A pick is returned to the caller,
 * which saves it; the status button downloads or deletes a language's offline model.
 */
public class LanguageActivity extends BaseActivity implements LanguageAdapter.OnLanguageClickListener, ChangeNotifier.Listener {

    private boolean offlineMode;
    private LanguageRole languageType;
    /**
     * Both lists are final and handed to the adapter by reference, so loadLanguages must clear and
     * refill them rather than create new ones.
     */
    private final ArrayList<Language> languages = new ArrayList<>();
    private final ArrayList<Language> moreLanguages = new ArrayList<>();
    private LanguageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        ButterKnife.bind(this);

        offlineMode = getIntent().getBooleanExtra("offline_mode_extra", false);
        languageType = (LanguageRole) getIntent().getSerializableExtra("type_language_extra");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(offlineMode ? R.string.main_slide_menu_offline : R.string.language_title);
        applyTabTheme(getIntent().getIntExtra("from_tab_index_extra", 0));

        String[] sectionTitles = offlineMode
                ? new String[]{getString(R.string.language_downloaded), getString(R.string.language_available_offline)}
                : new String[]{getString(R.string.language_recent), getString(R.string.language_all)};
        // Dark mode is read from the night bits of the current configuration and passed to the
        // adapter.
        boolean isDark = (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        loadLanguages();
        adapter = new LanguageAdapter(this, languages, moreLanguages, sectionTitles, isDark);
        adapter.setSelectedCode(getIntent().getStringExtra("language_id_extra"));
        adapter.setOnLanguageClickListener(this);

        RecyclerView recyclerView = findViewById(R.id.language_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Registered after the adapter exists, because onChanged calls
        // adapter.notifyDataSetChanged; onDestroy removes it so the notifier stops calling into a
        // finished activity.
        LanguageModelNotifier.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        LanguageModelNotifier.getInstance().removeListener(this);
        super.onDestroy();
    }

    private void loadLanguages() {
        languages.clear();
        moreLanguages.clear();
        if (offlineMode) {
            ArrayList<String> downloaded = MainApplication.getInstance().translationManager.downloadedLanguages;
            for (Language language : RealmStore.getInstance().getOfflineLanguages()) {
                // A language counts as downloaded when its base code is in downloadedLanguages, so
                // a language coded pt-BR lands in the first section once pt is downloaded.
                if (downloaded.contains(baseCode(language.getCode()))) {
                    languages.add(language);
                } else {
                    moreLanguages.add(language);
                }
            }
        } else {
            // A recent choice whose language is no longer stored comes back as null.
            languages.addAll(RealmStore.getInstance().getRecentLanguages(languageType));
            languages.removeAll(Collections.singleton(null));
            // The detect role lists languages of type Detect or Both; every other role lists
            // Translate or Both.
            LanguageType usable = languageType == LanguageRole.DETECT ? LanguageType.Detect : LanguageType.Translate;
            moreLanguages.addAll(RealmStore.getInstance().findLanguagesByType(new Integer[]{usable.getValue(), LanguageType.Both.getValue()}));
        }
    }

    /** Models are kept per language, so a region suffix is dropped: "zh-TW" gives "zh". */
    private static String baseCode(String code) {
        // A code without a hyphen comes back unchanged, and only the part before the first hyphen
        // is kept, so a code with two hyphens also keeps just its first part.
        return code.contains("-") ? code.substring(0, code.indexOf("-")) : code;
    }

    @Override
    public void onChanged() {
        loadLanguages();
        // The full reload re-sorts every language, so in offline mode one whose model state
        // changed moves to its new section.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onLanguageSelected(Language language) {
        Intent data = new Intent();
        // The role from the intent is returned along with the id, letting the caller tell which
        // side the pick is for.
        data.putExtra("language_id_extra", language.getId());
        data.putExtra("type_language_extra", languageType);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onStatusClick(Language language, int pos) {
        final TranslationManager manager = MainApplication.getInstance().translationManager;
        final String code = baseCode(language.getCode());
        // Tapping the status of a downloaded model asks before deleting it, while any other
        // language starts a download right away.
        if (manager.downloadedLanguages.contains(code)) {
            DialogHelper.getInstance().showConfirmDialog(this, language.getName(),
                    getString(R.string.language_delete_model, language.getName()), getString(R.string.delete),
                    new DialogHelper.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            manager.deleteModel(code);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        } else {
            manager.downloadModel(code);
            // Only this row is redrawn here so its status can change; the sections themselves are
            // rebuilt only in onChanged.
            adapter.notifyItemChanged(pos);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
