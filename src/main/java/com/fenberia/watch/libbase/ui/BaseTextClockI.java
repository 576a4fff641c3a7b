/*
 * A clock widget that a caller can start and stop.
 */
package com.fenberia.watch.libbase.ui;

public interface BaseTextClockI {
    void _start();

    void _stop();
}
