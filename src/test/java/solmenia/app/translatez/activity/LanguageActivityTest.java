/*
 * Walks one long flow across MainActivity and LanguageActivity with the device offline: picking a
 * target language from the main screen's label, downloading the Spanish model from the offline
 * list, translating with it, and deleting it again. Language choices saved in the store before
 * MainActivity is built set its initial labels, with id 1 as source and id 3 as target, which
 * shows as French. Two static helpers are shared with PhotoTranslateActivityTest. rowOf lays the
 * list out so every row has a view holder, and waitFor polls a condition while draining the main
 * looper, because downloads and translation finish asynchronously.
 */
package solmenia.app.translatez.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.enums.LanguageRole;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.helper.TranslationManager;
import solmenia.app.translatez.model.LanguageChoice;

@RunWith(RobolectricTestRunner.class)
public class LanguageActivityTest {

    @Test
    public void pickFromLabelThenDownloadTranslateAndDeleteSpanishOffline() throws Exception {
        Context context = MainApplication.getContext();
        // A null active network makes the connectivity manager report no connection, so the app
        // takes its offline paths from the start.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RealmStore.getInstance().saveLanguageChoice(new LanguageChoice("1", LanguageRole.DETECT.name()));
        RealmStore.getInstance().saveLanguageChoice(new LanguageChoice("3", LanguageRole.TO.name()));
        // MainActivity is built only after both choices are saved, so it reads them during setup.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView toLabel = main.findViewById(R.id.to_language_view);
        assertEquals("French", toLabel.getText().toString());

        // The label opens the list: recents of the role first, then all languages.
        toLabel.performClick();
        // Robolectric records the started activity without running it, so the request is captured
        // here and the list screen is built from it by hand.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, request.requestCode);
        // Building the list from the recorded intent keeps whatever role extras MainActivity put
        // into it.
        LanguageActivity list = Robolectric.buildActivity(LanguageActivity.class, request.intent).setup().get();
        RecyclerView rows = list.findViewById(R.id.language_recycler_view);
        // French, the current target, is expected at position 2. Its selected_layout marker is
        // visible, while other rows such as Spanish keep it hidden.
        assertEquals(2, rowOf(rows, "French"));
        assertEquals(View.VISIBLE, marker(rows, "French"));
        assertEquals(View.GONE, marker(rows, "Spanish"));
        // Clicking a row finishes LanguageActivity with the picked id and its role; Spanish comes
        // back as id 2.
        rows.findViewHolderForAdapterPosition(rowOf(rows, "Spanish")).itemView.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        Intent picked = shadowOf(list).getResultIntent();
        assertEquals("2", picked.getStringExtra("language_id_extra"));
        assertEquals(LanguageRole.TO, picked.getSerializableExtra("type_language_extra"));
        assertTrue(list.isFinishing());
        // receiveResult hands the picked intent back to MainActivity as its activity result, and
        // the label then shows the new target.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, picked);
        assertEquals("Spanish", toLabel.getText().toString());

        // Offline languages from the drawer: download Spanish.
        NavigationView navigation = main.findViewById(R.id.navigation_view);
        // The drawer handler is called directly with the menu item instead of opening the drawer.
        main.onNavigationItemSelected(navigation.getMenu().findItem(R.id.nav_offline));
        Intent offlineIntent = shadowOf(main).getNextStartedActivity();
        assertTrue(offlineIntent.getBooleanExtra("offline_mode_extra", false));
        LanguageActivity offline = Robolectric.buildActivity(LanguageActivity.class, offlineIntent).setup().get();
        RecyclerView offlineRows = offline.findViewById(R.id.language_recycler_view);
        // The manager's downloadedLanguages and pendingDownloads sets are read directly, so the
        // download can be followed by language code.
        TranslationManager manager = MainApplication.getInstance().translationManager;
        assertFalse(manager.downloadedLanguages.contains("es"));
        // available records where Spanish sits before the download. Once downloaded it moves to a
        // smaller position, and after deletion it returns to exactly this one.
        int available = rowOf(offlineRows, "Spanish");
        offlineRows.findViewHolderForAdapterPosition(available).itemView.findViewById(R.id.status_button).performClick();
        // Right after the click the download is only pending; waitFor then lets it finish and land
        // in downloadedLanguages.
        assertTrue(manager.pendingDownloads.contains("es"));
        waitFor(() -> manager.downloadedLanguages.contains("es"));
        assertTrue(rowOf(offlineRows, "Spanish") < available);

        // The main screen now translates offline.
        ((EditText) main.findViewById(R.id.input_edit_text)).setText("Hello world");
        main.findViewById(R.id.translate_button).performClick();
        TextView result = main.findViewById(R.id.result_text_view);
        // Offline, English to Spanish must turn "Hello world" into "Hola Mundo" within waitFor's
        // time limit.
        waitFor(() -> result.getText().toString().equals("Hola Mundo"));

        // Deleting asks first.
        offlineRows.findViewHolderForAdapterPosition(rowOf(offlineRows, "Spanish")).itemView.findViewById(R.id.status_button).performClick();
        // Deletion goes ahead only after the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> !manager.downloadedLanguages.contains("es"));
        assertEquals(available, rowOf(offlineRows, "Spanish"));
    }

    /**
     * Returns the visibility of the selected marker inside the row that rowOf finds for this name.
     */
    private static int marker(RecyclerView rows, String name) {
        return rows.findViewHolderForAdapterPosition(rowOf(rows, name)).itemView.findViewById(R.id.selected_layout).getVisibility();
    }

    /** Lays every row out and returns the position of the shown language row with this name. */
    public static int rowOf(RecyclerView rows, String name) {
        // Measuring at exactly 480 by 20000 pixels makes the list tall enough to bind a holder for
        // every row. Without this, rows beyond the visible height would have no holder, and
        // findViewHolderForAdapterPosition would return null for them.
        rows.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 480, 20000);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View row = rows.findViewHolderForAdapterPosition(i).itemView;
            TextView text = row.findViewById(R.id.name_text_view);
            // A row counts only if it has a name_text_view, its text equals the name exactly and
            // the row is visible. Rows without a name view and hidden rows are skipped.
            if (text != null && name.equals(text.getText().toString()) && row.getVisibility() == View.VISIBLE) {
                return i;
            }
        }
        // -1 means no visible row carries this name.
        return -1;
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Tries up to 400 times, 25 ms apart, which is about 10 seconds of sleeping. Each pass
        // idles the main looper so that callbacks posted by background work actually run.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final check fails the test if the condition is still false after the last try.
        assertTrue(condition.getAsBoolean());
    }
}
