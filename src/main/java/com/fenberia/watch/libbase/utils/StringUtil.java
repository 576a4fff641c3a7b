/*
 * Wraps common String operations; most of them take null as an input value instead of failing on
 * it.
 */
package com.fenberia.watch.libbase.utils;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Null-safe string helpers.
 */
public class StringUtil {
    public static boolean IsEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean IsNotEmpty(String s) {
        return !IsEmpty(s);
    }

    public static boolean EqualsIgnoreCase(String a, String b) {
        // Two nulls are equal, and null is never equal to a non-null string.
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static String ToUpper(String s, Locale locale) {
        return s == null ? null : s.toUpperCase(locale);
    }

    public static String ToUpperFirst(String s) {
        if (IsEmpty(s)) {
            // Both null and "" are returned unchanged.
            return s;
        }

        // Uses the default locale; for example, "watch" becomes "Watch".
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }

    /**
     * Replaces every occurrence of the literal text what.
     */
    public static String ReplaceAll(String s, String what, String with) {
        return s.replace(what, with);
    }

    /**
     * Adds the parts of s between the literal separators to out.
     */
    public static void Split(String s, String separator, List<String> out) {
        // Pattern.quote makes the separator literal, so "a.b" split on "." gives "a" and "b"
        // instead of a regex match on every character; String.split drops trailing empty parts.
        out.addAll(Arrays.asList(s.split(Pattern.quote(separator))));
    }
}
