/*
 * A CoordinatorLayout that serves as a widget group in the base UI layer, exposing its own
 * PlatformView bridge and a _setup hook run from the constructor.
 */
package com.fenberia.watch.libplatform.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.ui.widget.BaseWidgetGroupI;
import com.fenberia.watch.libplatform.ui.PlatformView;

public class PlatformDialogView  extends CoordinatorLayout implements BaseWidgetGroupI {
    public final L.A TAG = new L.A(this, false);

    /**
     * Initialized after the CoordinatorLayout constructor returns and before _setup runs, so touch
     * and gesture handling are already installed when _setup runs.
     */
    public final PlatformView<BaseWidgetGroupI> bridge = new PlatformView<>(this);

    public PlatformDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // _setup is empty here, so subclasses override it to initialize once the bridge exists.
        _setup(context);
    }

    @Override
    public PlatformView<BaseWidgetGroupI> getBridge() {
        return bridge;
    }

    /**
     * post constructor, init...
     */
    public void _setup(Context context){

    }
}
