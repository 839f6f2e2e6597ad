/*
 * Stand-in for Realm's RealmConfiguration (Realm's native library cannot load on a JVM): names
 * the store that every Realm instance of this configuration shares.
 */
package io.realm;

public class RealmConfiguration {
    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
