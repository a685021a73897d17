/*
 * Stand-in for Crosswalk's process-wide preferences.
 */
package org.xwalk.core;

import java.util.HashMap;
import java.util.Map;

public class XWalkPreferences {
    private static final Map<String, Boolean> values = new HashMap<>();

    public static void setValue(String key, boolean enabled) {
        values.put(key, enabled);
    }

    public static boolean getValue(String key) {
        return Boolean.TRUE.equals(values.get(key));
    }
}
