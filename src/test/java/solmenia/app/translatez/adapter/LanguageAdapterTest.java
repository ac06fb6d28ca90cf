/*
 * Builds a LanguageAdapter inside a RecyclerView from two lists of test languages. It checks the
 * order of view types the adapter reports and the positions where given languages land. It also
 * checks that a code with a region suffix, such as zh-TW, is matched against downloaded models by
 * its base code.
 */
package solmenia.app.translatez.adapter;

import static org.junit.Assert.assertEquals;
import static solmenia.app.translatez.activity.LanguageActivityTest.rowOf;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.helper.TranslationManager;
import solmenia.app.translatez.model.Language;

@RunWith(RobolectricTestRunner.class)
public class LanguageAdapterTest {
    private final Context context = MainApplication.getContext();

    /**
     * Only the id, the code and the offline flag vary; the name is "L" plus the id, and that is
     * the text the tests use to find a language's row.
     */
    private static Language language(String id, String code, boolean offline) {
        return new Language(id, code, code, "L" + id, "L" + id, code, "left", 2, offline);
    }

    private RecyclerView list(ArrayList<Language> first, ArrayList<Language> more) {
        RecyclerView rows = new RecyclerView(context);
        // Without a layout manager the RecyclerView lays out no rows, so
        // findViewHolderForAdapterPosition in the second test would find nothing.
        rows.setLayoutManager(new LinearLayoutManager(context));
        rows.setAdapter(new LanguageAdapter(context, first, more, new String[]{"A", "B"}, false));
        return rows;
    }

    @Test
    public void rowTypesAndPositions() {
        ArrayList<Language> first = new ArrayList<>(Arrays.asList(language("1", "de", false), language("2", "fr", false), language("3", "it", false)));
        ArrayList<Language> more = new ArrayList<>(Arrays.asList(language("4", "nl", false), language("5", "pt", false)));
        RecyclerView rows = list(first, more);
        LanguageAdapter adapter = (LanguageAdapter) rows.getAdapter();
        // Three first-list and two more-list languages give ten rows: the five languages plus five
        // other rows, placed as in the expected string.
        int[] types = new int[adapter.getItemCount()];
        for (int i = 0; i < types.length; i++) {
            types[i] = adapter.getItemViewType(i);
        }
        assertEquals("[1, 4, 5, 5, 5, 3, 4, 6, 6, 2]", Arrays.toString(types));
        // The first list's languages start two rows down (L1 at 2, L3 at 4), and the more list's
        // languages start at 7.
        assertEquals(2, rowOf(rows, "L1"));
        assertEquals(4, rowOf(rows, "L3"));
        assertEquals(7, rowOf(rows, "L4"));
        assertEquals(8, rowOf(rows, "L5"));

        // With an empty first list, the type-3 row moves up to position 2 and the single more-list
        // language falls at 4, so no empty first-list section is left behind.
        LanguageAdapter empty = new LanguageAdapter(context, new ArrayList<>(), new ArrayList<>(Arrays.asList(language("4", "nl", false))), new String[]{"A", "B"}, false);
        assertEquals(3, empty.getItemViewType(2));
        assertEquals(6, empty.getItemViewType(4));
    }

    @Test
    public void regionSuffixIsDroppedForModelLookup() {
        TranslationManager manager = MainApplication.getInstance().translationManager;
        RecyclerView rows = list(new ArrayList<>(Arrays.asList(language("1", "zh-TW", false))), new ArrayList<>());
        View status = rows.findViewHolderForAdapterPosition(rowOf(rows, "L1")).itemView.findViewById(R.id.status_button);
        assertEquals(View.GONE, status.getVisibility());

        // Adding only the base code zh is enough to show the zh-TW row's status button. The holder
        // is fetched again after notifyDataSetChanged because the rows are rebound.
        manager.downloadedLanguages.add("zh");
        rows.getAdapter().notifyDataSetChanged();
        status = rows.findViewHolderForAdapterPosition(rowOf(rows, "L1")).itemView.findViewById(R.id.status_button);
        assertEquals(View.VISIBLE, status.getVisibility());
        manager.downloadedLanguages.remove("zh");
    }
}
