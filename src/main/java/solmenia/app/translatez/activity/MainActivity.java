/*
 * Hosts three pager pages and keeps the tab theme, background colour and camera tab row in step
 * with the selected page. The pager adapter records the Text and Voice fragments in pages as it
 * instantiates them, and onActivityResult uses that array to hand results to the current page.
 * Camera actions go through openCamera, which stores the request code before any permission prompt
 * so startCamera can use it later from onRequestPermissionsResult. The promo image download starts
 * in onCreate, and the popup check repeats on every resume.
 */
package solmenia.app.translatez.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import butterknife.BindString;
import butterknife.BindView;
import butterknife.ButterKnife;
import solmenia.app.translatez.R;
import solmenia.app.translatez.helper.AdsManager;
import solmenia.app.translatez.helper.AppPreferences;
import solmenia.app.translatez.helper.ConsentManager;
import solmenia.app.translatez.helper.DialogHelper;
import solmenia.app.translatez.helper.NotificationHelper;
import solmenia.app.translatez.type.InputType;
import solmenia.app.translatez.utils.PermissionUtils;
import solmenia.app.translatez.utils.PromoApp;
import solmenia.app.translatez.view.CustomViewPager;

/**
 * The launcher: a drawer, the Text, Voice and Camera tabs over a pager, the banner and the promo
 * check. Text and Voice are TranslateFragment pages; the Camera page takes or picks a photo.
 */
public class MainActivity extends PromoPopupActivity implements NavigationView.OnNavigationItemSelectedListener {

    static final int REQUEST_BOOKMARKS = 5;
    static final int REQUEST_SCAN = 6;
    static final int REQUEST_SPEECH = 7;
    static final int REQUEST_CAMERA_PERMISSION = 8;

