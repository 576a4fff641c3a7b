package com.fenberia.watch.libbase.core;

import com.fenberia.watch.libbase.ui.BaseContextI;

/**
 * The app's core, created and opened by the app on create and closed on destroy.
 */
public interface BaseCoreI {
    void open(BaseContextI context);

    void close(BaseContextI context);
}
