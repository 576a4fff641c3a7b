package com.fenberia.watch.libbase.cons;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Request codes unique within the process.
 */
public class RequestUid {
    public static final AtomicInteger last = new AtomicInteger(1000);

    public static int Get() {
        return last.incrementAndGet();
    }
}