    @BindView(R.id.constraint_layout)
    ConstraintLayout constraintLayout;
    @BindView(R.id.navigation_view)
    NavigationView navigationView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.reveal_view)
    View revealView;
    @BindView(R.id.background_view)
    View backgroundView;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    CustomViewPager viewPager;
    @BindView(R.id.camera_tab_layout)
    TabLayout cameraTabLayout;
    @BindString(R.string.app_name)
    String appName;
    @BindString(R.string.main_slide_menu_recents)
    String recentString;
    @BindString(R.string.main_slide_menu_star_messages)
    String starredString;

    /**
     * Has room for the first two positions only; the Camera page is a plain Fragment and is never
     * stored.
     */
    private final TranslateFragment[] pages = new TranslateFragment[2];
    /**
     * Kept between openCamera and startCamera, since a permission prompt can come between them.
     */
    private int cameraRequestCode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(appName);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().findItem(R.id.nav_quick_open).setChecked(AppPreferences.isQuickOpenApp());

        setupPager();
        setupCameraTabs();
        // The pager does not report its first page through onPageSelected, so the theme and
        // colours for page 0 are applied here directly.
        onTabChanged(0);
        showAdsIfNeeded();

        PromoApp popupApp = findPopupApp();
        downloadPopupImage(popupApp);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the popup check repeats each time the user comes back to this
        // screen.
        checkAndShowPopup(findPopupApp());
    }

    private void setupPager() {
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                if (position == InputType.Camera.getValue()) {
                    // The Camera position gets a bare fragment built from page_camera; its actions
                    // come from cameraTabLayout instead.
                    return new Fragment(R.layout.page_camera);
                }
                // Other positions map to InputType by ordinal, so the declaration order of
                // InputType must match the tab order of the titles below.
                return TranslateFragment.newInstance(InputType.values()[position]);
            }

            @Override
            public Object instantiateItem(android.view.ViewGroup container, int position) {
                // Fragments are captured here rather than in getItem, because a restored pager
                // reuses existing fragments without calling getItem but still goes through
                // instantiateItem.
                Object page = super.instantiateItem(container, position);
                if (page instanceof TranslateFragment) {
                    pages[position] = (TranslateFragment) page;
                }
                return page;
            }

            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                int[] titles = {R.string.main_tab_text, R.string.main_tab_voice, R.string.main_tab_camera};
                return getString(titles[position]);
            }
        });
        // With three pages a limit of two keeps every page alive, so the entries in pages stay
        // attached as the user swipes.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onTabChanged(position);
            }
        });
    }

    private void setupCameraTabs() {
        cameraTabLayout.addTab(cameraTabLayout.newTab().setText(R.string.main_camera_take_photo));
        cameraTabLayout.addTab(cameraTabLayout.newTab().setText(R.string.main_camera_gallery));
        cameraTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onCameraAction(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // A tab that is already selected, such as the first one added, fires only
                // onTabReselected, so tapping it again still runs its action.
                onCameraAction(tab.getPosition());
            }
        });
    }

    /** Position 0 takes a photo once the camera is allowed, position 1 picks one from the gallery. */
    void onCameraAction(int position) {
        if (position != 0) {
            pickImage();
        } else {
            // A negative request code starts the camera screen without asking for a result back.
            openCamera(-1);
        }
    }

    /** Opens the camera screen once the camera is allowed; REQUEST_SCAN hands its text to the Text page. */
    void openCamera(int requestCode) {
        cameraRequestCode = requestCode;
        // When requestIfNeeded returns false, the camera starts later from
        // onRequestPermissionsResult, once isGranted reports that REQUEST_CAMERA_PERMISSION was
        // granted.
        if (PermissionUtils.requestIfNeeded(this, REQUEST_CAMERA_PERMISSION, Manifest.permission.CAMERA)) {
            startCamera();
        }
    }

    private void startCamera() {
        Intent intent = new Intent(this, PhotoTranslateActivity.class);
        // The flag is true only for REQUEST_SCAN; the plain camera action passes -1 and gets
        // false.
        intent.putExtra("from_tab_text_extra", cameraRequestCode == REQUEST_SCAN);
        startActivityForResult(intent, cameraRequestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionUtils.isGranted(requestCode, REQUEST_CAMERA_PERMISSION, grantResults)) {
            startCamera();
        }
    }

    /** For a non-premium user with a native ad loaded, Back asks first with the ad; confirming leaves. */
    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || ConsentManager.getInstance().canShowAds()
                || !AdsManager.getInstance().shouldShowAd(false)) {
            super.onBackPressed();
            return;
        }
        // Cancelling the dialog leaves the activity open; only onConfirm finishes it.
        DialogHelper.getInstance().showTemplateAdDialog(this, new DialogHelper.DialogCallback() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void onTabChanged(int position) {
        applyTabTheme(position);
        // The colours follow position order, 0 Text, 1 Voice and 2 Camera, matching the titles in
        // getPageTitle.
        int[] colors = {R.color.colorPrimary, R.color.color_speech, R.color.color_ocr};
        backgroundView.setBackgroundColor(getResources().getColor(colors[position]));
        // The photo and gallery row shows only on the Camera page.
        cameraTabLayout.setVisibility(position == InputType.Camera.getValue() ? View.VISIBLE : View.GONE);
    }

    int getCurrentTab() {
        return viewPager.getCurrentItem();
    }

    private TranslateFragment getCurrentPage() {
        int tab = getCurrentTab();
        // On the third tab, position 2, the index is past the array and null is returned, so
        // results there reach no page.
        return tab < pages.length ? pages[tab] : null;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_recents || id == R.id.nav_starred) {
            // Recents stores history tab 0 and Starred stores tab 1 before the screen opens.
            AppPreferences.setHistoryTabSelected(id == R.id.nav_recents ? 0 : 1);
            Intent intent = new Intent(this, BookmarkTranslateActivity.class);
            intent.putExtra("from_tab_index_extra", getCurrentTab());
            startActivityForResult(intent, REQUEST_BOOKMARKS);
        } else if (id == R.id.nav_offline) {
            openLanguage(null, null, getCurrentTab(), true);
        } else if (id == R.id.nav_upgrade) {
            openUpgradePremium(true);
        } else if (id == R.id.nav_quick_open) {
            // The check mark is flipped directly and saved, then the quick-open notification is
            // shown or cancelled to match.
            boolean quickOpen = !item.isChecked();
            item.setChecked(quickOpen);
            AppPreferences.setQuickOpenApp(quickOpen);
            if (quickOpen) {
                NotificationHelper.showNotification(this);
            } else {
                NotificationHelper.cancelNotification(this);
            }
            // Returns before closeDrawer, so the drawer stays open after toggling quick open.
            return true;
        }
        drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4 is handled whatever its result code, before the RESULT_OK check below.
        if (requestCode == 4) {
            if (ConsentManager.getInstance().canShowAds()) {
                clearAds();
            }
            return;
        }
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // For request code 3, a returned URI is handed to PhotoTranslateActivity as a string extra
        // and no page sees the result.
        if (requestCode == 3 && data.getData() != null) {
            Intent intent = new Intent(this, PhotoTranslateActivity.class);
            intent.putExtra("uri_extra", data.getData().toString());
            startActivity(intent);
            return;
        }
        // Every other successful result goes to the current page's onResult.
        TranslateFragment page = getCurrentPage();
        if (page != null) {
            page.onResult(requestCode, data);
        }
        // A language choice is kept per role, so the other page shows it too.
        if (requestCode == 2) {
            for (TranslateFragment other : pages) {
                // A page whose view was not created yet or was already destroyed is skipped, and
                // the current page is skipped because it already handled the result.
                if (other != page && other != null && other.getView() != null) {
                    other.loadLanguages();
                }
            }
        }
    }
}
