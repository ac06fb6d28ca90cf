package solmenia.app.translatez.network;

import okhttp3.OkHttpClient;

/**
 * Holds the one HTTP client of the online calls, so that cancelAll can stop every call in flight.
 */
public final class NetworkSetup {
    private static OkHttpClient client;

    private NetworkSetup() {
    }

    /** Creates the client on first use; later calls keep it. */
    public static synchronized void initialize() {
        if (client == null) {
            client = new OkHttpClient();
        }
    }

    static synchronized OkHttpClient getClient() {
        initialize();
        return client;
    }

    /** Cancels the queued and running calls; their callbacks get an error. */
    public static synchronized void cancelAll() {
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }
}
