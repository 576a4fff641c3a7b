/*
 * Tests PlatformView, the bridge through which base-layer code drives an Android View. The bridge
 * turns touches into Event values for a TouchListener, detects taps, double taps and long presses
 * for click and gesture listeners, and applies id, visibility, alignment, size and background to
 * its view. A bridge without a view keeps these values, and the copy constructor applies most of
 * them to a new view. A dialog adds child widgets through its bridge, and the platform inflater
 * hands back inflated layouts as base views.
 */
package com.fenberia.watch.libplatform.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.fenberia.watch.example.R;
import com.fenberia.watch.libbase.system.Event;
import com.fenberia.watch.libbase.ui.BaseView;
import com.fenberia.watch.libbase.ui.BaseView.Alignment;
import com.fenberia.watch.libbase.ui.BaseViewI;
import com.fenberia.watch.libbase.ui.ViewInflater;
import com.fenberia.watch.libplatform.ui.dialog.PlatformDialogView;
import com.fenberia.watch.libplatform.ui.widget.PlatformWidgetGroupSwipe;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class BridgeTest extends AppTestBase {
    FrameLayout v;
    PlatformView<BaseViewI> b;
    final List<Object> log = new ArrayList<>();

    @Before
    public void view() {
        // A 100x100 layout puts x 10 and 20 inside the view and x 150 outside.
        v = new FrameLayout(app);
        v.layout(0, 0, 100, 100);
        b = new PlatformView<>(v);
    }

    void touch(long down, long at, int action, float x) {
        // y is fixed at 10 with no meta state; the event goes to whatever view v holds at call
        // time.
        v.dispatchTouchEvent(MotionEvent.obtain(down, at, action, x, 10, 0));
    }

    /**
     * Listeners add names to log, so assertions check the exact order gestures fired in; log.add
     * returns true, so each gesture reports itself handled.
     */
    void listenGestures(PlatformView<BaseViewI> on) {
        on.setClickable(true);
        on.setClickListener(x -> log.add("click"));
        on.setGenericGestureListener(new BaseView.GenericGestureListener() {
            public boolean OnSingleTap(Object x) { return log.add("tap"); }
            public boolean OnDoubleTap(Object x) { return log.add("double"); }
            public boolean OnLongTap(Object x) { return log.add("long"); }
        });
    }

    @Test
    public void touchesOfClickableViewReachTouchListener() {
        // Logs the Event value of each touch passed on.
        b.setTouchListener((view, event, data) -> log.add(event));
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, 10);
        // A view that isn't clickable passes no touches to the listener.
        assertTrue(log.isEmpty());
        b.setClickable(true);
        touch(t, t, MotionEvent.ACTION_DOWN, 10);
        touch(t, t + 10, MotionEvent.ACTION_MOVE, 20);
        touch(t, t + 20, MotionEvent.ACTION_MOVE, 150);
        touch(t, t + 30, MotionEvent.ACTION_UP, 150);
        // Down, move, up, up: the move to x 150 leaves the view and arrives as EVENT_UP, then the
        // real release is reported again.
        assertEquals(List.of(Event.EVENT_DOWN.getValue(), Event.EVENT_MOVE.getValue(), Event.EVENT_UP.getValue(),
                Event.EVENT_UP.getValue()), log);
    }

    @Test
    public void tapsAndDoubleTapsReachClickAndGestureListeners() {
        listenGestures(b);
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, 10);
        touch(t, t + 50, MotionEvent.ACTION_UP, 10);
        // The second down comes 150 ms after the first, within the usual 300 ms double-tap window,
        // so it reports "double" and no second click.
        touch(t + 150, t + 150, MotionEvent.ACTION_DOWN, 10);
        touch(t + 150, t + 200, MotionEvent.ACTION_UP, 10);
        assertEquals(List.of("click", "tap", "double"), log);
    }

    @Test
    public void longPressReachesGestureListener() {
        listenGestures(b);
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, 10);
        // Runs the main looper past the long-press timeout so the delayed long-press check fires;
        // the release after it adds no click or tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        touch(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10);
        assertEquals(List.of("long"), log);
    }

    @Test
    public void propertiesApplyToTheView() {
        b.setId(42);
        b.setVisibility(BaseViewI.Visibility.GONE);
        assertEquals(42, v.getId());
        assertEquals(View.GONE, v.getVisibility());
        // Alpha 0 shows that setVisibility(true) also restores full opacity.
        v.setAlpha(0);
        b.setVisibility(true);
        assertEquals(View.VISIBLE, v.getVisibility());
        assertEquals(1f, v.getAlpha(), 0);
        // A null alignment leaves the view without layout params.
        b.setAlignment(null);
        assertNull(v.getLayoutParams());
        // CENTER installs RelativeLayout params with CENTER_IN_PARENT, and FILL afterwards reuses
        // that same object.
        b.setAlignment(Alignment.CENTER);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) v.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, lp.getRules()[RelativeLayout.CENTER_IN_PARENT]);
        b.setAlignment(Alignment.FILL);
        assertSame(lp, v.getLayoutParams());
        // A width of 0 becomes WRAP_CONTENT while 120 stays as pixels.
        b.setSizePx(0, 120);
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, lp.width);
        assertEquals(120, lp.height);
        b.setBgColor(Color.RED);
        assertEquals(Color.RED, ((ColorDrawable) v.getBackground()).getColor());
    }

    @Test
    public void ownerlessBridgeKeepsValuesThatTheCopyApplies() {
        // With no view, setters store values on the bridge and getters read them back.
        PlatformView<BaseViewI> o = new PlatformView<>(null);
        BaseView.TouchListener touch = (x, e, d) -> {};
        o.setId(7);
        o.setVisibility(BaseViewI.Visibility.INVISIBLE);
        o.setAlignment(Alignment.CENTER);
        listenGestures(o);
        o.setTouchListener(touch);
        o.setSizePx(10, 10);
        o.setBgColor(Color.RED);
        assertEquals(7, o.getId());
        assertEquals(BaseViewI.Visibility.INVISIBLE, o.getVisibility());
        v = new FrameLayout(app);
        // The copy applies id, visibility, clickability, alignment and listeners to the new view,
        // but the background colour is not carried over.
        PlatformView<BaseViewI> c = new PlatformView<>(v, o);
        assertEquals(7, v.getId());
        assertEquals(View.INVISIBLE, v.getVisibility());
        assertTrue(v.isClickable());
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) v.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT]);
        assertSame(o.getClickListener(), c.getClickListener());
        assertSame(touch, c.getTouchListener());
        assertNull(v.getBackground());
        long t = SystemClock.uptimeMillis();
        touch(t, t, MotionEvent.ACTION_DOWN, 10);
        touch(t, t + 50, MotionEvent.ACTION_UP, 10);
        // v now holds the new view, so these touches reach the copied click and gesture listeners.
        assertEquals(List.of("click", "tap"), log);
    }

    @Test
    public void dialogViewTakesChildWidgetsThroughItsBridge() {
        PlatformDialogView d = new PlatformDialogView(app, null);
        PlatformWidgetGroupSwipe child = new PlatformWidgetGroupSwipe(app, null), inner = new PlatformWidgetGroupSwipe(app, null);
        // -1 adds to the dialog itself, and the child is given MATCH_PARENT width.
        d.getBridge().addView(child, -1);
        assertSame(d, child.getParent());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, child.getLayoutParams().width);
        child.setId(5);
        // 5 is the id just given to child, so inner is added inside that widget instead of the
        // dialog.
        d.getBridge().addView(inner, 5);
        assertSame(child, inner.getParent());
    }

    @Test
    public void inflaterGivesLayoutAsBaseView() {
        // Starting an activity installs the app's inflater, which ViewInflater.Get() then returns.
        start();
        assertTrue(ViewInflater.Get() instanceof PlatformInflater);
        assertTrue(ViewInflater.Get().inflate(R.layout.example_detail, null, false) instanceof PlatformWidgetGroupSwipe);
    }
}
