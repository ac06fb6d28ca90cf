/*
 * Gives the rest of the app one shared object for reading and writing translations, saved texts,
 * bookmarks, languages and recent language choices in the default Realm. Each method opens its own
 * Realm instance, runs its query or transaction and closes it, so no Realm object is kept in this
 * class between calls. Lookups return detached copies made with copyFromRealm, which stay readable
 * after the instance is closed. A Translation row carries both a starred and a history flag, so
 * the starred and history lists are two filtered views of the same rows. Only insertTranslation,
 * updateItemStatus, setStarred and saveTranslation notify ChangeNotifier after writing.
 */
package solmenia.app.translatez.helper;

import solmenia.app.translatez.events.ChangeNotifier;
import solmenia.app.translatez.model.BookmarkEntry;
import solmenia.app.translatez.model.Language;
import solmenia.app.translatez.model.LanguageChoice;
import solmenia.app.translatez.model.SavedTextEntry;
import solmenia.app.translatez.model.Translation;
import solmenia.app.translatez.enums.LanguageRole;
import solmenia.app.translatez.enums.LanguageType;
import solmenia.app.translatez.utils.FileHelper;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;

public class RealmStore {
    /**
     * Created lazily by getInstance; the class holds no other state, so the instance only gives
     * callers a common handle.
     */
    private static RealmStore instance;
    private RealmStore() {
    }

    /**
     * Returns the shared RealmStore instance.
     */
    public static RealmStore getInstance() {
        // Locking on the class makes the null check and the creation one step, so two threads
        // calling at once get the same object.
        synchronized (RealmStore.class) {
            if (instance == null) {
                instance = new RealmStore();
            }
            return instance;
        }
    }

