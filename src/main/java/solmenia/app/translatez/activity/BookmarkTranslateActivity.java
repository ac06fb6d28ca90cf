/*
 * Shows the bookmarks screen: two pages in a ViewPager with tabs, history at position 0 and
 * starred at position 1, colored by the tab index passed in the intent. An Edit/Done menu item
 * turns selection mode on and off for the fragment of the current page, and shows select-all and
 * delete buttons that act on that same fragment. The fragments call back through TranslateListener
 * to show or hide the edit item, to enter selection mode, or to return a chosen translation id,
 * which finishes the screen with RESULT_OK. State shared across these calls is isEditing, the
 * current page and editMenuItem, which stays null until the options menu is created.
 */
package solmenia.app.translatez.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import solmenia.app.translatez.R;
import solmenia.app.translatez.adapter.TabsAdapter;
import solmenia.app.translatez.listener.TranslateListener;
import solmenia.app.translatez.fragment.HistoryFragment;
import solmenia.app.translatez.fragment.StarredFragment;
import solmenia.app.translatez.helper.AppPreferences;
import solmenia.app.translatez.helper.DialogHelper;
import solmenia.app.translatez.type.InputType;

public class BookmarkTranslateActivity extends BaseActivity implements TranslateListener {

    @BindString(R.string.edit)
    String editString;
    @BindString(R.string.done)
    String doneString;
    @BindString(R.string.main_slide_menu_recents)
    String recent;
    @BindString(R.string.main_slide_menu_star_messages)
    String starred;
    @BindString(R.string.bookmarks)
    String bookmarks;
    @BindString(R.string.confirm_delete_message)
    String confirmDeleteMsg;
    @BindString(R.string.yes)
    String yesString;

    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.select_all_button)
    Button selectAllButton;
    @BindView(R.id.delete_button)
    ImageView deleteButton;

    private TabsAdapter adapter;
    private MenuItem editMenuItem;
    /**
     * The tab index the screen was opened from, compared with InputType values; 0 (Text) if the
     * extra is missing.
     */
    private int translateType = 0;
    /**
     * True while the current page's fragment is in selection mode; setEditMode is the only place
     * that sets it to true.
     */
    private boolean isEditing = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_translate);
        ButterKnife.bind(this);

        try {
            translateType = getIntent().getIntExtra("from_tab_index_extra", 0);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(bookmarks);
        // applyTabTheme colors the action bar for indexes 0 to 2, while applyTypeColors below
        // colors the tab strip and buttons by a Text or non-Text split.
        applyTabTheme(translateType);
        applyTypeColors();

        // The adapter must be set before setupTabs, because setupWithViewPager builds the tabs
        // from the adapter's pages.
        setupAdapter();
        setupTabs();
        // The menu does not exist yet here, so this only sets isEditing to false and hides the two
        // selection buttons.
        resetSelectionMode();
        showAdsIfNeeded();
    }

    private void resetSelectionMode() {
        isEditing = false;
        if (editMenuItem != null) {
            editMenuItem.setTitle(editString);
        }
        selectAllButton.setVisibility(View.GONE);
        deleteButton.setVisibility(View.GONE);
    }

    /**
     * Text (0) uses the text tab color and every other type uses the speech color; for example
     * type 2 (Camera) gets a color_speech tab strip and a light_color_ocr delete icon.
     */
    private void applyTypeColors() {
        int color;
        if (translateType == InputType.Text.getValue()) {
            color = getResources().getColor(R.color.text_tab_color);
        } else {
            color = getResources().getColor(R.color.color_speech);
        }
        tabLayout.setBackground(new ColorDrawable(color));
        selectAllButton.setTextColor(color);

        deleteButton.setColorFilter(androidx.core.content.res.ResourcesCompat.getColor(getResources(),
                translateType == InputType.Text.getValue() ? R.color.light_color_speech : R.color.light_color_ocr, getTheme()));
    }

    private void setupTabs() {
        tabLayout.setupWithViewPager(viewPager);
        // Restores the page stored by the listener below, so the screen reopens on the last page
        // shown.
        viewPager.setCurrentItem(AppPreferences.getHistoryTabSelected());
        // Only onTabSelected acts: it stores the page and refreshes the edit item for it.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                AppPreferences.setHistoryTabSelected(pos);
                updateMenuForTab(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }
        });

    }

    private void setupAdapter() {
        // Two pages; the flag tells the adapter whether the screen shows Text translations.
        adapter = new TabsAdapter(
                getSupportFragmentManager(),
                2,
                translateType == InputType.Text.getValue());
        viewPager.setAdapter(adapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bookmark_translate_menu, menu);

        editMenuItem = menu.findItem(R.id.action_edit);
        // The adapter is set in onCreate before the menu is built; the check skips the page update
        // if it is not.
        if (adapter != null) {
            int pos = viewPager.getCurrentItem();
            updateMenuForTab(pos);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_edit:
                // Each tap on the edit item flips between Edit and Done.
                setEditMode(!isEditing);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * editMenuItem is used without a null check, so callers run this only after the menu exists.
     * The casts assume page 0 holds a HistoryFragment and page 1 a StarredFragment.
     */
    private void setEditMode(boolean editing) {
        isEditing = editing;
        editMenuItem.setTitle(isEditing ? doneString : editString);
        selectAllButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);
        deleteButton.setVisibility(isEditing ? View.VISIBLE : View.GONE);

        boolean isRecent = viewPager.getCurrentItem() == 0;
        if (isRecent) {
            HistoryFragment fragment = (HistoryFragment) adapter.getFragment(0);
            fragment.setEditMode(isEditing);
        } else {
            StarredFragment fragment = (StarredFragment) adapter.getFragment(1);
            fragment.setEditMode(isEditing);
        }
    }

    @Override
    public void updateMenuVisibility(boolean visible, boolean fromHistory) {
        if (editMenuItem != null) {
            boolean isRecent = viewPager.getCurrentItem() == 0;
            // The call applies only when fromHistory matches the current page: true on page
            // 0, false on page 1. Otherwise it is ignored.
            if ((isRecent && fromHistory) || (!isRecent && !fromHistory)) {
                editMenuItem.setVisible(visible);
            }
        }
    }

    /**
     * Called when the page changes or the menu is created. The edit item is shown only if the new
     * page has items; if selection mode was on, the other page's fragment leaves it, and
     * setEditMode(false) then ends it on the new page too.
     */
    private void updateMenuForTab(int pos) {
        if (editMenuItem != null) {
            boolean visible;
            if (pos == 0) {
                HistoryFragment fragment = (HistoryFragment) adapter.getFragment(0);
                // An empty page hides the edit item, so selection mode cannot be entered there
                // from the menu.
                visible = fragment.hasItems();
                if (isEditing) {
                    StarredFragment otherFragment = (StarredFragment) adapter.getFragment(1);
                    otherFragment.setEditMode(false);
                }
            } else {
                StarredFragment fragment = (StarredFragment) adapter.getFragment(1);
                visible = fragment.hasItems();
                if (isEditing) {
                    HistoryFragment otherFragment = (HistoryFragment) adapter.getFragment(0);
                    otherFragment.setEditMode(false);
                }
            }
            editMenuItem.setVisible(visible);
            setEditMode(false);
        }
    }

    @Override
    public void enterSelectionMode() {
        if (editMenuItem != null) {
            setEditMode(true);
        }
    }

    @Override
    public void returnResult(String translateId, boolean fromHistory) {
        Intent intent = new Intent();
        intent.putExtra("text_translate_id_extra", translateId);
        intent.putExtra("from_history_extra", fromHistory);
        setResult(RESULT_OK, intent);
        finish();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.delete_button:
                // The confirm dialog opens only if the current page has selected items; otherwise
                // the tap does nothing.
                if (hasSelection()) {
                    DialogHelper.getInstance().showConfirmDialog(
                            this, null,
                            confirmDeleteMsg, yesString, new DialogHelper.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    deleteSelected();
                                    // isEditing is true while the delete button is visible, so
                                    // this toggle leaves selection mode after the delete.
                                    setEditMode(!isEditing);
                                }

                                @Override
                                public void onCancel() {

                                }

                            });
                }
                break;

            case R.id.select_all_button:
                selectAll();
                break;
        }
    }

    /**
     * Acts only on the fragment of the page shown; the other page's selection is untouched.
     */
    private void selectAll() {
        boolean isRecent = viewPager.getCurrentItem() == 0;
        if (isRecent) {
            HistoryFragment fragment = (HistoryFragment) adapter.getFragment(0);
            fragment.selectAll();
        } else {
            StarredFragment fragment = (StarredFragment) adapter.getFragment(1);
            fragment.selectAll();
        }
    }

    /**
     * Asks the fragment of the current page whether it has selected items; the delete button uses
     * this to decide whether to confirm.
     */
    private boolean hasSelection() {
        boolean isRecent = viewPager.getCurrentItem() == 0;
        if (isRecent) {
            HistoryFragment fragment = (HistoryFragment) adapter.getFragment(0);
            return fragment.hasSelectedItems();
        } else {
            StarredFragment fragment = (StarredFragment) adapter.getFragment(1);
            return fragment.hasSelectedItems();
        }
    }

    private void deleteSelected() {
        boolean isRecent = viewPager.getCurrentItem() == 0;
        if (isRecent) {
            HistoryFragment fragment = (HistoryFragment) adapter.getFragment(0);
            fragment.deleteSelectedItems();
        } else {
            StarredFragment fragment = (StarredFragment) adapter.getFragment(1);
            fragment.deleteSelectedItems();
        }
    }

}
