package com.fenberia.watch.libbase.ui;

/**
 * Marks the platform's context (on Android an android.content.Context) that the base classes hand
 * back to the platform.
 */
public interface BaseContextI {
}
