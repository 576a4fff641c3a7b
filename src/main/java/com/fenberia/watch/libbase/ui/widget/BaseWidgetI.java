/*
 * Marks a widget; it adds nothing to the bridged BaseViewI.
 */
package com.fenberia.watch.libbase.ui.widget;

import com.fenberia.watch.libbase.ui.BaseViewI;

public interface BaseWidgetI extends BaseViewI {
}
