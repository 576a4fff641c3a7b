package com.fenberia.watch.libbase.ui.view;

import com.fenberia.watch.libbase.ui.BaseContextI;
import com.fenberia.watch.libbase.ui.BaseTextClockI;

/**
 * The view manager (an activity): it holds the views by id and switches between them.
 */
public interface BaseViewManagerI extends BaseContextI {
    /**
     * The action of the broadcast that makes the app's view managers finish.
     */
    static String GetOpExitName(String packageName) {
        return packageName + ".EXTRA_OP_EXIT";
    }

    boolean _runOnUiThread(Runnable run);

    void _switchToView(int id, Object arg);

    default void _switchToView(int id) {
        _switchToView(id, null);
    }

    default String buildViewTag(int id) {
        return "view_" + id;
    }

    default boolean _killProcessOnExit() {
        return false;
    }

    class BaseViewWrapper {
        public final int viewId;
        public BaseViewI view;
        public boolean created = false;

        public BaseViewWrapper(int viewId, BaseViewI view) {
            this.viewId = viewId;
            this.view = view;
        }
    }

    class Clock {
        public BaseTextClockI widget = null;
        public boolean visible = false;
    }
}
