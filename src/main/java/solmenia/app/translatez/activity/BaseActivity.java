/*
 * Base for the app's screens, giving subclasses shared helpers: an adaptive banner loaded at most
 * once into an optional ads_layout, per-tab action bar and status bar colors for tab indexes 0 to
 * 2, clipboard and share helpers, and launchers for the premium, image picker and language
 * screens. The toolbar and adsLayout fields are filled by view binding after setContentView, so
 * showAdsIfNeeded does nothing until they are bound. Launchers that wait for an answer use request
 * codes 2 (language), 3 (image pick) and 4 (premium), which a subclass's onActivityResult must
 * match.
 */
package solmenia.app.translatez.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import solmenia.app.translatez.R;
import solmenia.app.translatez.helper.AdsManager;
import solmenia.app.translatez.helper.ConsentManager;
import solmenia.app.translatez.enums.LanguageRole;
import solmenia.app.translatez.utils.ClipboardUtils;
import solmenia.app.translatez.utils.ConnectivityReceiver;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Both views are looked up as optional by the binding class, so either field can be null on a
     * layout without that id; code here checks adsLayout before use.
     */
    @BindView(R.id.toolbar)
    protected Toolbar toolbar;
    @BindView(R.id.ads_layout)
    protected LinearLayout adsLayout;

    /**
     * Non-null once a banner has been requested; showAdsIfNeeded uses this to create the banner
     * only once per activity instance.
     */
    public AdView adView;

    protected void showAdsIfNeeded() {
        // Needs a connection, the ConsentManager check as written, and a bound ads layout; if any
        // fails, no ad is requested and adView stays null.
        if (ConnectivityReceiver.isConnected() && !ConsentManager.getInstance().canShowAds() && adsLayout != null) {
            if (adView == null) {
                loadAd();
            }
        }
    }

    private void loadAd() {
        // With no AdsManager instance, no banner is created and adView stays null, so a later
        // showAdsIfNeeded call tries again.
        if (AdsManager.getInstance() != null) {
            adView = AdsManager.getInstance().createBannerAd(createAdSize());
            // Kept hidden and out of the layout until it has loaded, so a banner that never loads
            // takes no space.
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    // Clearing first keeps only one banner in the layout on each load.
                    adsLayout.removeAllViews();
                    adsLayout.addView(adView);
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {

                }
            });
        }
    }

    /**
     * Computes the screen width in dp for an anchored adaptive banner.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float adWidthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Pixels divided by density gives dp, truncated: 1080 px at density 2.75 is 392.7, so the
        // banner is sized for 392 dp.
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getPortraitAnchoredAdaptiveBannerAdSize(getApplicationContext(), adWidth);
    }

    public void copyToClipboard(String string) {
        ClipboardUtils.copyToClipboard(this, string);
    }

    protected void openUpgradePremium(boolean showForResult) {
        Intent intent = new Intent(this, UpgradePremiumActivity.class);
        if (showForResult) {
            // Request code 4 marks the premium screen's result in onActivityResult.
            startActivityForResult(intent, 4);
        } else {
            startActivity(intent);
        }
        // Applied after either start so the new screen slides up in both cases.
        overridePendingTransition(R.anim.down_to_up, R.anim.none);
    }

    /**
     * Only removes the banner from the layout; adView stays set, so a later showAdsIfNeeded does
     * not load a new one.
     */
    public void clearAds() {
        if (adsLayout != null) {
            adsLayout.removeAllViews();
        }
    }

    /**
     * Only indexes 0, 1 and 2 are handled, matching the InputType values. Any other index leaves
     * the colors unchanged. getSupportActionBar() can return null and is checked before each use.
     */
    protected void applyTabTheme(int fromTabIndex) {

        applyStatusBarColor(fromTabIndex);
        switch (fromTabIndex) {
            case 0:
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
                }
                // Below Lollipop only the action bar color changes.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                break;
            case 1:
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_speech)));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.color_speech_dark));
                }
                break;
            case 2:
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.color_ocr)));
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.color_ocr_dark));
                }
                break;
        }

    }

    /**
     * Sets just the status bar color for tab indexes 0 to 2; any other index, or a device below
     * Lollipop, leaves it unchanged.
     */
    protected void applyStatusBarColor(int fromTabIndex) {
        switch (fromTabIndex) {
            case 0:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // The window must draw the system bar background for setStatusBarColor to take
                    // effect.
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.color_speech_dark));
                }
                break;
            case 2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    getWindow().setStatusBarColor(getResources().getColor(R.color.color_ocr_dark));
                }
                break;
        }
    }

    protected void shareText(String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        // The chooser lets the user pick any app that takes plain text, titled "Share using".
        startActivity(Intent.createChooser(sendIntent, "Share using"));
    }

    protected void pickImage() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Request code 3 marks the picked image in onActivityResult.
            startActivityForResult(intent, 3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * With onlyOpenList true, only the list screen opens, with no language extras and no result;
     * otherwise the current language, its role and the tab index are sent and the answer comes
     * back under request code 2.
     */
    protected void openLanguage(String langId, LanguageRole type, int fromTab, boolean onlyOpenList) {
        Intent languageIntent = new Intent(this, LanguageActivity.class);
        languageIntent.putExtra("offline_mode_extra", onlyOpenList);
        if (!onlyOpenList) {
            languageIntent.putExtra("language_id_extra", langId);
            languageIntent.putExtra("type_language_extra", type);
            languageIntent.putExtra("from_tab_index_extra", fromTab);
            startActivityForResult(languageIntent, 2);
        } else {
            startActivity(languageIntent);
        }
        overridePendingTransition(R.anim.down_to_up, R.anim.none);
    }

}
