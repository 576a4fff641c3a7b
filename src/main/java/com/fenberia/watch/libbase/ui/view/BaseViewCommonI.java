package com.fenberia.watch.libbase.ui.view;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.system.ObservableI;
import com.fenberia.watch.libbase.system.Statable;
import com.fenberia.watch.libbase.ui.BaseView;

/**
 * What views and view managers share: the layout, the lifecycle hooks (empty by default) and the
 * input hooks (unhandled by default).
 */
public interface BaseViewCommonI extends ObservableI, Statable.Owner {
    /**
     * The layout to show; each view and view manager of the app gives its own.
     */
    default int _getLayoutId() {
        return 0;
    }

    BaseView getBridge();

    void removeAllObservers();

    default void logFull(String text) {
        L.d(getClass().getSimpleName(), text);
    }

    default void _onCreate(Object savedInstanceState) {
    }

    default void _onCreateView(Object savedInstanceState) {
    }

    default void _onResume(Object data) {
    }

    default void _onPause(Object data) {
    }

    default void _onDestroy(Object data) {
    }

    default void _onLowMemory(Object data) {
    }

    default void _onSaveInstance(Object outState) {
    }

    default void _onRestoreInstance(Object savedInstanceState) {
    }

    default boolean _onBackPressed(boolean isUserTriggered) {
        return false;
    }

    default boolean _onKeyPressed(int keyCode) {
        return false;
    }

    /**
     * System events: 1 rotary input (data: the scroll delta), 2 low memory, 3 and 4 navigate
     * next and previous, 100 and 101 ambient mode on and off.
     */
    default boolean _onSystemEvent(int eventId, Object data) {
        return false;
    }

    default boolean _onSystemEvent(int eventId) {
        return _onSystemEvent(eventId, null);
    }
}
