// Stand-in for Realm Java's RealmList (see Realm.java): a list field of a stored object.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
