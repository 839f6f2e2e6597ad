/*
 * Stand-in for Realm (Realm's native library cannot load on a JVM). Rows live in memory, shared
 * by every instance of one configuration; they are created and changed inside a transaction and
 * found by a field's value through where().
 */
package io.realm;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm {
    private static final Map<String, List<RealmObject>> stores = new HashMap<>();

    private final List<RealmObject> rows;
    private boolean inTransaction;
    private boolean closed;

    private Realm(List<RealmObject> rows) {
        this.rows = rows;
    }

    /**
     * Does nothing in this stub, unlike Realm's init, which loads the native library and sets up
     * the default configuration.
     */
    public static void init(Context context) {
    }

    public static synchronized Realm getInstance(RealmConfiguration configuration) {
        List<RealmObject> rows = stores.get(configuration.name);
        if (rows == null) {
            rows = new ArrayList<>();
            stores.put(configuration.name, rows);
        }
        return new Realm(rows);
    }

    public void beginTransaction() {
        checkOpen();
        if (inTransaction) {
            throw new IllegalStateException("A transaction is already in progress");
        }
        inTransaction = true;
    }

    public void commitTransaction() {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("No transaction in progress");
        }
        inTransaction = false;
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        checkOpen();
        if (!inTransaction) {
            throw new IllegalStateException("Objects can only be created inside a transaction");
        }
        try {
            E row = clazz.newInstance();
            synchronized (rows) {
                rows.add(row);
            }
            return row;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException(clazz.getName() + " cannot be created", e);
        }
    }

    /**
     * Copies the matching rows when called, so rows created afterwards are missed, whereas Realm
     * runs the query at findFirst.
     */
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        checkOpen();
        List<E> found = new ArrayList<>();
        synchronized (rows) {
            for (RealmObject row : rows) {
                if (clazz.isInstance(row)) {
                    found.add(clazz.cast(row));
                }
            }
        }
        return new RealmQuery<>(found);
    }

    public void close() {
        closed = true;
    }

    private void checkOpen() {
        if (closed) {
            throw new IllegalStateException("This Realm instance has already been closed");
        }
    }
}
