package io.realm;

/**
 * Stand-in for Realm's queries: filters the stored records of one class by field values.
 */
public class RealmQuery<E extends RealmObject> {
    private final RealmResults<E> results = new RealmResults<>();

    RealmQuery(Iterable<RealmObject> records, Class<E> clazz) {
        for (RealmObject record : records) {
            if (clazz.isInstance(record)) {
                results.add(clazz.cast(record));
            }
        }
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        results.removeIf(record -> value == null ? Realm.valueOf(record, fieldName) != null
                : !value.equals(Realm.valueOf(record, fieldName)));
        return this;
    }

    public RealmResults<E> findAll() {
        // Returns a snapshot of the records stored when where() was called, whereas Realm's
        // results are live and follow later changes.
        RealmResults<E> copy = new RealmResults<>();
        copy.addAll(results);
        return copy;
    }

    public E findFirst() {
        return results.isEmpty() ? null : results.get(0);
    }
}
