package com.fenberia.watch.libbase.ui;

/**
 * A widget: it reaches its platform view through its bridge.
 */
public interface BaseViewI {
    enum Visibility {
        VISIBLE,
        INVISIBLE,
        GONE
    }

    BaseView getBridge();

    default BaseView b() {
        return getBridge();
    }
}
