/*
 * Marks fields with an optional column string, kept at runtime so reflection can read it.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PropertyObject {
    // Can be omitted when annotating a field.
    String column() default "";
}
