/*
 * Starts the app's shared services in order: the settings and config JSON, the Realm store with a
 * one-time copy of the language list, the translation manager, ads, app-open ads, billing and
 * review. Settings, counters, dates and shown popups are all kept in one JSONObject. It is changed
 * in memory by the put methods and written as a string to preferences only by saveSettings. Static
 * getters reach the single instance, which onCreate sets first.
 */
package solmenia.app.translatez.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.api.services.vision.v1.model.BatchAnnotateImagesResponse;
import com.google.mlkit.vision.text.Text;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import io.realm.Realm;
import solmenia.app.translatez.billing.BillingClientLifecycle;
import solmenia.app.translatez.helper.AdsManager;
import solmenia.app.translatez.helper.AppOpenManager;
import solmenia.app.translatez.helper.AppPreferences;
import solmenia.app.translatez.helper.ReviewHelper;
import solmenia.app.translatez.helper.TranslationManager;
import solmenia.app.translatez.model.Language;

/**
 * Sets the app going: the store, the language list, the translation models, ads, billing and
 * review. Settings, counters, dates and shown popups live in one JSON object kept in the default
 * SharedPreferences; the app config is the JSON asset config.json.
 */
public class MainApplication extends Application {

    /**
     * Set at the very start of onCreate; getContext, saveSettings and getPopupImagePath depend on
     * it being set.
     */
    private static MainApplication instance;
    /**
     * Replaced in onCreate with the stored object; puts only change memory until saveSettings
     * runs.
     */
    private static JSONObject settings = new JSONObject();
    private static JSONObject appConfig = new JSONObject();
    /**
     * One shared holder per process, made when the class loads, so it is available before
     * onCreate.
     */
    private static final VisionCache visionCache = new VisionCache();

    public TranslationManager translationManager;
    public Bitmap popupBitmap;
    public int adCounter = 0;
    public boolean resumeFlag = false;
    public boolean isInBackground = false;
    public boolean appOpenAdShown = false;
    private AppOpenManager appOpenManager;
    private BillingClientLifecycle billingClientLifecycle;

    /** The last recognition result, re-parsed when the photo screen switches mode or target language. */
    public static class VisionCache {
        /**
         * The recognition results: cloudResult comes from the Vision API response, offlineResult
         * from ML Kit text recognition.
         */
        public BatchAnnotateImagesResponse cloudResult;
        public Text offlineResult;
        public int galleryClickCount;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: the static getters used by the services below read this field.
        instance = this;
        // A missing key gives "{}", so settings starts as an empty object on first run.
        settings = readJson(getSharedPreferences().getString("settings", "{}"));
        // A missing or unreadable asset also gives "{}", so the config becomes an empty object
        // rather than null.
        appConfig = readJson(readAsset("config.json"));

        // Realm must be initialised before the seeding below and before any store access.
        Realm.init(this);
        // The flag is only set after a successful seed, so a failed seed is tried again on the
        // next start.
        if (!AppPreferences.isLanguagesCreated()) {
            seedLanguages();
        }
        translationManager = TranslationManager.getInstance();
        AdsManager.init(this);
        appOpenManager = new AppOpenManager(this);
        billingClientLifecycle = BillingClientLifecycle.Companion.getInstance(this);
        // Billing follows the whole process's lifecycle rather than one screen's.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(billingClientLifecycle);
        ReviewHelper.instance.initReviewManager(this);
    }

    /** Copies the language list of the data file languages.json into the store, once. */
    private void seedLanguages() {
        try {
            // If the asset cannot be read, readAsset returns "{}", the array parse throws, and the
            // error is logged below.
            final JSONArray list = new JSONArray(readAsset("languages.json"));
            Realm realm = Realm.getDefaultInstance();
            // All languages are written in one transaction; copyToRealmOrUpdate replaces any
            // existing language with the same primary key.
            realm.executeTransaction(r -> {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    r.copyToRealmOrUpdate(new Language(o.optString("id"), o.optString("key"), o.optString("code"),
                            o.optString("name"), o.optString("localizedName"), o.optString("flagName"),
                            o.optString("alignment"), o.optInt("type"), o.optBoolean("offline")));
                }
            });
            AppPreferences.setLanguagesCreated(true);
        } catch (Exception e) {
            // The flag stays false, so seeding runs again on the next start.
            Log.e("MainApplication", "languages not seeded", e);
        }
    }

    private String readAsset(String name) {
        // The whole asset is read and decoded as UTF-8; the stream is closed by
        // try-with-resources.
        try (InputStream in = getAssets().open(name)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            // Any read failure is turned into empty JSON text, so callers never get null.
            return "{}";
        }
    }

    /**
     * Bad or empty text gives an empty object, so settings and config are never null.
     */
    private static JSONObject readJson(String text) {
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /**
     * This overload takes no arguments and always opens the private file "app_settings".
     */
    private SharedPreferences getSharedPreferences() {
        return getSharedPreferences("app_settings", MODE_PRIVATE);
    }

    public static MainApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }

    public BillingClientLifecycle getBillingClientLifecycle() {
        return billingClientLifecycle;
    }

    public static VisionCache getVisionCache() {
        return visionCache;
    }

    public static JSONObject getAppConfig() {
        return appConfig;
    }

    public static JSONObject getSettings() {
        return settings;
    }

    /** The counters ("translate-count") are kept with the settings. */
    public static JSONObject getCounters() {
        // Returns the settings object itself, so counter changes need putSetting and saveSettings
        // to be kept.
        return settings;
    }

    public static void putSetting(String key, Object value) {
        try {
            settings.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * apply() writes in the background; the whole settings object is serialised each time.
     */
    public static void saveSettings() {
        instance.getSharedPreferences().edit().putString("settings", settings.toString()).apply();
    }

    public static Date getDate(String key) {
        // A stored 0 or a missing key both count as no date, so null is returned.
        long time = settings.optLong(key, 0);
        return time == 0 ? null : new Date(time);
    }

    public static void putDate(Date date, String key) {
        putSetting(key, date.getTime());
    }

    public static JSONObject getShownPopups() {
        // An existing value that is not a JSON object also gives null here and is replaced.
        JSONObject shown = settings.optJSONObject("shown-popups");
        if (shown == null) {
            shown = new JSONObject();
            // The new object is stored in settings, so later puts on it are kept by the next
            // saveSettings.
            putSetting("shown-popups", shown);
        }
        return shown;
    }

    public static void putShownPopup(String popupId, String value) {
        try {
            // Changes memory only; saveSettings must follow for the entry to survive a restart.
            getShownPopups().put(popupId, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPopupImagePath(String popupId) {
        // e.g. popup id "abc" gives popup_abc.png in the app's files directory.
        return new File(instance.getFilesDir(), "popup_" + popupId + ".png").getAbsolutePath();
    }

    public static boolean isAppInstalled(String bundleId, Context context) {
        try {
            // Any package name that is not installed throws NameNotFoundException, which gives
            // false.
            context.getPackageManager().getPackageInfo(bundleId, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Analytics are not part of this build: events go to the log. */
    public static void logEvent(String name, float value) {
        Log.d("MainApplication", "event " + name + " " + value);
    }

    public static void onReviewPromptShown() {
        // Stores the current time and writes the settings at once.
        putDate(new Date(), "KEY_LAST_REVIEW_PROMPT_DATE");
        saveSettings();
    }
}
