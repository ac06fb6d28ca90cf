/*
 * Keeps one process-wide list of listeners and calls each listener's onChanged when notifyChanged
 * runs. Adding and removing are synchronized. A call from a background thread is reposted to the
 * main looper, so callbacks always run on the main thread.
 */
package solmenia.app.translatez.events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the screens that follow it that the stored translations changed. Listeners are called on
 * the main thread.
 */
public class ChangeNotifier {
    public interface Listener {
        void onChanged();
    }

    private static ChangeNotifier instance;
    private final List<Listener> listeners = new ArrayList<>();

    /**
     * Protected so that only getInstance, or a subclass, can create it.
     */
    protected ChangeNotifier() {
    }

    public static synchronized ChangeNotifier getInstance() {
        if (instance == null) {
            instance = new ChangeNotifier();
        }
        return instance;
    }

    public synchronized void addListener(Listener listener) {
        // The same listener added twice is still called only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        // On the main thread, listeners are called directly and synchronously.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            List<Listener> current;
            // The list is copied under the lock, so a listener may add or remove listeners while
            // being called.
            synchronized (this) {
                current = new ArrayList<>(listeners);
            }
            for (Listener listener : current) {
                listener.onChanged();
            }
        } else {
            // Repost to the main thread, where the first branch then runs.
            new Handler(Looper.getMainLooper()).post(this::notifyChanged);
        }
    }
}
