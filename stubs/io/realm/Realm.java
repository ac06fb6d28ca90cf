// Stand-in for Realm Java (io.realm), whose served build needs native Android libraries that do
// not load here: an in-memory object store with the calls the app makes. One store per app
// (started by Realm.init); writes are serialised by a lock held from beginTransaction to
// commitTransaction or cancelTransaction, and cancelling puts back the rows added or removed.
// Stored objects are copies; a field named "id" is the primary key.
package io.realm;

import android.content.Context;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {
    public interface Transaction {
        void execute(Realm realm);
    }

    private static Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    private static final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<RealmObject>> snapshot;

    private Realm() {
    }

    /** Starts an empty store for this app. */
    public static void init(Context context) {
        synchronized (Realm.class) {
            tables = new HashMap<>();
        }
    }

    public static Realm getDefaultInstance() {
        return new Realm();
    }

    public void close() {
    }

    public void beginTransaction() {
        writeLock.lock();
        synchronized (Realm.class) {
            snapshot = new HashMap<>();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : tables.entrySet()) {
                snapshot.put(entry.getKey(), new ArrayList<>(entry.getValue()));
            }
        }
    }

    public void commitTransaction() {
        snapshot = null;
        writeLock.unlock();
    }

    public void cancelTransaction() {
        synchronized (Realm.class) {
            tables = snapshot;
        }
        snapshot = null;
        writeLock.unlock();
    }

    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
        } catch (RuntimeException e) {
            cancelTransaction();
            throw e;
        }
        commitTransaction();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    /** Stores a copy; fails when a row with the same id is already stored. */
    public <E extends RealmObject> E copyToRealm(E object) {
        synchronized (Realm.class) {
            if (indexOfId(object) >= 0) {
                throw new IllegalArgumentException("Primary key value already exists: " + idOf(object));
            }
            E copy = copy(object);
            table(object.getClass()).add(copy);
            return copy;
        }
    }

    /** Stores a copy in place of the row with the same id, or as a new row. */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        synchronized (Realm.class) {
            if (!hasId(object.getClass())) {
                throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
            }
            E copy = copy(object);
            int index = indexOfId(object);
            if (index >= 0) {
                table(object.getClass()).set(index, copy);
            } else {
                table(object.getClass()).add(copy);
            }
            return copy;
        }
    }

    /** A detached copy that later writes to the store do not change. */
    public <E extends RealmObject> E copyFromRealm(E object) {
        return copy(object);
    }

    public <E extends RealmObject> List<E> copyFromRealm(Iterable<E> objects) {
        ArrayList<E> list = new ArrayList<>();
        for (E object : objects) {
            list.add(copy(object));
        }
        return list;
    }

    static void remove(RealmObject object) {
        synchronized (Realm.class) {
            List<RealmObject> table = tables.get(object.getClass());
            if (table != null) {
                table.removeIf(row -> row == object);
            }
        }
    }

    @SuppressWarnings("unchecked")
    static <E> List<E> rows(Class<E> clazz) {
        synchronized (Realm.class) {
            return new ArrayList<>((List<E>) table(clazz));
        }
    }

    private static List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private static boolean hasId(Class<?> clazz) {
        return field(clazz, "id") != null;
    }

    private static Object idOf(RealmObject object) {
        return value(object, "id");
    }

    private static int indexOfId(RealmObject object) {
        if (!hasId(object.getClass())) {
            return -1;
        }
        List<RealmObject> table = table(object.getClass());
        for (int i = 0; i < table.size(); i++) {
            if (Objects.equals(idOf(table.get(i)), idOf(object))) {
                return i;
            }
        }
        return -1;
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /** Reads a field, following dotted paths such as "fromLanguage.key"; null on the way gives null. */
    static Object value(Object object, String path) {
        Object current = object;
        for (String name : path.split("\\.")) {
            if (current == null) {
                return null;
            }
            Field field = field(current.getClass(), name);
            if (field == null) {
                throw new IllegalArgumentException("Invalid field name: " + path);
            }
            try {
                current = field.get(current);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return current;
    }

    /** Copies an object with the objects and lists it links to. */
    @SuppressWarnings("unchecked")
    private static <E> E copy(E object) {
        if (object instanceof RealmList) {
            RealmList<Object> list = new RealmList<>();
            for (Object item : (RealmList<Object>) object) {
                list.add(copy(item));
            }
            return (E) list;
        }
        if (object instanceof Date) {
            return (E) new Date(((Date) object).getTime());
        }
        if (!(object instanceof RealmObject)) {
            return object;
        }
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            Object copy = constructor.newInstance();
            for (Class<?> c = object.getClass(); c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        field.set(copy, copy(field.get(object)));
                    }
                }
            }
            return (E) copy;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
