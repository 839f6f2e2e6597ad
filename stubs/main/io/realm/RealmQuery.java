/*
 * Stand-in for Realm's RealmQuery (Realm's native library cannot load on a JVM): narrows the rows
 * of one class by a field's value.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final List<E> rows;

    RealmQuery(List<E> rows) {
        this.rows = rows;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> kept = new ArrayList<>();
        for (E row : rows) {
            Object fieldValue = read(row, fieldName);
            // A field that does not hold a String never matches and is silently skipped, whereas
            // Realm rejects such a field as a type mismatch.
            if (value == null ? fieldValue == null : value.equals(fieldValue)) {
                kept.add(row);
            }
        }
        return new RealmQuery<>(kept);
    }

    public E findFirst() {
        return rows.isEmpty() ? null : rows.get(0);
    }

    private static Object read(Object row, String fieldName) {
        for (Class<?> type = row.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field.get(row);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + row.getClass().getName());
    }
}
