/*
 * Inflates a layout resource into a widget, attached to root or not, and can be observed.
 */
package com.fenberia.watch.libbase.ui;

import com.fenberia.watch.libbase.system.ObservableI;

public interface BaseViewInflaterI extends ObservableI {
    BaseViewI inflate(int resourceId, BaseViewI root, boolean attachToRoot);
}
