package solmenia.app.translatez.fragment;

/**
 * Starred page of the bookmarks screen.
 */
public class StarredFragment extends BookmarkPageFragment {
    @Override
    protected boolean isHistory() {
        return false;
    }
}
