/*
 * Builds one list page of stored translations for the bookmarks screen. On view creation it reads
 * the tab index from the host activity's intent, binds a StarredTranslateAdapter over items, loads
 * from RealmStore and registers with ChangeNotifier so that any store change reloads the page.
 * Each reload refills items, and photos on the Camera tab, so that row i of both lists is the same
 * photo, then tells the host through TranslateListener whether its menu should show. Edit mode,
 * select all and delete all work through the selected flag kept on each entry.
 */
package solmenia.app.translatez.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import solmenia.app.translatez.R;
import solmenia.app.translatez.activity.DetailPhotoActivity;
import solmenia.app.translatez.adapter.StarredTranslateAdapter;
import solmenia.app.translatez.events.ChangeNotifier;
import solmenia.app.translatez.helper.RealmStore;
import solmenia.app.translatez.listener.TranslateListener;
import solmenia.app.translatez.model.SavedTextEntry;
import solmenia.app.translatez.model.TranslatedBlock;
import solmenia.app.translatez.model.Translation;
import solmenia.app.translatez.type.InputType;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of the bookmarks screen: what the tab the screen was opened for stored, text entries for
 * Text and Voice, photo translations for Camera. A photo is shown as a text entry; photos holds
 * it at the row's index.
 */
public abstract class BookmarkPageFragment extends Fragment implements StarredTranslateAdapter.OnStarredItemListener, ChangeNotifier.Listener {
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place rather than
     * replaced.
     */
    private final ArrayList<SavedTextEntry> items = new ArrayList<>();
    /**
     * Filled only on the Camera tab. Index i here is the Translation behind row i of items, which
     * onItemClick and deleteSelectedItems rely on.
     */
    private final ArrayList<Translation> photos = new ArrayList<>();
    private TranslateListener listener;
    private StarredTranslateAdapter adapter;
    private View emptyView;
    /**
     * Kept so that a view created after setEditMode was called still starts in the right mode.
     */
    private boolean editMode;
    /**
     * An InputType value from the intent, 0 when the extra is absent.
     */
    private int tab;

    /** True for the Recents page, false for Starred. */
    protected abstract boolean isHistory();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement TranslateListener, or this cast throws
        // ClassCastException.
        listener = (TranslateListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookmark_list, container, false);
        // Must be read before loadItems, which picks its query by tab.
        tab = requireActivity().getIntent().getIntExtra("from_tab_index_extra", 0);
        emptyView = view.findViewById(R.id.empty_text_view);
        RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Created before loadItems, because loadItems calls notifyDataSetChanged on it.
        adapter = new StarredTranslateAdapter(getContext(), items);
        adapter.setOnStarredItemListener(this);
        adapter.setSelectionMode(editMode);
        recyclerView.setAdapter(adapter);
        loadItems();
        // Registered after the first load and removed in onDestroyView, so reloads only run while
        // adapter and emptyView belong to a live view.
        ChangeNotifier.getInstance().addListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        ChangeNotifier.getInstance().removeListener(this);
        super.onDestroyView();
    }

    /** The store changed, here or in a screen opened from this page. */
    @Override
    public void onChanged() {
        loadItems();
    }

    private boolean isPhotoTab() {
        return tab == InputType.Camera.getValue();
    }

    /**
     * Picks the source by tab and page: Camera rows come from getStarredOrHistoryItems, Recents
     * text rows from getTranslationsByType, and Starred text rows from getRecordsByType.
     */
    private void loadItems() {
        RealmStore store = RealmStore.getInstance();
        items.clear();
        photos.clear();
        // The store keys text entries by the tab index as a string, so tab 2 becomes "2".
        String type = String.valueOf(tab);
        if (isPhotoTab()) {
            // The argument is true on the Starred page and false on Recents.
            photos.addAll(store.getStarredOrHistoryItems(!isHistory()));
            for (Translation translation : photos) {
                // Converted in the same order, so items.get(i) and photos.get(i) describe the same
                // photo.
                items.add(toEntry(translation));
            }
        } else if (isHistory()) {
            items.addAll(store.getTranslationsByType(type));
        } else {
            items.addAll(store.getRecordsByType(type));
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        if (listener != null) {
            // Runs after every reload, so the host's menu follows the current item count.
            listener.updateMenuVisibility(hasItems(), isHistory());
        }
    }

    /** A photo row: its recognized text over its translated lines (or blocks). */
    private SavedTextEntry toEntry(Translation translation) {
        RealmStore store = RealmStore.getInstance();
        // Lines are preferred. The blocks are used only when lines is null or empty.
        List<TranslatedBlock> blocks = translation.getLines() != null && translation.getLines().size() > 0
                ? translation.getLines() : translation.getBlocks();
        StringBuilder translated = new StringBuilder();
        if (blocks != null) {
            for (TranslatedBlock block : blocks) {
                // Each translated piece goes on its own line, and the trim below drops the last
                // newline, so the blocks "Hi" and "there" give "Hi\nthere".
                translated.append(block.getTranslatedText()).append("\n");
            }
        }
        // The entry gets a fresh random id, so photo clicks use the Translation's id from photos
        // instead.
        return new SavedTextEntry(translation.getOriginalText(), translated.toString().trim(),
                store.findLanguageByName(translation.getFromLanguageName()),
                store.findLanguageByName(translation.getToLanguageName()), null);
    }

    /** Leaving edit mode clears the selection. */
    public void setEditMode(boolean editing) {
        editMode = editing;
        if (!editing) {
            for (SavedTextEntry entry : items) {
                entry.setSelected(false);
            }
        }
        // Before onCreateView there is no adapter, and only editMode is kept until the view
        // applies it.
        if (adapter != null) {
            adapter.setSelectionMode(editing);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean hasItems() {
        return !items.isEmpty();
    }

    public void selectAll() {
        for (SavedTextEntry entry : items) {
            entry.setSelected(true);
        }
        adapter.notifyDataSetChanged();
    }

    public boolean hasSelectedItems() {
        for (SavedTextEntry entry : items) {
            if (entry.isSelected()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Photos go through deleteItems, which keeps one still listed on the other page; text entries
     * are removed from this page's list only.
     */
    @SuppressWarnings("unchecked")
    public void deleteSelectedItems() {
        // Holds Translations on the Camera tab and SavedTextEntry objects otherwise. The shared
        // index links a selected row to its photo.
        ArrayList selected = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isSelected()) {
                selected.add(isPhotoTab() ? photos.get(i) : items.get(i));
            }
        }
        RealmStore store = RealmStore.getInstance();
        if (isPhotoTab()) {
            store.deleteItems(selected, isHistory());
        } else if (isHistory()) {
            store.deleteTranslations(selected);
        } else {
            store.deleteRecords(selected);
        }
        // Reloads so that the rows, the empty view and the host menu match the store after the
        // delete.
        loadItems();
    }

    @Override
    public void onItemClick(int pos) {
        if (isPhotoTab()) {
            Intent intent = new Intent(getActivity(), DetailPhotoActivity.class);
            // Passes the photo's own id, not the id of the display entry built for its row.
            intent.putExtra("detect_object_id_extra", photos.get(pos).getId());
            startActivity(intent);
        } else {
            // Text rows hand the entry id and the page kind back to the host.
            listener.returnResult(items.get(pos).getId(), isHistory());
        }
    }

    @Override
    public void onSelectionStarted() {
        listener.enterSelectionMode();
    }
}
