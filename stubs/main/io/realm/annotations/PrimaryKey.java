// Stand-in for Realm's @PrimaryKey (the served Realm needs native libraries missing on
// Robolectric's JVM); kept at run time so the in-memory store can find the key field.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