    public void insertTranslation(final Translation item) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // copyToRealm inserts rather than merges, so an item whose primary key is
                    // already stored makes the transaction throw; executeTransaction then rolls it
                    // back and the catch prints the error.
                    realm.copyToRealm(item);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed in finally so the instance is released even when the transaction throws.
            if (realm != null) {
                realm.close();
            }
        }
        // Listeners are notified even when the insert failed, so they should reload from the store
        // rather than assume the item is present.
        ChangeNotifier.getInstance().notifyChanged();
    }

    public void saveLanguages(ArrayList<Language> languages) {
        // All languages are added in one transaction, so a single commit covers the whole list; an
        // empty list commits nothing.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        Iterator<Language> it = languages.iterator();
        while (it.hasNext()) {
            realm.copyToRealm(it.next());
        }
        realm.commitTransaction();
        realm.close();
    }

    public void updateItemStatus(final Translation item, final boolean isHistory, final Date date) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmQuery<Translation> realmQuery = realm.where(Translation.class);
            realmQuery.equalTo("id", item.getId());
            // The stored row is looked up by id because the argument may be a detached copy; only
            // the managed object can be changed inside the transaction.
            final Translation translation = realmQuery.findFirst();
            if (translation != null) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        translation.setHistory(isHistory);
                        // detectedAt is the sort key of the history list in
                        // getStarredOrHistoryItems, so a newer date moves the item to the top.
                        translation.setDetectedAt(date);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        ChangeNotifier.getInstance().notifyChanged();
    }

    /**
     * Keeps the recent-choice list for one role: a language already chosen for this type only gets
     * a fresh createdAt, which moves it to the front, while a new choice is inserted and the list
     * is trimmed.
     */
    public void saveLanguageChoice(LanguageChoice languageChoice) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<LanguageChoice> query = realm.where(LanguageChoice.class);
        // languageId and typeLanguage must both match; the group contains no or, so the two
        // conditions are joined with and.
        query.beginGroup();
        query.equalTo("languageId", languageChoice.getLanguageId());
        query.equalTo("typeLanguage", languageChoice.getTypeLanguage());
        query.endGroup();
        LanguageChoice existing = query.findFirst();
        if (existing != null) {
            realm.beginTransaction();
            existing.setCreatedAt(new Date());
            realm.commitTransaction();
        } else {
            realm.beginTransaction();
            realm.copyToRealm(languageChoice);
            realm.commitTransaction();
            // Trimming is needed only after an insert, because refreshing a date never changes the
            // count.
            RealmQuery<LanguageChoice> recentQuery = realm.where(LanguageChoice.class);
            recentQuery.equalTo("typeLanguage", languageChoice.getTypeLanguage());
            recentQuery.sort("createdAt", Sort.DESCENDING);
            RealmResults<LanguageChoice> results = recentQuery.findAll();
            // Only the five newest choices of this type are kept
            if (results.size() > 5) {
                realm.beginTransaction();
                // Example: with six choices of this type sorted newest first, i starts at 5 and
                // deletes only the sixth and oldest entry.
                for (int i = 5; i < results.size(); i++) {
                    results.get(i).deleteFromRealm();
                }
                realm.commitTransaction();
            }
        }
        realm.close();
    }

    /**
     * Unlike saveRecord and updateTranslation, this sends a change notification.
     */
    public void saveTranslation(SavedTextEntry savedTextEntry) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // copyToRealmOrUpdate overwrites a stored entry with the same primary key, so saving an
        // edited entry replaces it instead of adding a second row.
        realm.copyToRealmOrUpdate(savedTextEntry);
        realm.commitTransaction();
        realm.close();
        ChangeNotifier.getInstance().notifyChanged();
    }

    public void saveRecord(BookmarkEntry bookmarkEntry) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Same upsert as saveTranslation, but no change notification is sent.
        realm.copyToRealmOrUpdate(bookmarkEntry);
        realm.commitTransaction();
        realm.close();
    }

    public void updateTranslation(Translation translation) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Overwrites the stored translation with the argument's values, including its flags and
        // dates.
        realm.copyToRealmOrUpdate(translation);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * A missing id leaves the store untouched, but still notifies.
     */
    public void setStarred(final Translation item, final boolean isStarred, final Date date) {
        Realm realm = null;
        try {
            realm = Realm.getDefaultInstance();
            RealmQuery<Translation> realmQuery = realm.where(Translation.class);
            realmQuery.equalTo("id", item.getId());
            final Translation translation = realmQuery.findFirst();
            if (translation != null) {
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        translation.setStarred(isStarred);
                        // starredAt is the sort key of the starred list, newest first.
                        translation.setStarredAt(date);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        ChangeNotifier.getInstance().notifyChanged();
    }

    /**
     * Removes the row and its file whatever its starred and history flags are; listeners are not
     * notified.
     */
    public void deleteItem(Translation translation) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Translation> query = realm.where(Translation.class);
        query.equalTo("id", translation.getId());
        Translation found = query.findFirst();
        if (found != null) {
            // The file goes first, while its path can still be read from the managed object.
            FileHelper.deleteFile(found.getFilePath());
            realm.beginTransaction();
            found.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    // Items still flagged for the other list are only unflagged, the rest are deleted with their files
    public void deleteItems(ArrayList<Translation> translations, boolean fromHistory) {
        Realm realm = Realm.getDefaultInstance();
        // Ids are copied into an array for the in condition; an empty list matches nothing and so
        // changes nothing.
        String[] ids = new String[translations.size()];
        Iterator<Translation> it = translations.iterator();
        int i = 0;
        while (it.hasNext()) {
            ids[i] = it.next().getId();
            i++;
        }
        RealmQuery<Translation> query = realm.where(Translation.class);
        query.in("id", ids);
        RealmResults<Translation> results = query.findAll();
        // No transaction is opened when none of the ids are stored.
        if (results != null && results.size() > 0) {
            realm.beginTransaction();
            Iterator<Translation> resultIterator = results.iterator();
            while (resultIterator.hasNext()) {
                Translation translation = resultIterator.next();
                if (fromHistory) {
                    // Example from the history list: a starred item keeps its row and file and
                    // only drops out of history.
                    if (translation.isStarred()) {
                        translation.setHistory(false);
                    } else {
                        FileHelper.deleteFile(translation.getFilePath());
                        translation.deleteFromRealm();
                    }
                } else if (translation.isHistory()) {
                    // Example from the starred list: an item that is also in history keeps its row
                    // and file and only loses its star.
                    translation.setStarred(false);
                } else {
                    FileHelper.deleteFile(translation.getFilePath());
                    translation.deleteFromRealm();
                }
            }
            // One commit covers every flag change and deletion, so they take effect together.
            realm.commitTransaction();
        }
        realm.close();
    }

    public void deleteTranslation(SavedTextEntry savedTextEntry) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<SavedTextEntry> query = realm.where(SavedTextEntry.class);
        query.equalTo("id", savedTextEntry.getId());
        SavedTextEntry entry = query.findFirst();
        if (entry != null) {
            realm.beginTransaction();
            entry.deleteFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Deletes the saved-text entries whose ids appear in the list, in one transaction; ids that
     * are not stored are ignored and no notification is sent.
     */
    public void deleteTranslations(ArrayList<SavedTextEntry> entries) {
        Realm realm = Realm.getDefaultInstance();
        String[] ids = new String[entries.size()];
        Iterator<SavedTextEntry> it = entries.iterator();
        int i = 0;
        while (it.hasNext()) {
            ids[i] = it.next().getId();
            i++;
        }
        RealmQuery<SavedTextEntry> query = realm.where(SavedTextEntry.class);
        query.in("id", ids);
        RealmResults<SavedTextEntry> results = query.findAll();
        if (results != null) {
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    /**
     * Same pattern as deleteTranslations for bookmarks; unlike deleteItem, no files are removed.
     */
    public void deleteRecords(ArrayList<BookmarkEntry> bookmarks) {
        Realm realm = Realm.getDefaultInstance();
        String[] ids = new String[bookmarks.size()];
        Iterator<BookmarkEntry> it = bookmarks.iterator();
        int i = 0;
        while (it.hasNext()) {
            ids[i] = it.next().getId();
            i++;
        }
        RealmQuery<BookmarkEntry> query = realm.where(BookmarkEntry.class);
        query.in("id", ids);
        RealmResults<BookmarkEntry> results = query.findAll();
        if (results != null) {
            realm.beginTransaction();
            results.deleteAllFromRealm();
            realm.commitTransaction();
        }
        realm.close();
    }

    public Translation findItem(String id) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Translation> query = realm.where(Translation.class);
        query.equalTo("id", id);
        Translation found = query.findFirst();
        // A detached copy is returned because the managed object can no longer be read once the
        // instance is closed; an unknown id gives null.
        Translation copy = found != null ? realm.copyFromRealm(found) : null;
        realm.close();
        return copy;
    }

    public ArrayList<Translation> getStarredOrHistoryItems(boolean starred) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Translation> query = realm.where(Translation.class);
        // true selects the starred list ordered by starredAt, false the history list ordered by
        // detectedAt; both are newest first and use the dates that setStarred and updateItemStatus
        // write.
        if (starred) {
            query.equalTo("isStarred", Boolean.TRUE);
            query.sort("starredAt", Sort.DESCENDING);
        } else {
            query.equalTo("isHistory", Boolean.TRUE);
            query.sort("detectedAt", Sort.DESCENDING);
        }
        RealmResults<Translation> listTrans = query.findAll();
        ArrayList<Translation> translationsHis = (ArrayList) realm.copyFromRealm(listTrans);
        realm.close();
        return translationsHis;
    }

    // Falls back to the first translatable language when no recent choice exists
    public Language getSelectedLanguage(LanguageRole type) {
        Language language;
        Language result;
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<LanguageChoice> query = realm.where(LanguageChoice.class);
        query.equalTo("typeLanguage", type.toString());
        query.sort("createdAt", Sort.DESCENDING);
        LanguageChoice recentChoice = query.findFirst();
        if (recentChoice != null) {
            // findLanguageById opens and closes its own instance and returns a copy, so the
            // language outlives this instance.
            language = findLanguageById(recentChoice.getLanguageId());
        } else {
            language = null;
        }
        // A choice whose language id no longer matches a stored language also takes the fallback.
        if (language != null) {
            result = language;
        } else {
            // Takes the first language whose type is Translate or Both, in the order the query
            // returns them.
            result = findLanguagesByType(new Integer[]{LanguageType.Translate.getValue(), LanguageType.Both.getValue()}).get(0);
        }
        realm.close();
        return result;
    }

    public Language findLanguageByKey(String key) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Language> query = realm.where(Language.class);
        query.equalTo("key", key);
        Language found = query.findFirst();
        // Null when no language has that key.
        Language copy = found != null ? realm.copyFromRealm(found) : null;
        realm.close();
        return copy;
    }

    public Language findLanguageById(String languageId) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Language> query = realm.where(Language.class);
        query.equalTo("id", languageId);
        Language found = query.findFirst();
        Language result = found != null ? realm.copyFromRealm(found) : null;
        realm.close();
        return result;
    }

    public Language findLanguageByName(String name) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Language> query = realm.where(Language.class);
        // Matches localizedName, not name, so the argument must be the localized label.
        query.equalTo("localizedName", name);
        Language found = query.findFirst();
        Language copy = found != null ? realm.copyFromRealm(found) : null;
        realm.close();
        return copy;
    }

    public ArrayList<Language> findLanguagesByType(Integer[] types) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Language> query = realm.where(Language.class);
        // Keeps languages whose type equals any of the given values.
        query.in("type", types);
        ArrayList<Language> list = (ArrayList) realm.copyFromRealm(query.findAll());
        realm.close();
        return list;
    }

    public ArrayList<Language> getOfflineLanguages() {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<Language> query = realm.where(Language.class);
        query.equalTo("offline", Boolean.TRUE);
        ArrayList<Language> list = (ArrayList) realm.copyFromRealm(query.findAll());
        // The copies are sorted in Java ignoring case, so for example english comes before French.
        Collections.sort(list, new Comparator<Language>() {
            @Override
            public int compare(Language first, Language second) {
                return first.getName().compareToIgnoreCase(second.getName());
            }
        });
        realm.close();
        return list;
    }

    public ArrayList<Language> getRecentLanguages(LanguageRole type) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<LanguageChoice> query = realm.where(LanguageChoice.class);
        query.equalTo("typeLanguage", type.toString());
        query.sort("createdAt", Sort.DESCENDING);
        RealmResults<LanguageChoice> realmResults = query.findAll();
        ArrayList<Language> result = new ArrayList<>();
        Iterator<LanguageChoice> iterator = realmResults.iterator();
        while (iterator.hasNext()) {
            LanguageChoice choice = iterator.next();
            // Each choice needs a separate lookup, so a choice that points at a removed language
            // adds null to the list; the order stays newest first.
            result.add(findLanguageById(choice.getLanguageId()));
        }
        realm.close();
        return result;
    }

    public SavedTextEntry findTranslationById(String id) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<SavedTextEntry> query = realm.where(SavedTextEntry.class);
        query.equalTo("id", id);
        SavedTextEntry translated = query.findFirst();
        SavedTextEntry copy = translated != null ? realm.copyFromRealm(translated) : null;
        realm.close();
        return copy;
    }

    public SavedTextEntry findTranslation(String originalText, String translateText, String fromLanguage, String toLanguage, String typeTranslate) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<SavedTextEntry> query = realm.where(SavedTextEntry.class);
        // The five conditions are joined by or, so the first entry that matches any single one of
        // them is returned.
        query.beginGroup();
        query.equalTo("originalText", originalText);
        query.or();
        query.equalTo("fromLanguage.key", fromLanguage);
        query.or();
        query.equalTo("translateText", translateText);
        query.or();
        query.equalTo("toLanguage.key", toLanguage);
        query.or();
        query.equalTo("typeTranslate", typeTranslate);
        query.endGroup();
        SavedTextEntry found = query.findFirst();
        SavedTextEntry copy = found != null ? realm.copyFromRealm(found) : null;
        realm.close();
        return copy;
    }

    /**
     * Entries of one type as detached copies, newest createdAt first.
     */
    public ArrayList<SavedTextEntry> getTranslationsByType(String type) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<SavedTextEntry> query = realm.where(SavedTextEntry.class);
        query.equalTo("typeTranslate", type);
        query.sort("createdAt", Sort.DESCENDING);
        ArrayList<SavedTextEntry> list = (ArrayList) realm.copyFromRealm(query.findAll());
        realm.close();
        return list;
    }

    public BookmarkEntry findRecordById(String id) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<BookmarkEntry> realmQuery = realm.where(BookmarkEntry.class);
        realmQuery.equalTo("id", id);
        BookmarkEntry record = realmQuery.findFirst();
        BookmarkEntry copy = record != null ? realm.copyFromRealm(record) : null;
        realm.close();
        return copy;
    }

    /**
     * Newest bookmark of the type by createdAt, or null when there is none.
     */
    public BookmarkEntry findLatestRecordByType(String typeTranslate) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<BookmarkEntry> realmQuery = realm.where(BookmarkEntry.class);
        realmQuery.equalTo("typeTranslate", typeTranslate);
        realmQuery.sort("createdAt", Sort.DESCENDING);
        BookmarkEntry bookmarkEntry = realmQuery.findFirst();
        BookmarkEntry copy = bookmarkEntry != null ? realm.copyFromRealm(bookmarkEntry) : null;
        realm.close();
        return copy;
    }

    /**
     * All bookmarks of one type as detached copies, newest first.
     */
    public ArrayList<BookmarkEntry> getRecordsByType(String type) {
        Realm realm = Realm.getDefaultInstance();
        RealmQuery<BookmarkEntry> realmQuery = realm.where(BookmarkEntry.class);
        realmQuery.beginGroup();
        realmQuery.equalTo("typeTranslate", type);
        realmQuery.endGroup();
        realmQuery.sort("createdAt", Sort.DESCENDING);
        RealmResults<BookmarkEntry> realmResults = realmQuery.findAll();
        ArrayList<BookmarkEntry> result = (ArrayList<BookmarkEntry>) realm.copyFromRealm(realmResults);
        realm.close();
        return result;
    }
}
