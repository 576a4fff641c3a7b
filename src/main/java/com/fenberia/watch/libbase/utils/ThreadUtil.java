/*
 * Reports the id of the current thread and the main thread id stored in InfoSystem, so callers can
 * compare the two.
 */
package com.fenberia.watch.libbase.utils;

import com.fenberia.watch.libbase.info.InfoSystem;

public class ThreadUtil {
    public static long GetThreadId() {
        return Thread.currentThread().getId();
    }

    public static long GetMainThreadId() {
        return InfoSystem.MainThreadId;
    }
}
