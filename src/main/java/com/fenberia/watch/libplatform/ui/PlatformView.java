/*
 * Wraps an Android View, the owner, so the base UI layer can set its id, visibility, alignment,
 * size, background and click state. The setters for id, visibility, alignment and clickable store
 * the value in a field first, then push it into the View when an owner exists. The matching
 * getters read the View back when there is one and fall back to the fields otherwise. Touches on
 * the owner go first to a GestureDetector, whose callbacks feed the click and generic gesture
 * listeners. When the view is clickable, the same touches are also turned into Event values for
 * the touch listener. The copy constructor lets a wrapper built without a View hand its stored
 * state to one built on the real View.
 */
package com.fenberia.watch.libplatform.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.system.Event;
import com.fenberia.watch.libbase.ui.BaseView;
import com.fenberia.watch.libbase.ui.BaseViewI;
import com.fenberia.watch.libbase.ui.widget.BaseWidgetI;

import java.io.InputStream;

public class PlatformView<C extends BaseViewI> extends BaseView<View, C> {

    public final boolean LOG_FULL = false;

    /**
     * Created by createGestureDetector; stays null when the owner or its context is null, and the
     * touch listener then skips it.
     */
    public GestureDetector gestureDetector;

    public PlatformView(View owner) {
        super(owner);

        if(owner!=null)
            TAG.setTag(owner.hashCode()+":"+owner.getClass().getSimpleName());

        // With no owner nothing is wired, neither gesture detector nor touch listener, so such an
        // instance only keeps values in its fields.
        if(owner==null) return;

        createGestureDetector(owner.getContext());

        /**touch listener**/
        owner.setOnTouchListener(new View.OnTouchListener(){

            // Bounds of the view in its parent's coordinates, captured on each ACTION_DOWN so
            // later moves can tell whether the finger left the view.
            private Rect rect; // Variable to store  coordinates of View

            @Override
            public boolean onTouch(View view, MotionEvent event) {

                /** 1st event (onGestureListener.onDown)**/
                if(gestureDetector!=null) {
                    // The detector sees every event, even when the view is not clickable, and its
                    // return value does not decide whether the event is consumed.
                    gestureDetector.onTouchEvent(event);
                }

                // Raw touch events reach the touch listener only when the view is clickable and a
                // listener is set.
                if(getClickable() && getTouchListener()!=null){
                    /** 2nd event **/

                    Event _evt = Event.EVENT_NONE;

                    int _action = event.getAction();

                    // ACTION_CANCEL is reported the same as ACTION_UP, and actions not listed,
                    // such as a second pointer going down, keep EVENT_NONE and are still passed
                    // on.
                    switch (_action){

                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            _evt = Event.EVENT_UP;
                            break;

                        case MotionEvent.ACTION_DOWN:
                            rect = new Rect(view.getLeft(), view.getTop(),
                                    view.getRight(), view.getBottom());

                            _evt = Event.EVENT_DOWN;

                            break;

                        // Event coordinates are relative to the view, so adding getLeft/getTop
                        // puts them in the same parent space as rect. For example, with left 100
                        // and width 50, rect spans x 100 to 150; getX 60 gives 160, which is
                        // outside, so the move is reported as EVENT_UP.
                        case MotionEvent.ACTION_MOVE:
                            _evt = Event.EVENT_MOVE;

                            //detect ACTION_CANCEL - out of view
                            if (!rect.contains(view.getLeft() + (int) event.getX(), view.getTop() + (int) event.getY())) {
                                //Cancel!
                                _evt = Event.EVENT_UP;
                            }

                            break;
                    }

                    getTouchListener().OnTouchEvent(PlatformView.this, _evt.getValue(), event);

                    // Returning true consumes the event so the View's own click handling does not
                    // run; the false below lets normal handling continue.
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Builds the detector on the owner's context: the first listener handles single tap and long
     * press, and the second one set below takes over double taps.
     */
    public final void createGestureDetector(Context context){

        if(context==null){
            L.w(TAG, "context = null");
            return;
        }

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // A single tap can fire both the click listener and the generic OnSingleTap; only
                // the latter's result decides whether the tap counts as handled.
                if(getClickable() && getClickListener()!=null){
                    getClickListener().OnClick(owner);
                }

                if(getClickable() && getGenericGestureListener()!=null){
                    //event handled
                    return getGenericGestureListener().OnSingleTap(owner);
                }

                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return super.onDoubleTapEvent(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            @Override
            public void onLongPress(MotionEvent e) {
                //fire only if clickable
                if(getClickable() && getGenericGestureListener()!=null){
                    // Long press goes only to the generic gesture listener, never to the click
                    // listener, and only while the view is clickable.
                    getGenericGestureListener().OnLongTap(owner);
                }

                super.onLongPress(e);
            }

            @Override
            public void onShowPress(MotionEvent e) {
                super.onShowPress(e);
            }

            @Override
            public boolean onDown(MotionEvent e) {
                return super.onDown(e);
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return super.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return super.onSingleTapConfirmed(e);
            }

            @Override
            public boolean onContextClick(MotionEvent e) {
                return super.onContextClick(e);
            }
        });

        // GestureDetector's constructor also registers the SimpleOnGestureListener as its
        // double-tap listener; this call replaces it, so double taps are routed to the listener
        // below.
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                //fire only if clickable
                if(getClickable() && getGenericGestureListener()!=null){

                    // A double tap is reported only when the view is clickable and a generic
                    // gesture listener exists; that listener's result becomes the detector's
                    // result.
                    return getGenericGestureListener().OnDoubleTap(owner);
                }

                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                return false;
            }

        });
    }

    /**
     * duplicate pre-existing view
     */
    public PlatformView(View owner, PlatformView other){
        // Runs the full owner setup first, so the setters below push the copied values into the
        // new owner as well as its fields.
        this(owner);

        if(other == null){
            L.e(TAG, "other = null");
            return;
        }

        // For id, visibility, alignment and clickable, each getter on other reads its owner when
        // it has one and its stored field otherwise. A wrapper built with a null owner therefore
        // passes on exactly what was set on it.
        this.setId(other.getId());

        this.setVisibility(other.getVisibility());

        this.setAlignment(other.getAlignment());

        this.setClickable(other.getClickable());

        this.setClickListener(other.getClickListener());

        this.setTouchListener(other.getTouchListener());

        this.setSwipeGestureListener(other.getSwipeGestureListener());

        this.setGenericGestureListener(other.getGenericGestureListener());
    }

    //===========================================================================

    /** Alignment **/
    @Override
    public void setAlignment(Alignment alignment){
        this._alignment = alignment;

        // The value is stored before the owner check so a wrapper without an owner still remembers
        // it for later copying.
        if(noOwner("setAlignment")) return;

        // Layout params of any type other than RelativeLayout's are left untouched.
        if( getOwner().getLayoutParams()!=null &&
                !(getOwner().getLayoutParams() instanceof RelativeLayout.LayoutParams)) return;

        RelativeLayout.LayoutParams _lay = (RelativeLayout.LayoutParams)getOwner().getLayoutParams();
        // Existing RelativeLayout params are also kept, so alignment is applied only when the
        // owner has no layout params yet.
        if(_lay!=null){
            return;
        }

        // FILL makes the view match its parent in both directions; CENTER wraps its content and
        // centres it in the parent.
        if(alignment == Alignment.FILL) {
            _lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }
        else if(alignment == Alignment.CENTER){
            _lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            _lay.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        else {
            // An unset or unknown alignment leaves the owner without layout params.
            L.e(TAG, "SetAlignment, invalid value: " + alignment);
            return;
        }

        getOwner().setLayoutParams(_lay);
        getOwner().requestLayout();
    }

    @Override
    public Alignment getAlignment(){
        // Both paths return the stored value, because alignment is kept only in the field and
        // never read from the View.
        if(noOwner("getAlignment")) return this._alignment;

        return this._alignment;
    }

    /** id **/
    @Override
    public void setId(int id) {
        this._id = id;

        if(noOwner("setId")) return;

        getOwner().setId(id);
    }

    /**
     * Size
     * @param w 0 - ignore
     * @param h 0 - ignore
     */
    @Override
    public void setSizePx(int w, int h) {
        // Size is not stored in a field, so without an owner the call has no effect.
        if(noOwner("setSizePx")) return;

        ViewGroup.LayoutParams _lp = getOwner().getLayoutParams();
        // Without params a full-width, wrap-height default is created first; for example,
        // setSizePx(200, 0) on such a view gives width 200 and keeps WRAP_CONTENT height.
        if(_lp==null) {
            _lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            getOwner().setLayoutParams(_lp);
        }

        // Zero or a negative value keeps the current dimension, so one side can be changed alone.
        if(w>0)
            _lp.width=w;

        if(h > 0)
            _lp.height=h;

        getOwner().requestLayout();
    }

    /**
     * Call after widget is created
     */
    public void addView(BaseWidgetI child, int viewId ){
        // The child's bridge must already wrap its View, and this owner must be a ViewGroup for
        // the cast to hold.
        if(noOwner("addView")) return;

        ViewGroup _parentView = (ViewGroup)getOwner();

        View _childView = (View)(child.getBridge().getOwner()) ;
        if(_childView==null){
            L.e("childView = null");
            return;
        }

        if(_parentView==null){
            L.e("parentView = null");
            return;
        }

        if(TAG.isEnabled()){
            L.d( _parentView.getClass().getSimpleName()+" ["+viewId+"] << "+ _childView.getClass().getSimpleName());
        }

        //refresh alignment
        try{
            // Reapplying the child's stored alignment gives it RelativeLayout params before it is
            // added, if it has none; a failure is logged and the child is still added.
            child.getBridge().setAlignment(child.getBridge().getAlignment());
        }catch (Exception e){
            L.ex(TAG, "set alignment error!", e);
        }

        // -1 adds the child to this view directly; any other id names a ViewGroup among the owner
        // or its descendants that receives the child.
        if(viewId == -1){
            _parentView.addView(_childView);
        }else {
            ViewGroup vUI = _parentView.findViewById(viewId);
            vUI.addView(_childView);
        }

    }

    /**
     * get actual View
     */
    public BaseViewI findView(int viewId){
        if(noOwner("findView")) return null;


        // The found View is cast to BaseViewI, so the id must belong to a view implementing that
        // interface; an id that is not found yields null.
        return (BaseViewI)getOwner().findViewById(viewId);
    }

    @Override
    public void setBgColor(int convertColor) {
        if(noOwner("setBgColor")) return;

        getOwner().setBackgroundColor(convertColor);
    }

    @Override
    public void setBgFromStream(InputStream isBg) {
        if(noOwner("setBg")) return;

        // The stream is decoded but not closed here, so closing it stays with the caller.
        Bitmap imgBM = BitmapFactory.decodeStream(isBg);
        BitmapDrawable bmd = new BitmapDrawable(imgBM);

        getOwner().setBackground(bmd);
    }

    @Override
    public int getId() {
        // Reads the View's id so changes made directly on it are seen; the stored id is only the
        // fallback.
        if(noOwner("getId")) return _id;

        return getOwner().getId();
    }

    @Override
    public void setClickable(boolean clickable) {

        this._clickable = clickable;

        if(noOwner("setClickable")) return;

        getOwner().setClickable(clickable);
    }

    @Override
    public boolean getClickable() {
        // Read from the View, which can differ from the stored field if the View's clickable flag
        // was changed directly.
        if(noOwner("getClickable")) return this._clickable;

        return getOwner().isClickable();
    }

    @Override
    public BaseViewI.Visibility getVisibility() {
        if(noOwner("getVisibility")) return this._visibility;

        int _ownerVis = getOwner().getVisibility();

        switch (_ownerVis){
            case View.VISIBLE:
                return BaseViewI.Visibility.VISIBLE;
            case View.INVISIBLE:
                return BaseViewI.Visibility.INVISIBLE;
            case View.GONE:
                return Visibility.GONE;
            // Any platform value outside the three known ones maps to GONE.
            default:
                L.e(TAG, "getVisibility: invalid value");
                return Visibility.GONE;
        }
    }

    @Override
    public void setVisibility(Visibility vis) {
        this._visibility = vis;

        if(noOwner("setVisibility")) return;

        switch (vis){
            case VISIBLE:
                // A fully transparent view would stay unseen after becoming VISIBLE, so alpha 0 is
                // raised to 1 first; other alpha values are kept.
                if(getOwner().getAlpha() == 0.0f){
                    L.w(TAG, "setVisibility - change alpha from 0");
                    getOwner().setAlpha(1.0f);
                }

                getOwner().setVisibility(View.VISIBLE);
                break;
            case INVISIBLE:
                getOwner().setVisibility(View.INVISIBLE);
                break;
            case GONE:
                getOwner().setVisibility(View.GONE);
                break;
        }//switch
    }
}
