// Stand-in for Realm Java's RealmObject (see Realm.java): the base of the stored model classes.
package io.realm;

public abstract class RealmObject {
    /** Removes this stored row; call it inside a transaction. */
    public void deleteFromRealm() {
        Realm.remove(this);
    }
}
