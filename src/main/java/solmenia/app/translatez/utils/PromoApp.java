package solmenia.app.translatez.utils;

/** One db-more-apps entry of the app config, as PromoPopupActivity reads it. */
public class PromoApp {
    public String title;
    public String bundleId;
    public String description;
    public String iconUrl;
    public String imageUrl;
    public boolean popupEnabled;
    public String popupId;
    public String targetUrl;
}
