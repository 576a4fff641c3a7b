/*
 * The constructor registers one SwipeDismissFrameLayout callback that forwards swipe start, swipe
 * cancel and dismiss to the bridge's swipe listener, passing this frame as the view. The listener
 * is read at each event, so it can be set or replaced after construction; while none is set, the
 * events are dropped.
 */
package com.fenberia.watch.libplatform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.wear.widget.SwipeDismissFrameLayout;

import com.fenberia.watch.libbase.ui.widget.BaseWidgetGroupI;
import com.fenberia.watch.libplatform.ui.PlatformView;

/**
 * A swipe-to-dismiss frame; its bridge's swipe listener hears the swipes.
 */
public class PlatformWidgetGroupSwipe extends SwipeDismissFrameLayout implements BaseWidgetGroupI {
    /**
     * The bridge is created with this frame as its owner, so it has an owner from the start and
     * noOwner never fires for it.
     */
    public final PlatformView<BaseWidgetGroupI> bridge = new PlatformView<>(this);

    public PlatformWidgetGroupSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);

        addCallback(new Callback() {
            @Override
            public void onSwipeStarted(@NonNull SwipeDismissFrameLayout layout) {
                if (bridge.getSwipeGestureListener() != null)
                    bridge.getSwipeGestureListener().OnSwipeStarted(PlatformWidgetGroupSwipe.this);
            }

            @Override
            public void onSwipeCanceled(@NonNull SwipeDismissFrameLayout layout) {
                if (bridge.getSwipeGestureListener() != null)
                    bridge.getSwipeGestureListener().OnSwipeCanceled(PlatformWidgetGroupSwipe.this);
            }

            @Override
            public void onDismissed(@NonNull SwipeDismissFrameLayout layout) {
                if (bridge.getSwipeGestureListener() != null)
                    bridge.getSwipeGestureListener().OnDismissed(PlatformWidgetGroupSwipe.this);
            }
        });
    }

    @Override
    public PlatformView<BaseWidgetGroupI> getBridge() {
        return bridge;
    }
}
