package solmenia.app.translatez.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import solmenia.app.translatez.R;
import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.fragment.HistoryFragment;
import solmenia.app.translatez.fragment.StarredFragment;

/**
 * Pages of the bookmarks screen: 0 Recents (HistoryFragment), 1 Starred (StarredFragment).
 */
public class TabsAdapter extends FragmentPagerAdapter {
    private final int count;
    private final Fragment[] fragments;

    /**
     * isText: opened for the Text tab. The pages read the tab itself from their activity's intent,
     * since Voice lists text entries too.
     */
    public TabsAdapter(FragmentManager fragmentManager, int count, boolean isText) {
        super(fragmentManager);
        this.count = count;
        this.fragments = new Fragment[]{new HistoryFragment(), new StarredFragment()};
    }

    public Fragment getFragment(int position) {
        return fragments[position];
    }

    /** Keeps the page the pager really shows: after recreation, the one the FragmentManager restored. */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        fragments[position] = (Fragment) super.instantiateItem(container, position);
        return fragments[position];
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return MainApplication.getContext().getString(position == 0
                ? R.string.main_slide_menu_recents : R.string.main_slide_menu_star_messages);
    }
}
