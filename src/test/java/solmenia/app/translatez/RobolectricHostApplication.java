package solmenia.app.translatez;

import androidx.core.content.FileProvider;
import androidx.startup.InitializationProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import solmenia.app.translatez.application.MainApplication;

/**
 * The app as Robolectric hosts it. A device creates the manifest's content providers before
 * Application.onCreate; Robolectric does not, so the startup provider (which starts
 * ProcessLifecycleOwner) is created here first, then the app starts as it does on a device.
 * Each test gets its own data folder, while androidx's FileProvider keeps, for the whole JVM, the
 * paths of the first one it saw: they are forgotten here.
 */
public class RobolectricHostApplication extends MainApplication {
    @Override
    public void onCreate() {
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Robolectric.setupContentProvider(InitializationProvider.class, "solmenia.app.translatez.androidx-startup");
        super.onCreate();
    }
}
