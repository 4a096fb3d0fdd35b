// Stand-in for Realm's RealmConfiguration (the served Realm needs native libraries missing on
// Robolectric's JVM): only the name matters, it picks the in-memory store.
package io.realm;

public class RealmConfiguration {

    final String name;

    private RealmConfiguration(String name) {
        this.name = name;
    }

    public static class Builder {
        private String name = "default.realm";

        public Builder name(String filename) {
            // Null or empty names are taken here; Realm throws IllegalArgumentException.
            this.name = filename;
            return this;
        }

        // One in-memory schema, no migrations: the version is not used
        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        // The store takes any model class, so modules are not used
        public Builder modules(Object baseModule, Object... additionalModules) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(name);
        }
    }
}
