package io.realm;

import java.util.ArrayList;

/**
 * Stand-in for Realm's query results: the matching records, in the order they were stored.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
