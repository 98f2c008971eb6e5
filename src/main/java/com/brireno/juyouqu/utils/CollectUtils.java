/*
 * Turns arrays into lists that the caller can grow or shrink.
 */
package com.brireno.juyouqu.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CollectUtils {

    /** A list (that may be changed) of the array's elements; empty for null. */
    public static <T> List<T> arrayToList(T[] array) {
        List<T> list = new ArrayList<T>();
        if (array != null) {
            // Copying out of Arrays.asList detaches the list from the array and lets its size
            // change.
            list.addAll(Arrays.asList(array));
        }
        return list;
    }
}
