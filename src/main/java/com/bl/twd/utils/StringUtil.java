/*
 * Null-tolerant emptiness checks: null and "" count as empty, while text of only spaces does not.
 */
package com.bl.twd.utils;

public class StringUtil {

    public static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotEmpty(String s) {
        return !isEmpty(s);
    }
}
