/*
 * Fills MainActivity's view and string fields from an inflated view hierarchy. The constructor
 * lets the parent binding set the inherited fields first. It then looks up each required view by
 * id, casting all but two of them to the field's type. Finally it reads three strings from the
 * resources of the view's context.
 */
package solmenia.app.translatez.activity;

import android.content.res.Resources;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.internal.Utils;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import solmenia.app.translatez.R;
import solmenia.app.translatez.view.CustomViewPager;

public class MainActivity_ViewBinding extends BaseActivity_ViewBinding {
    private MainActivity target;

    public MainActivity_ViewBinding(MainActivity mainActivity, View view) {
        super(mainActivity, view);
        this.target = mainActivity;
        // Each lookup throws if the id is absent from the hierarchy, so the layout must contain
        // every one of these views.
        mainActivity.constraintLayout = Utils.findRequiredViewAsType(view, R.id.constraint_layout, "field 'constraintLayout'", ConstraintLayout.class);
        mainActivity.navigationView = Utils.findRequiredViewAsType(view, R.id.navigation_view, "field 'navigationView'", NavigationView.class);
        mainActivity.drawerLayout = Utils.findRequiredViewAsType(view, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
        mainActivity.revealView = Utils.findRequiredView(view, R.id.reveal_view, "field 'revealView'");
        mainActivity.backgroundView = Utils.findRequiredView(view, R.id.background_view, "field 'backgroundView'");
        mainActivity.tabLayout = Utils.findRequiredViewAsType(view, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
        mainActivity.viewPager = Utils.findRequiredViewAsType(view, R.id.view_pager, "field 'viewPager'", CustomViewPager.class);
        mainActivity.cameraTabLayout = Utils.findRequiredViewAsType(view, R.id.camera_tab_layout, "field 'cameraTabLayout'", TabLayout.class);
        // The strings come from the bound view's context, so they follow that context's resource
        // configuration.
        Resources resources = view.getContext().getResources();
        mainActivity.appName = resources.getString(R.string.app_name);
        mainActivity.recentString = resources.getString(R.string.main_slide_menu_recents);
        mainActivity.starredString = resources.getString(R.string.main_slide_menu_star_messages);
    }
}
