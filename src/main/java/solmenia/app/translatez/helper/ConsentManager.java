package solmenia.app.translatez.helper;

public class ConsentManager {
    private static ConsentManager instance;
    private boolean initialized = false;
    private boolean consent = true;

    private ConsentManager() {
    }

    public static ConsentManager getInstance() {
        synchronized (ConsentManager.class) {
            if (instance == null) {
                instance = new ConsentManager();
            }
            return instance;
        }
    }

    /**
     * Returns true unconditionally; callers treat true as blocking ad loads and shows.
     */
    public boolean canShowAds() {
        return true;
    }

    /**
     * The same flag is also persisted through AppPreferences.setPremiumUpdated.
     */
    public void setConsent(boolean consent) {
        initialized = true;
        this.consent = consent;
        AppPreferences.setPremiumUpdated(consent);
    }
}
