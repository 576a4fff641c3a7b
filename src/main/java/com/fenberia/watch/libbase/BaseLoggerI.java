/*
 * Contract for the logging backend that L forwards its messages to once SetImpl is called.
 */
package com.fenberia.watch.libbase;

public interface BaseLoggerI {
    void d(String text);
    void d(String tag, String text);
    void w(String tag, String text);
    void e(String text);
    void e(String tag, String text);
    void i(String tag, String text);
}
