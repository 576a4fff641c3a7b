/*
 * Marks a widget that groups other widgets; it adds nothing to BaseWidgetI.
 */
package com.fenberia.watch.libbase.ui.widget;

public interface BaseWidgetGroupI extends BaseWidgetI {
}
