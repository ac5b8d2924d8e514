/*
 * Stand-in for Realm's query: the records of one class whose named field equals a value.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private final Realm realm;
    private final Class<E> clazz;
    private Field field;
    private Object value;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /**
     * A later equalTo replaces the earlier condition in this stub, whereas Realm joins chained
     * conditions with AND.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        try {
            field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            this.value = value;
        } catch (NoSuchFieldException e) {
            throw new IllegalArgumentException("Invalid field name: " + fieldName, e);
        }
        return this;
    }

    public RealmResults<E> findAll() {
        RealmResults<E> results = new RealmResults<>();
        try {
            for (RealmObject record : realm.records) {
                if (clazz.isInstance(record) && (field == null || Objects.equals(field.get(record), value))) {
                    results.add(clazz.cast(record));
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return results;
    }
}
