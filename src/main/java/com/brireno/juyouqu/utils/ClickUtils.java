/*
 * Detects repeated clicks by remembering, per view id, the time of the last click that was
 * accepted.
 */
package com.brireno.juyouqu.utils;

import java.util.HashMap;
import java.util.Map;

public class ClickUtils {

    private static Map<Integer, Long> clickTimeMap = new HashMap<>();

    public static boolean isReClick(Integer viewId) {
        // Only accepted clicks are recorded, so the 500 ms window runs from the last accepted
        // click: clicks at 0, 400 and 600 ms return false, true, false.
        if (clickTimeMap.get(viewId) != null && System.currentTimeMillis() - clickTimeMap.get(viewId) <= 500) {
            return true;
        } else {
            clickTimeMap.put(viewId, System.currentTimeMillis());
        }
        return false;
    }
}
