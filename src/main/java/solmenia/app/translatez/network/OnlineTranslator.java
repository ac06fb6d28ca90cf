package solmenia.app.translatez.network;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import solmenia.app.translatez.application.MainApplication;

/**
 * Translates over HTTP with the server at the app config's translate_server_url: the text is
 * POSTed as plain UTF-8 to that URL with the query parameters from and to, and a 200 answer's body
 * is the translation. Callbacks run on the main thread.
 */
public final class OnlineTranslator {
    private static final MediaType TEXT = MediaType.get("text/plain; charset=utf-8");
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnlineTranslator() {
    }

    public interface OnlineTranslationCallback {
        /** The server gives one translation, so alternate is null. */
        void onSuccess(String result, String alternate);

        void onError(Throwable error);
    }

    public static void translate(String text, String from, String to,
                                 final OnlineTranslationCallback callback) {
        HttpUrl url = HttpUrl.get(MainApplication.getAppConfig().optString("translate_server_url"))
                .newBuilder()
                .addQueryParameter("from", from)
                .addQueryParameter("to", to)
                .build();
        Request request = new Request.Builder().url(url).post(RequestBody.create(text, TEXT)).build();
        NetworkSetup.getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> callback.onError(e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String answer = body.string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callback.onSuccess(answer, null));
                    } else {
                        IOException error = new IOException("translation failed: " + response.code() + " " + answer);
                        mainHandler.post(() -> callback.onError(error));
                    }
                } catch (IOException e) {
                    mainHandler.post(() -> callback.onError(e));
                }
            }
        });
    }
}
