/*
 * Field annotation kept at run time, so reflection can read the view id it carries.
 */
package com.brireno.annonation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ViewById
{
    public int id();
}
