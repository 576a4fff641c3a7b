package com.fenberia.watch.libbase.ui;

import com.fenberia.watch.libbase.core.BaseCoreI;
import com.fenberia.watch.libbase.info.InfoApp;
import com.fenberia.watch.libbase.system.ObservableI;
import com.fenberia.watch.libbase.system.Statable;
import com.fenberia.watch.libbase.ui.view.BaseViewManagerI;

/**
 * The application: its set-up steps, and the hooks a watch app overrides.
 */
public interface BaseAppI<C extends BaseCoreI, V extends BaseViewManagerI> extends BaseContextI, ObservableI, Statable.Owner {
    void _init_fs();

    void _init_info();

    void _init_resources();

    void _init_core();

    void _deinit_core();

    void _deinit_tools();

    V _getViewManager();

    /**
     * The resources step needs the home folder (fs), the system language and the version (info).
     */
    default void _init() {
        _init_fs();
        _init_info();
        InfoApp.CheckVersion();
        _init_resources();
        _init_core();
    }

    default void _deinit() {
        _deinit_core();
        _deinit_tools();
    }

    default boolean _isLogToFile() {
        return false;
    }

    default void _onCreate() {
    }

    default void _onDestroy() {
    }
}
