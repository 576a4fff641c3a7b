/*
 * Throws a RuntimeException whenever it is called, so a caller can force a crash on purpose.
 */
package com.fenberia.watch.libbase.test;

public class TestUtil {
    public static void Crash() {
        throw new RuntimeException("TestUtil.Crash");
    }
}
