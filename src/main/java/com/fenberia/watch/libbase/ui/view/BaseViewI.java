package com.fenberia.watch.libbase.ui.view;

import com.fenberia.watch.libbase.model.BaseModelI;
import com.fenberia.watch.libbase.ui.BaseAppI;

/**
 * A view of a view manager, with its model. The hooks at the end are for the watch app.
 */
public interface BaseViewI<M extends BaseModelI> extends BaseViewCommonI, com.fenberia.watch.libbase.ui.BaseViewI {
    void setModel(M model);

    BaseAppI _getApplication();

    BaseViewManagerI _getViewManager();

    void _setArg(Object arg);

    Object _getArg();

    boolean _isPaused();

    boolean _isVisible();

    void _setVisible(boolean visible);

    void _setDismissBySwipe(boolean dismissBySwipe);

    boolean _isDismissBySwipe();

    boolean _canShowClock();

    int getStatePrev();

    void removeObserver(Observer observer);

    default boolean _isMainView() {
        return false;
    }

    default void _onShow() {
    }

    default void _onHide() {
    }

    /**
     * The view is switched to again while it is shown.
     */
    default void _onUpdate(Object arg) {
    }
}
