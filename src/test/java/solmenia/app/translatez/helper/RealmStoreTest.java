/*
 * Checks RealmStore against the data the app seeds at start. It covers lookups by key, id and
 * name, the recent language choices kept per role, the order of the history and starred lists, and
 * how deleting from one list treats items the other still holds. Translations come from the stored
 * helper, which inserts one and then sets its status with a given date, so each test controls the
 * dates used for sorting.
 */
package solmenia.app.translatez.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.realm.RealmList;
import solmenia.app.translatez.enums.LanguageRole;
import solmenia.app.translatez.model.Language;
import solmenia.app.translatez.model.LanguageChoice;
import solmenia.app.translatez.model.Translation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/** RealmStore's rules on the store the app sets up at its start (MainApplication seeds the languages). */
@RunWith(RobolectricTestRunner.class)
public class RealmStoreTest {
    private final RealmStore store = RealmStore.getInstance();

    private static List<String> names(List<Language> languages) {
        List<String> names = new ArrayList<>();
        for (Language language : languages) {
            names.add(language.getName());
        }
        return names;
    }

    /**
     * Every call makes an English-to-Spanish entry with an empty RealmList; only the date passed
     * to updateItemStatus differs.
     */
    private Translation stored(Date detectedAt) {
        Translation translation = new Translation("English", "Spanish", null, new RealmList<>(), "text");
        store.insertTranslation(translation);
        store.updateItemStatus(translation, true, detectedAt);
        return translation;
    }

    @Test
    public void lookupsByKeyIdAndName() {
        assertEquals("Spanish", store.findLanguageByKey("es").getName());
        assertEquals("fr", store.findLanguageByName("French").getCode());
        Language german = store.findLanguageByKey("de");
        assertEquals("German", store.findLanguageById(german.getId()).getName());
        // An unknown key gives null rather than an exception.
        assertNull(store.findLanguageByKey("xx"));
        assertEquals("auto", store.findLanguageByName("Detect Language").getCode());
    }

    @Test
    public void onlyTheFiveNewestChoicesOfARoleAreKept() {
        // No choice yet: the first translatable language of the list.
        assertEquals("English", store.getSelectedLanguage(LanguageRole.DETECT).getName());
        // Seven choices are dated 1000 to 7000 ms, so the two oldest, es and fr, fall out and the
        // other five come back newest first.
        String[] keys = {"es", "fr", "de", "it", "pt", "nl", "ru"};
        for (int i = 0; i < keys.length; i++) {
            LanguageChoice choice = new LanguageChoice(store.findLanguageByKey(keys[i]).getId(), LanguageRole.DETECT.toString());
            choice.setCreatedAt(new Date(1000L * (i + 1)));
            store.saveLanguageChoice(choice);
        }
        assertEquals(Arrays.asList("Russian", "Dutch", "Portuguese", "Italian", "German"),
                names(store.getRecentLanguages(LanguageRole.DETECT)));
        // The selected language is the role's newest choice, and DETECT choices do not show in the
        // TO list.
        assertEquals("Russian", store.getSelectedLanguage(LanguageRole.DETECT).getName());
        assertEquals(0, store.getRecentLanguages(LanguageRole.TO).size());

        // Choosing a kept language again moves it to the front without adding a row.
        store.saveLanguageChoice(new LanguageChoice(store.findLanguageByKey("it").getId(), LanguageRole.DETECT.toString()));
        assertEquals(Arrays.asList("Italian", "Russian", "Dutch", "Portuguese", "German"),
                names(store.getRecentLanguages(LanguageRole.DETECT)));
    }

    @Test
    public void historyAndStarredAreSortedNewestFirst() {
        Translation older = stored(new Date(1000));
        Translation newer = stored(new Date(2000));
        // The starring dates run the other way from the history dates: newer is starred at 3000
        // and older at 4000.
        store.setStarred(newer, true, new Date(3000));
        store.setStarred(older, true, new Date(4000));

        // History follows the history dates (2000 before 1000) and starred follows the starring
        // dates (4000 before 3000), so each list sorts by its own date.
        List<Translation> history = store.getStarredOrHistoryItems(false);
        assertEquals(Arrays.asList(newer.getId(), older.getId()),
                Arrays.asList(history.get(0).getId(), history.get(1).getId()));
        List<Translation> starred = store.getStarredOrHistoryItems(true);
        assertEquals(Arrays.asList(older.getId(), newer.getId()),
                Arrays.asList(starred.get(0).getId(), starred.get(1).getId()));
    }

    @Test
    public void deleteItemsOnlyUnflagsWhatTheOtherListStillHolds() {
        Translation both = stored(new Date(1000));
        Translation historyOnly = stored(new Date(2000));
        store.setStarred(both, true, new Date(3000));

        // historyOnly is in no other list, so its row is removed; both is still starred, so only
        // its history flag is cleared.
        store.deleteItems(new ArrayList<>(Arrays.asList(both, historyOnly)), true);
        assertNull(store.findItem(historyOnly.getId()));
        assertFalse(store.findItem(both.getId()).isHistory());
        assertEquals(0, store.getStarredOrHistoryItems(false).size());
        assertEquals(1, store.getStarredOrHistoryItems(true).size());

        // Its history flag is already cleared, so removing it from the starred side leaves it in
        // no list and deletes the row.
        store.deleteItems(new ArrayList<>(Arrays.asList(both)), false);
        assertNull(store.findItem(both.getId()));
    }
}
