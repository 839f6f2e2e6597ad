/*
 * Stand-in for Realm's RealmObject (Realm's native library cannot load on a JVM): the base of
 * every stored row.
 */
package io.realm;

public abstract class RealmObject {
}
