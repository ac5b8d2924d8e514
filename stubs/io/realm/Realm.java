/*
 * Stand-in for the Realm database (it has no build that runs on the JVM): only the members the app
 * calls. It keeps the records in memory for the life of the process; an insert becomes visible when
 * its transaction commits.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class Realm {

    private static final Realm defaultInstance = new Realm();

    final List<RealmObject> records = new ArrayList<>();
    private final List<RealmObject> pendingInserts = new ArrayList<>();

    public static Realm getDefaultInstance() {
        return defaultInstance;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        pendingInserts.clear();
    }

    public void insert(RealmObject object) {
        pendingInserts.add(object);
    }

    public void commitTransaction() {
        records.addAll(pendingInserts);
        pendingInserts.clear();
    }

    /** The records stay in memory for the process, so closing releases nothing. */
    public void close() {
    }
}
