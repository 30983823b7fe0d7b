/*
 * Stand-in for Realm's io.realm.annotations.PrimaryKey (Realm Java 2.x/3.x API), written for this
 * project from its callers; not Realm's code. Kept at run time: the in-memory store reads it to key
 * a model's objects.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
