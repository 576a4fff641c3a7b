/*
 * Wall-clock time in milliseconds since the Unix epoch.
 */
package com.fenberia.watch.libbase.utils;

public class TimeUtil {
    public static long GetTimestampMs() {
        return System.currentTimeMillis();
    }
}
