/*
 * Stand-in for Realm's query results: the matching records, in insertion order.
 */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    public E first() {
        return get(0);
    }
}
