package solmenia.app.translatez.fragment;

/**
 * Recents page of the bookmarks screen.
 */
public class HistoryFragment extends BookmarkPageFragment {
    @Override
    protected boolean isHistory() {
        return true;
    }
}
