package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Realm database (a native engine that can't run here): one store per process,
 * kept in memory. Writes must happen inside a transaction, as in Realm.
 */
public class Realm {
    private static final Realm DEFAULT = new Realm();
    private final Map<Object, RealmObject> records = new LinkedHashMap<>();
    private boolean inTransaction;

    public static Realm getInstance(Context context) {
        return DEFAULT;
    }

    public synchronized <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(records.values(), clazz);
    }

    public synchronized void beginTransaction() {
        inTransaction = true;
    }

    public synchronized void commitTransaction() {
        inTransaction = false;
    }

    /**
     * Stores the record, replacing one of the same class with the same primary key.
     */
    public synchronized <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        checkInTransaction();
        records.put(keyOf(object), object);
        object.realm = this;
        // Returns and keeps the very object passed in, where Realm returns a managed copy.
        return object;
    }

    synchronized void remove(RealmObject object) {
        checkInTransaction();
        records.remove(keyOf(object));
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }

    private static Object keyOf(RealmObject object) {
        for (Field field : object.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return object.getClass().getName() + ":" + valueOf(object, field.getName());
            }
        }
        // With no primary-key field the object itself is the key, so it is always added as a new
        // record. Realm's copyToRealmOrUpdate throws IllegalArgumentException for a class without
        // a primary key.
        return object;
    }

    static Object valueOf(RealmObject object, String fieldName) {
        try {
            Field field = object.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            return field.get(object);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Field not found: " + fieldName, e);
        }
    }
}
