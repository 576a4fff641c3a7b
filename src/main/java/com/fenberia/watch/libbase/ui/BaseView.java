/*
 * Holds the state that a widget shares with its platform view (the owner): the id, visibility,
 * alignment and clickable fields, plus four listener slots that platform subclasses read when they
 * forward input. Subclasses implement the abstract getters and setters against the owner. The
 * plain fields start as id -1, VISIBLE, FILL and not clickable. Each listener setter replaces its
 * slot, so only one listener of each kind is held at a time, and passing null clears it.
 */
package com.fenberia.watch.libbase.ui;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.resource.Res;

import java.io.InputStream;

/**
 * The bridge between a widget and its platform view (the owner). Values set while there is no
 * owner are kept in the _fields.
 */
public abstract class BaseView<V, C extends BaseViewI> implements BaseViewI {
    public enum Alignment {
        FILL,
        CENTER
    }

    public interface ClickListener {
        void OnClick(Object view);
    }

    public interface TouchListener {
        /**
         * @param event an Event value: EVENT_DOWN, EVENT_MOVE or EVENT_UP
         */
        void OnTouchEvent(BaseView view, int event, Object data);
    }

    public interface GenericGestureListener {
        boolean OnSingleTap(Object view);

        boolean OnDoubleTap(Object view);

        boolean OnLongTap(Object view);
    }

    public interface SwipeGestureListener<T> {
        void OnSwipeStarted(T view);

        void OnSwipeCanceled(T view);

        void OnDismissed(T view);
    }

    /**
     * This is the log tag for this instance; noOwner logs through it.
     */
    public final L.A TAG = new L.A(this, false);
    public final V owner;

    /**
     * It starts at -1, which is outside the 0-or-more range that view ids use.
     */
    public int _id = -1;
    public Visibility _visibility = Visibility.VISIBLE;
    public Alignment _alignment = Alignment.FILL;
    public boolean _clickable = false;

    public ClickListener clickListener = null;
    public TouchListener touchListener = null;
    public GenericGestureListener genericGestureListener = null;
    /**
     * The listener is typed with C so that swipe callbacks receive the widget type;
     * PlatformWidgetGroupSwipe passes itself.
     */
    public SwipeGestureListener<C> swipeGestureListener = null;

    public BaseView(V owner) {
        this.owner = owner;
    }

    public V getOwner() {
        return owner;
    }

    /**
     * Returns true and logs when owner is null, so a subclass can return early before it touches
     * the platform view; for example, noOwner("setId") logs "setId: no owner".
     */
    public boolean noOwner(String what) {
        if (owner == null) {
            L.d(TAG, what + ": no owner");
            return true;
        }

        return false;
    }

    @Override
    public BaseView getBridge() {
        // A BaseView is its own bridge, so b() called on it returns itself.
        return this;
    }

    public abstract BaseViewI findView(int viewId);

    /**
     * Looks the id up by name through Res.
     */
    public BaseViewI findView(String name) {
        // The name becomes an int id through Res.read, and the abstract findView(int) does the
        // actual lookup.
        return findView(Res.read.id(name));
    }

    public void setVisibility(boolean visible) {
        // true maps to VISIBLE and false to INVISIBLE, and never to GONE; GONE needs the
        // Visibility overload.
        setVisibility(visible ? Visibility.VISIBLE : Visibility.INVISIBLE);
    }

    public abstract void setVisibility(Visibility visibility);

    public abstract Visibility getVisibility();

    public abstract void setId(int id);

    public abstract int getId();

    public abstract void setAlignment(Alignment alignment);

    public abstract Alignment getAlignment();

    public abstract void setClickable(boolean clickable);

    public abstract boolean getClickable();

    public abstract void setSizePx(int w, int h);

    public abstract void setBgColor(int color);

    public abstract void setBgFromStream(InputStream stream);

    public ClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public TouchListener getTouchListener() {
        return touchListener;
    }

    public void setTouchListener(TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    public GenericGestureListener getGenericGestureListener() {
        return genericGestureListener;
    }

    public void setGenericGestureListener(GenericGestureListener genericGestureListener) {
        this.genericGestureListener = genericGestureListener;
    }

    public SwipeGestureListener<C> getSwipeGestureListener() {
        return swipeGestureListener;
    }

    public void setSwipeGestureListener(SwipeGestureListener<C> swipeGestureListener) {
        this.swipeGestureListener = swipeGestureListener;
    }
}
