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
     * True only after setConsent recorded a verified purchase; callers treat true as premium (no
     * ad loads or shows, no limits).
     */
    public boolean canShowAds() {
        return initialized && consent;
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
