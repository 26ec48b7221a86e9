/*
 * Small string helpers: null-safe trimming, comma joining of trimmed elements, and a check for
 * HTML-special characters.
 */
package cn.edu.zenberel.common.util;

import java.util.Vector;

/**
 *          字符串工具类
 */
public final class StringUtils {

    public static String trimToEmpty(String str) {
        return (str == null) ? "" : str.trim();
    }

    /**
     * Returns "" for a null or empty vector; otherwise each element is trimmed and followed by a
     * comma and the last comma is cut off, so [" a", "b "] gives "a,b". Elements must be non-null.
     */
    public static String joinVector(Vector<String> vec) {
        String result = "";
        if (vec == null || vec.size() <= 0) {
            return result;
        }

        for (int i = 0; i < vec.size(); i++) {
            result += (vec.elementAt(i).toString().trim() + ",");
        }

        return result.substring(0, result.length() - 1);
    }

    /**
     * Joins the array the same way as joinVector: {"x ", " y", "z"} gives "x,y,z"; a null element
     * throws.
     */
    public static String joinArray(String[] tags) {
        String result = "";
        if (tags == null || tags.length <= 0) {
            return result;
        }

        for (int i = 0; i < tags.length; i++) {
            result += (tags[i].trim() + ",");
        }

        return result.substring(0, result.length() - 1);
    }

    public static boolean containsHtmlSpecialChars(String str) {
        boolean contains = false;
        if (str != null && str.length() > 0) {
            for (int i = 0; i <= str.length() - 1; i++) {
                // The break leaves only the switch, so scanning goes on after a match; the result
                // is true if any of < > & " appears, and false for null or empty input.
                switch (str.charAt(i)) {
                    case '<':
                    case '>':
                    case '&':
                    case '"':
                        contains = true;
                        break;
                }
            }

        }
        return contains;
    }
}
