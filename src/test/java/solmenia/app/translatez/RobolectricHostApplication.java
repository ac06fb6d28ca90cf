package solmenia.app.translatez;

import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;

import solmenia.app.translatez.application.MainApplication;

/**
 * The app as Robolectric hosts it. A device creates the manifest's content providers before
 * Application.onCreate; Robolectric does not, so the startup provider (which starts
 * ProcessLifecycleOwner) is created here first, then the app starts as it does on a device.
 */
public class RobolectricHostApplication extends MainApplication {
    @Override
    public void onCreate() {
        Robolectric.setupContentProvider(InitializationProvider.class, "solmenia.app.translatez.androidx-startup");
        super.onCreate();
    }
}
