/*
 * Fills BookmarkTranslateActivity's view fields and its label and message strings once the base
 * binding has run, so the activity can use both sets of fields as soon as this constructor
 * returns.
 */
package solmenia.app.translatez.activity;

import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;

import solmenia.app.translatez.R;

/**
 * Binds BookmarkTranslateActivity's views and strings after the base class binds its own. Clicks
 * reach onClick(View) through android:onClick in the layout.
 */
public class BookmarkTranslateActivity_ViewBinding extends BaseActivity_ViewBinding {
    private BookmarkTranslateActivity target;

    public BookmarkTranslateActivity_ViewBinding(BookmarkTranslateActivity activity, View view) {
        super(activity, view);
        this.target = activity;
        // findRequiredViewAsType throws an exception naming the field when the id is missing from
        // the layout or the view has another type, so a layout change fails here rather than
        // later.
        activity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        activity.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", ViewPager.class);
        activity.selectAllButton = Utils.findRequiredViewAsType(view, R.id.select_all_button, "field 'selectAllButton'", Button.class);
        activity.deleteButton = Utils.findRequiredViewAsType(view, R.id.delete_button, "field 'deleteButton'", ImageView.class);
        // The strings come from the view's context, so they follow that context's current
        // configuration, such as its locale.
        Resources resources = view.getContext().getResources();
        activity.editString = resources.getString(R.string.edit);
        activity.doneString = resources.getString(R.string.done);
        activity.recent = resources.getString(R.string.main_slide_menu_recents);
        activity.starred = resources.getString(R.string.main_slide_menu_star_messages);
        activity.bookmarks = resources.getString(R.string.bookmarks);
        activity.confirmDeleteMsg = resources.getString(R.string.confirm_delete_message);
        activity.yesString = resources.getString(R.string.yes);
    }
}
