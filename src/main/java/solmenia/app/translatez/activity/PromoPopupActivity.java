/*
 * Promo popup logic shared by activities that extend this class. findPopupApp picks the first
 * popup-enabled entry from the app config's "db-more-apps" array, and downloadPopupImage caches
 * that entry's image on a background thread. checkAndShowPopup later shows the popup only if every
 * gate passes, then launches InHouseAdsActivity with the entry's fields. State is shared through
 * MainApplication: the last popup date, the set of shown popup ids, adCounter and popupBitmap. The
 * image must already be on disk, because checkAndShowPopup returns quietly when the file is
 * missing.
 */
package solmenia.app.translatez.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;

import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.helper.ConsentManager;
import solmenia.app.translatez.utils.PromoApp;

import java.io.File;
import java.net.URL;
import java.util.Date;

import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class PromoPopupActivity extends BaseActivity {

    /**
     * Adds 2 to the shared ad counter and copies the promo fields into the intent extras. It marks
     * the popup id as shown before starting the activity, so later calls to checkAndShowPopup skip
     * it. Any exception is printed and swallowed.
     */
    private void showAppPopup(PromoApp targetApp) {
        try {
            MainApplication.getInstance().adCounter += 2;

            Intent intent = new Intent(this, InHouseAdsActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("title", targetApp.title);
            bundle.putString("bundleid", targetApp.bundleId);
            bundle.putString("description", targetApp.description);
            bundle.putString("icon-url", targetApp.iconUrl);
            bundle.putString("imgurl", targetApp.imageUrl);
            bundle.putString("targeturl", targetApp.targetUrl);
            intent.putExtras(bundle);

            MainApplication.putShownPopup(targetApp.popupId, "");
            startActivity(intent);
            MainApplication.saveSettings();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void checkAndShowPopup(PromoApp targetApp)
    {
        if (targetApp == null)
            return;

        // Don't show a pop up in < 1 days
        Date lastPopup = MainApplication.getDate("KEY_APP_LAST_APP_POPUP_DATE");
        if (lastPopup != null) {
            // Any popup within one day is skipped.
            long timespan = new Date().getTime() - lastPopup.getTime();

            // Example: a popup 20 hours ago gives 72,000,000 ms, which is below the 86,400,000 ms
            // of a day, so nothing is shown. A stored date in the future gives a negative span and
            // is skipped too.
            if (timespan < DateUtils.DAY_IN_MILLIS) {
                MainApplication.logEvent("skip_app_popup__timespan_toosmall", 1f);
                return;
            }
        }

        if (targetApp.bundleId != null && MainApplication.isAppInstalled(targetApp.bundleId, this)) {
            MainApplication.logEvent("skip_app_popup__app_installed", 1f);
            return;
        }

        if (ConsentManager.getInstance().canShowAds())
            return;

        try {
            File imageFile = new File(MainApplication.getPopupImagePath(targetApp.popupId));

            if (!imageFile.exists())
                return;

            if (!targetApp.popupEnabled)
                return;

            JSONObject popupIds = MainApplication.getShownPopups();
            if (popupIds.has(targetApp.popupId))
                return;

            // The decoded bitmap is stored on the shared MainApplication instance. If decoding
            // returns null, no popup is shown and no date is stored, so the next call tries again.
            MainApplication.getInstance().popupBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

            if (MainApplication.getInstance().popupBitmap != null) {
                showAppPopup(targetApp);
                // showAppPopup catches its own exceptions, so the date is stored whenever the
                // bitmap decoded, and that starts the one-day wait.
                MainApplication.putDate(new Date(), "KEY_APP_LAST_APP_POPUP_DATE");
                MainApplication.saveSettings();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first entry whose "popup-enabled" is true, or null when the array is absent, no
     * entry qualifies or parsing throws. Example: entries flagged false, true, true yield the
     * second one.
     */
    protected PromoApp findPopupApp() {
        // Get available popups apps
        try {
            JSONArray moreApps = MainApplication.getAppConfig().optJSONArray("db-more-apps");

            if (moreApps != null) {
                for (int i = 0; i < moreApps.length(); ++i) {
                    JSONObject appItem = moreApps.getJSONObject(i);

                    PromoApp moreApp = new PromoApp();
                    moreApp.title = appItem.optString("title");
                    moreApp.bundleId = appItem.optString("bundleid");
                    moreApp.iconUrl = appItem.optString("icon-url");
                    moreApp.description = appItem.optString("description", "");
                    moreApp.imageUrl = appItem.optString("imgurl", "");
                    moreApp.popupEnabled = appItem.optBoolean("popup-enabled", false);
                    moreApp.popupId = appItem.optString("popupid", "");
                    moreApp.targetUrl = appItem.optString("targeturl", "");

                    if (moreApp.popupEnabled) {
                        return moreApp;
                    }
                }
            }
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Downloads only for a non-null, enabled promo with a non-empty popup id. A file already at
     * the image path is kept and not downloaded again. An empty or malformed image URL ends in a
     * printed exception.
     */
    void downloadPopupImage(final PromoApp promoApp) {
        if (promoApp != null && promoApp.popupId.length() > 0 && promoApp.popupEnabled) {
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        File imageFile = new File(MainApplication.getPopupImagePath(promoApp.popupId));

                        if (!imageFile.exists()) {
                            URL imageUrl = new URL(promoApp.imageUrl);
                            FileUtils.copyURLToFile(imageUrl, imageFile);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

}
