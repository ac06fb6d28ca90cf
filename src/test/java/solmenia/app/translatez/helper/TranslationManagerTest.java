/*
 * Runs TranslationManager's model download and delete, checking its sets of pending and downloaded
 * languages and counting the LanguageModelNotifier notifications. It then checks that translating
 * into a deleted model fails.
 */
package solmenia.app.translatez.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static solmenia.app.translatez.activity.LanguageActivityTest.waitFor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import solmenia.app.translatez.application.MainApplication;
import solmenia.app.translatez.events.ChangeNotifier;
import solmenia.app.translatez.events.LanguageModelNotifier;

@RunWith(RobolectricTestRunner.class)
public class TranslationManagerTest {

    @Test
    public void downloadAndDeleteKeepTheListsAndNotify() throws Exception {
        TranslationManager manager = MainApplication.getInstance().translationManager;
        int[] changes = {0};
        ChangeNotifier.Listener listener = () -> changes[0]++;
        LanguageModelNotifier.getInstance().addListener(listener);
        // Waits until the English model is listed before downloading the others.
        waitFor(() -> manager.downloadedLanguages.contains("en"));

        manager.downloadModel("es");
        // A language is pending as soon as downloadModel returns, and it leaves the pending set
        // when the download ends, whether that download succeeded or failed.
        assertTrue(manager.pendingDownloads.contains("es"));
        waitFor(() -> manager.pendingDownloads.isEmpty());
        assertTrue(manager.downloadedLanguages.contains("es"));

        // No apertium pair links French with English: the download fails and nothing is kept.
        manager.downloadModel("fr");
        assertTrue(manager.pendingDownloads.contains("fr"));
        waitFor(() -> manager.pendingDownloads.isEmpty());
        assertFalse(manager.downloadedLanguages.contains("fr"));
        // The count is checked once both downloads have ended, and again after the delete, which
        // adds one.
        assertEquals(2, changes[0]);

        manager.deleteModel("es");
        waitFor(() -> !manager.downloadedLanguages.contains("es"));
        assertEquals(3, changes[0]);
        // The notifier is a singleton, so the listener is removed to keep its counting out of
        // other tests.
        LanguageModelNotifier.getInstance().removeListener(listener);

        // A model that is not downloaded cannot translate.
        List<String> failures = new ArrayList<>();
        manager.translateText("Hello", "en", "es", new TranslationManager.TranslateCallback() {
            @Override
            public void onSuccess(String translatedText) {
            }

            @Override
            public void onFailure(Exception exception) {
                failures.add(exception.getMessage());
            }
        });
        // Passes only once onFailure has run for the es translation.
        waitFor(() -> failures.size() == 1);
    }
}
