package io.realm;

/**
 * Stand-in for Realm's base of stored records.
 */
public abstract class RealmObject {
    Realm realm;

    public void removeFromRealm() {
        realm.remove(this);
        realm = null;
    }
}
