/*
 * A global ALGORITHM_SECURE switch, true by default and changed through SetAlgorithmSecure.
 */
package com.fenberia.watch.libbase.utils;

public class AESUtil {
    public static boolean ALGORITHM_SECURE = true;

    public static void SetAlgorithmSecure(boolean secure) {
        ALGORITHM_SECURE = secure;
    }
}
