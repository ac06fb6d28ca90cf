// Stand-in for Realm Java's RealmResults (see Realm.java): the rows a query found, in its order.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;

public class RealmResults<E> extends ArrayList<E> {
    RealmResults(Collection<E> rows) {
        super(rows);
    }

    /** Removes every row in these results from the store; call it inside a transaction. */
    public boolean deleteAllFromRealm() {
        boolean deleted = !isEmpty();
        for (E row : this) {
            Realm.remove((RealmObject) row);
        }
        clear();
        return deleted;
    }
}
