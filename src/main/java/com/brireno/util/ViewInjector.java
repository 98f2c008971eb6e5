/*
 * Assigns views to a target's annotated fields, finding each by its annotation's id under a root
 * view or in an activity; both entry points share one reflective walk.
 */
package com.brireno.util;

import android.app.Activity;
import android.view.View;

import com.brireno.annonation.ViewById;

import java.lang.reflect.Field;

/**
 * 给带 @ViewById 的字段（含父类中的）赋上对应 id 的 View。不进入嵌套对象。
 */
public class ViewInjector {

    public static void initInjectedView(Object target, View root) {
        inject(target, root, null);
    }

    public static void initInjectedView(Object target, Activity activity) {
        inject(target, null, activity);
    }

    private static void inject(Object target, View root, Activity activity) {
        // Climbs superclasses and stops before Object, so inherited annotated fields are filled as
        // well.
        for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                ViewById viewById = field.getAnnotation(ViewById.class);
                if (viewById == null) {
                    continue;
                }
                // An id that is not found yields null, which is stored in the field as is.
                View view = root != null ? root.findViewById(viewById.id()) : activity.findViewById(viewById.id());
                try {
                    field.setAccessible(true);
                    field.set(target, view);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
