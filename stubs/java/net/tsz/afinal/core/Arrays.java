package net.tsz.afinal.core;

import java.util.List;

/**
 * Stand-in for the afinal library (not served; see README): replaces its
 * {@code net.tsz.afinal.core.Arrays} (a copy of the platform's Arrays) with the one member the
 * app calls.
 */
public class Arrays {

    /**
     * A fixed-size list backed by the array.
     */
    public static <T> List<T> asList(T... array) {
        return java.util.Arrays.asList(array);
    }
}
