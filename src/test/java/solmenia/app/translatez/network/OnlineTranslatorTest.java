package solmenia.app.translatez.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.TranslateServer;
import solmenia.app.translatez.application.MainApplication;

@RunWith(RobolectricTestRunner.class)
public class OnlineTranslatorTest {

    @Test
    public void translatesHelloToSpanishThroughTheServer() throws Exception {
        HttpServer server = TranslateServer.start(0);
        try {
            MainApplication.getAppConfig().put("translate_server_url",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/translate");
            String[] answer = new String[1];
            NetworkSetup.initialize();
            OnlineTranslator.translate("hello", "en", "es", new OnlineTranslator.OnlineTranslationCallback() {
                @Override
                public void onSuccess(String result, String alternate) {
                    answer[0] = result;
                }

                @Override
                public void onError(Throwable error) {
                    answer[0] = "error: " + error;
                }
            });
            // The answer is posted to the main thread.
            for (int i = 0; i < 200 && answer[0] == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("hola", answer[0]);
        } finally {
            server.stop(0);
        }
    }
}
