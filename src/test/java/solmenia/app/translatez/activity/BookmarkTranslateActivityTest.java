/*
 * Drives BookmarkTranslateActivity on Robolectric against the app's RealmStore. Helpers store text
 * entries and photo translations, open the activity with a tab-index extra and a stored page
 * preference, and idle the main looper so posted work settles. The tests check which page is
 * shown, which rows each page lists, edit mode entered from the toolbar or by long press, deletion
 * through a confirm dialog, and how results and stars reach MainActivity and DetailPhotoActivity.
 * The assertions show page 0 listing recent entries and page 1 listing starred ones.
 */
package solmenia.app.translatez.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.realm.RealmList;
import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.helper.AppPreferences;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.model.BookmarkEntry;
import solmenia.app.translatez.model.Language;
import solmenia.app.translatez.model.SavedTextEntry;
import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.model.Translation;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTranslateActivityTest {
    /**
     * The same store the activity reads, so entries written here appear in its lists.
     */
    private final RealmStore store = RealmStore.getInstance();

    private void saveText(String original, String translated, boolean starred) {
        Language en = store.findLanguageByKey("en");
        Language es = store.findLanguageByKey("es");
        // Every text is stored as a recent entry of type "0", the type that
        // getTranslationsByType("0") later counts.
        store.saveTranslation(new SavedTextEntry(original, translated, en, es, "0"));
        if (starred) {
            // A starred text gets a separate BookmarkEntry on top of its recent entry, so it is
            // listed on both pages.
            store.saveRecord(new BookmarkEntry(original, translated, en, es, "0"));
        }
    }

    private Translation savePhoto(String original, String translated, boolean starred) {
        RealmList<TranslatedBlock> lines = new RealmList<>();
        lines.add(new TranslatedBlock(original, translated, null, 0, 0, 10, 10, false, true));
        Translation photo = new Translation("English", "Spanish", null, lines, original);
        store.insertTranslation(photo);
        if (starred) {
            // A photo is starred on the same Translation record, so one record can be both starred
            // and recent, which the photo deletion test relies on.
            store.setStarred(photo, true, new Date());
        }
        return photo;
    }

    private static void idle() {
        // Running one second of main-looper time lets posted and delayed work, such as list
        // refreshes, finish before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opened as MainActivity opens it from the drawer: the tab's index, the page from the preference. */
    private static BookmarkTranslateActivity open(int tab, int page) {
        AppPreferences.setHistoryTabSelected(page);
        Intent intent = new Intent(MainApplication.getContext(), BookmarkTranslateActivity.class)
                .putExtra("from_tab_index_extra", tab);
        BookmarkTranslateActivity activity = Robolectric.buildActivity(BookmarkTranslateActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView rows(BookmarkTranslateActivity activity, int page) {
        // The fragments of a FragmentPagerAdapter are tagged "android:switcher:<pager
        // id>:<position>", so this finds a page's fragment by its position.
        return activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + page)
                .getView().findViewById(R.id.recycler_view);
    }

    private static List<String> texts(RecyclerView rows, int textId) {
        List<String> texts = new ArrayList<>();
        // Reads only the rows laid out as children, which is enough for the few rows these tests
        // store.
        for (int i = 0; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static CheckBox checkBox(RecyclerView rows, int row) {
        return rows.getChildAt(row).findViewById(R.id.checkbox);
    }

    private static MenuItem editItem(BookmarkTranslateActivity activity) {
        // The same toolbar item reads "Edit" normally and "Done" in edit mode, which the title
        // checks rely on.
        return activity.toolbar.getMenu().findItem(R.id.action_edit);
    }

    private static void clickEdit(BookmarkTranslateActivity activity) {
        activity.toolbar.getMenu().performIdentifierAction(R.id.action_edit, 0);
        idle();
    }

    private static void confirmDelete(BookmarkTranslateActivity activity) {
        activity.deleteButton.performClick();
        // The most recent dialog shown is the delete prompt, and its positive button confirms the
        // deletion.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void starredAndRecentsListTheEntryAndATapShowsItOnTheMainScreen() {
        saveText("good morning", "buenos días", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView navigation = main.findViewById(R.id.navigation_view);
        // Choosing Starred in the drawer starts the activity for a result; the recorded intent is
        // replayed to build it, so it gets the extras MainActivity set.
        main.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_starred));
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        BookmarkTranslateActivity bookmarks = Robolectric.buildActivity(BookmarkTranslateActivity.class, request.intent).setup().get();
        idle();

        // Opened from Starred, the activity shows page 1.
        assertEquals(1, bookmarks.viewPager.getCurrentItem());
        assertEquals(Collections.singletonList("good morning"), texts(rows(bookmarks, 1), R.id.entry_from_text_view));
        assertEquals(Collections.singletonList("buenos días"), texts(rows(bookmarks, 0), R.id.entry_to_text_view));
        assertTrue(editItem(bookmarks).isVisible());

        rows(bookmarks, 1).getChildAt(0).performClick();
        // Tapping a text row ends the activity with a result instead of opening another screen.
        assertTrue(bookmarks.isFinishing());
        Intent result = shadowOf(bookmarks).getResultIntent();
        // The default is true, so reading false means the extra was set to false explicitly.
        assertFalse(result.getBooleanExtra("from_history_extra", true));
        // The result is fed back to MainActivity, whose first page then shows the entry's original
        // and translated text.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, result);
        TranslateFragment text = (TranslateFragment) main.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.view_pager + ":0");
        assertEquals("good morning", text.inputEditText.getText().toString());
        assertEquals("buenos días", text.resultTextView.getText().toString());
    }

    @Test
    public void editModeIsLeftWhenThePageChanges() {
        saveText("one", "uno", true);
        BookmarkTranslateActivity activity = open(0, 0);
        clickEdit(activity);
        // In edit mode the item reads "Done", and the select-all button and each row's checkbox
        // appear.
        assertEquals("Done", editItem(activity).getTitle().toString());
        assertEquals(View.VISIBLE, activity.selectAllButton.getVisibility());
        assertEquals(View.VISIBLE, checkBox(rows(activity, 0), 0).getVisibility());

        activity.tabLayout.getTabAt(1).select();
        idle();
        // Switching tabs saves the new page in the preference and leaves edit mode on both pages.
        assertEquals(1, AppPreferences.getHistoryTabSelected());
        assertEquals("Edit", editItem(activity).getTitle().toString());
        assertEquals(View.GONE, activity.selectAllButton.getVisibility());
        assertEquals(View.GONE, activity.deleteButton.getVisibility());
        assertEquals(View.GONE, checkBox(rows(activity, 0), 0).getVisibility());
        assertEquals(View.GONE, checkBox(rows(activity, 1), 0).getVisibility());
    }

    @Test
    public void selectAllThenDeleteAfterConfirmation() {
        saveText("one", "uno", false);
        saveText("two", "dos", false);
        BookmarkTranslateActivity activity = open(0, 0);
        clickEdit(activity);
        // Nothing selected: no dialog.
        activity.deleteButton.performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        activity.selectAllButton.performClick();
        idle();
        // Select all checks every row, here including the second.
        assertTrue(checkBox(rows(activity, 0), 1).isChecked());
        // Two recent entries before the deletion and none after.
        assertEquals(2, store.getTranslationsByType("0").size());
        confirmDelete(activity);
        assertEquals(0, store.getTranslationsByType("0").size());
        assertEquals(0, rows(activity, 0).getAdapter().getItemCount());
        // With the page empty, the edit item is hidden and the delete button is gone.
        assertFalse(editItem(activity).isVisible());
        assertEquals(View.GONE, activity.deleteButton.getVisibility());
    }

    @Test
    public void longPressStartsSelectionAndTapsThenToggleRows() {
        saveText("one", "uno", false);
        saveText("two", "dos", false);
        BookmarkTranslateActivity activity = open(0, 0);
        RecyclerView rows = rows(activity, 0);
        // A long press enters edit mode with only the pressed row checked.
        rows.getChildAt(0).performLongClick();
        idle();
        assertEquals("Done", editItem(activity).getTitle().toString());
        assertEquals(View.VISIBLE, activity.deleteButton.getVisibility());
        assertTrue(checkBox(rows, 0).isChecked());
        assertFalse(checkBox(rows, 1).isChecked());

        // In edit mode a tap toggles the row's checkbox instead of returning the entry, so the
        // activity stays open.
        rows.getChildAt(1).performClick();
        idle();
        assertTrue(checkBox(rows, 1).isChecked());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void photoDeletedFromRecentsStaysStarredUntilDeletedThere() {
        Translation both = savePhoto("hello", "hola", true);
        Translation recentOnly = savePhoto("bye", "adiós", false);
        // Opened from tab 2 on page 0: the recent page has both photos and the starred page has
        // only the starred one.
        BookmarkTranslateActivity activity = open(2, 0);
        assertEquals(2, rows(activity, 0).getAdapter().getItemCount());
        assertEquals(Collections.singletonList("hola"), texts(rows(activity, 1), R.id.entry_to_text_view));

        // A photo row opens the stored photo.
        rows(activity, 1).getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailPhotoActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen receives the stored photo's id.
        assertEquals(both.getId(), detail.getStringExtra("detect_object_id_extra"));

        clickEdit(activity);
        activity.selectAllButton.performClick();
        confirmDelete(activity);
        // Deleting from recents removes the photo that was only recent, while the starred photo
        // keeps its record with its history flag cleared.
        assertNull(store.findItem(recentOnly.getId()));
        assertTrue(store.findItem(both.getId()).isStarred());
        assertFalse(store.findItem(both.getId()).isHistory());

        activity.tabLayout.getTabAt(1).select();
        idle();
        clickEdit(activity);
        activity.selectAllButton.performClick();
        confirmDelete(activity);
        // Deleting it from the starred page as well removes the record, leaving nothing starred or
        // recent.
        assertNull(store.findItem(both.getId()));
        assertTrue(store.getStarredOrHistoryItems(true).isEmpty());
    }

    @Test
    public void afterRotationEditShowsAndSelectAllThenDeleteEmptiesThePage() {
        saveText("one", "uno", false);
        saveText("two", "dos", false);
        AppPreferences.setHistoryTabSelected(0);
        Intent intent = new Intent(MainApplication.getContext(), BookmarkTranslateActivity.class);
        BookmarkTranslateActivity activity = Robolectric.buildActivity(BookmarkTranslateActivity.class, intent)
                .setup().recreate().get();
        idle();
        assertTrue(editItem(activity).isVisible());

        // Here edit mode is entered by a long press instead of the toolbar item.
        rows(activity, 0).getChildAt(0).performLongClick();
        activity.selectAllButton.performClick();
        confirmDelete(activity);
        assertEquals(0, store.getTranslationsByType("0").size());
        assertEquals(0, rows(activity, 0).getAdapter().getItemCount());
    }

    @Test
    public void starChangedInTheOpenedPhotoShowsOnStarredOnReturn() {
        Translation starred = savePhoto("hello", "hola", true);
        savePhoto("bye", "adiós", false);
        // Opened from tab 2 on the starred page.
        BookmarkTranslateActivity activity = open(2, 1);
        assertEquals(Collections.singletonList("hola"), texts(rows(activity, 1), R.id.entry_to_text_view));

        rows(activity, 1).getChildAt(0).performClick();
        DetailPhotoActivity detail = Robolectric.buildActivity(DetailPhotoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // Unstarring in the detail screen and returning empties the starred page once the looper
        // idles.
        detail.findViewById(R.id.star_btn).performClick();
        detail.finish();
        idle();
        assertEquals(Collections.emptyList(), texts(rows(activity, 1), R.id.entry_to_text_view));
        assertFalse(store.findItem(starred.getId()).isStarred());

        activity.tabLayout.getTabAt(0).select();
        idle();
        // Opens a photo from the recent page, since it no longer appears on the starred page.
        rows(activity, 0).getChildAt(0).performClick();
        detail = Robolectric.buildActivity(DetailPhotoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        detail.findViewById(R.id.star_btn).performClick();
        detail.finish();
        idle();
        // Starring it again from recents brings back exactly one starred row.
        assertEquals(1, texts(rows(activity, 1), R.id.entry_to_text_view).size());
    }
}
