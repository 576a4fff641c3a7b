/*
 * A Fragment that acts as a screen of the base UI layer, tying a model of type M, a state machine
 * and an observer list to the Android lifecycle. onCreate builds the model by reflection and calls
 * _onCreate, and onCreateView inflates _getLayoutId(). onViewCreated wires swipe-to-dismiss when
 * the root is a PlatformWidgetGroupSwipe and swaps the owner-less bridge for one wrapping the
 * inflated View. It then marks the UI ready, calls _onCreateView, replays any deferred state and
 * notifies EVENT_PRIV_CREATE. Pause, resume and destroy are forwarded to the model, and state
 * requested before the UI is ready is held back until then.
 */
package com.fenberia.watch.libplatform.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.model.BaseModelI;
import com.fenberia.watch.libbase.resource.Res;
import com.fenberia.watch.libbase.system.Observable;
import com.fenberia.watch.libbase.system.ObservableI;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libbase.system.Statable;
import com.fenberia.watch.libbase.system.State;
import com.fenberia.watch.libbase.ui.BaseAppI;
import com.fenberia.watch.libbase.ui.BaseView;
import com.fenberia.watch.libbase.ui.view.BaseViewI;
import com.fenberia.watch.libbase.ui.view.BaseViewManagerI;
import com.fenberia.watch.libbase.ui.view.ErrorHandlerI;
import com.fenberia.watch.libbase.ui.widget.BaseWidgetGroupI;
import com.fenberia.watch.libplatform.ui.widget.PlatformWidgetGroupSwipe;

public class PlatformView<M extends BaseModelI> extends Fragment implements BaseViewI<M> {

    public final L.A TAG = new L.A(this, false);

    /**
     * Build in UI events
     */
    public static final int EVENT_PRIV_CREATE = 0x00005000;

    //model

    private Class<M> modelClazz;

    /**
     * Holds the current and previous state; setState reaches it only once the UI is ready.
     */
    private final Statable statable = new Statable(this);

    private final Observable observable = new Observable();

    private ErrorHandlerI errorHandler;

    private M model;

    /** inner attributes **/
    private com.fenberia.watch.libplatform.ui.PlatformView<BaseViewI> bridge;

    /**
     * Set in onViewCreated when the root view supports swipe dismissal; until then _dismissBySwipe
     * is only stored.
     */
    private boolean _isSwipe = false;
    private boolean _dismissBySwipe =  true;

    private Object arg = null;

    /**
     * The last state requested before the UI was ready; STATE_OFF means nothing is pending.
     */
    private int	iniState = State.STATE_OFF.getValue();

    private boolean _paused = false;
    private boolean _visible = false;
    private boolean _uiReady = false;

    //constructor
    public PlatformView(Class<M> modelClazz){

        // Starts with an owner-less bridge so id, visibility, alignment and listeners can be set
        // before the View exists; onViewCreated copies them into a bridge on the real View.
        bridge = new com.fenberia.watch.libplatform.ui.PlatformView<BaseViewI>(null);

        this.modelClazz = modelClazz;
    }

    public com.fenberia.watch.libplatform.ui.PlatformView<BaseViewI> getBridge() {
        return bridge;
    }

    /** error handler */
    public ErrorHandlerI getErrorHandler() {
        return errorHandler;
    }

    public void setErrorHandler(ErrorHandlerI errorHandler) {
        this.errorHandler = errorHandler;
    }

    /** model **/
    @Override
    public void setModel(M model){
        this.model = model;
    }

    public M getModel() {
        return model;
    }

    /** arg**/
    private Object getArg() {
        return arg;
    }

    private void setArg(Object arg) {
        this.arg = arg;
    }

    public void setModelClazz(Class<M> modelClazz) {
        this.modelClazz = modelClazz;
    }

    public boolean isUiReady(){
        return this._uiReady;
    }

    @Override
    public BaseAppI _getApplication(){
        // The host activity must be a PlatformViewManager; with no activity attached, null is
        // returned.
        PlatformViewManager activity = (PlatformViewManager)getActivity();
        if(activity==null){
            L.e(TAG, "_getApplication, activity = null");
            return null;
        }

        return activity._getApplication();
    }

    @Override
    public void _setArg(Object arg){
        this.setArg(arg);
    }

    @Override
    public Object _getArg(){
        return this.getArg();
    }

    @Override
    public boolean _isPaused(){ return _paused; }

    @Override
    public boolean _isVisible(){ return _visible; }
    @Override
    public void _setVisible(boolean visible){ this._visible = visible; }

    /**
     * dismissible state
     * @param dismissBySwipe
     */
    @Override
    public void _setDismissBySwipe(boolean dismissBySwipe){
        this._dismissBySwipe = dismissBySwipe;

        // Before onViewCreated the value is only stored, and it is applied there.
        if(!_isSwipe) return; //swipe not initialized

        // After onViewCreated the bridge's owner is the swipe root itself, so the cast holds
        // whenever _isSwipe is set.
        if(getBridge().getOwner()!=null)
            ((PlatformWidgetGroupSwipe)getBridge().getOwner()).setSwipeDismissible(dismissBySwipe);
    }

    @Override
    public boolean _isDismissBySwipe(){
        return this._dismissBySwipe;
    }

    @Override
    public void onLowMemory(){
        super.onLowMemory();

        logFull("onLowMemory");

        _onLowMemory(null);
    }

    @Override
    public boolean _canShowClock(){
        // By default the clock is not shown over this view; subclasses can return true.
        return false;
    }

    @Override
    public void onSaveInstanceState(final Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // Integer.MAX_VALUE marks values that were not available and only shows up in the log.
        int _savedStateId = Integer.MAX_VALUE;
        int _statePrev = Integer.MAX_VALUE, _stateCurr = Integer.MAX_VALUE;

        if(bridge!=null){
            _savedStateId = bridge.getId();

            _statePrev = getStatePrev();
            _stateCurr = getState();

            // Saved under fixed keys that onViewStateRestored reads back.
            outState.putInt("__VIEW_ID_KEY__", _savedStateId);
            outState.putInt("__VIEW_STATE_PREV_KEY__", _statePrev);
            outState.putInt("__VIEW_STATE_CURR_KEY__", _stateCurr);

        }

        logFull("onSaveInstanceState ["+_savedStateId+"/"+_statePrev+"/"+_stateCurr+"]");

        _onSaveInstance(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        int _statePrev = Integer.MAX_VALUE, _stateCurr = Integer.MAX_VALUE, _savedStateId = Integer.MAX_VALUE;
        if(savedInstanceState!=null){
            // Only the id is put back into the bridge; the two states are read for the log line,
            // and the whole bundle then goes to _onRestoreInstance.
            if(savedInstanceState.containsKey("__VIEW_ID_KEY__") && bridge!=null) {
               _savedStateId = savedInstanceState.getInt("__VIEW_ID_KEY__");
               bridge.setId(_savedStateId);
            }

            if(savedInstanceState.containsKey("__VIEW_STATE_PREV_KEY__")){
                _statePrev = savedInstanceState.getInt("__VIEW_STATE_PREV_KEY__");
            }

            if(savedInstanceState.containsKey("__VIEW_STATE_CURR_KEY__")){
                _stateCurr = savedInstanceState.getInt("__VIEW_STATE_CURR_KEY__");
            }
        }

        logFull("onViewStateRestored ["+_savedStateId+"/"+_statePrev+"/"+_stateCurr+"]");

        _onRestoreInstance(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        logFull("onCreateView ["+savedInstanceState+"]["+container+"]["+_getLayoutId()+"]");

        // createModel skips when a model exists, so this call does nothing after a successful
        // onCreate and otherwise tries again.
        createModel(_getApplication());

        // attachToRoot is false because the fragment manager adds the returned View to the
        // container itself.
        return inflater.inflate(_getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The bridge still has no owner here, so the logged visibility is the stored value.
        logFull("onViewCreated ["+getBridge().getVisibility()+"]["+savedInstanceState+"]");

        L.d(TAG, "onViewCreated.: "+getBridge().getVisibility());

        //initialize dismiss swipe
        if(getView() instanceof PlatformWidgetGroupSwipe) {
            PlatformWidgetGroupSwipe _swiper = (PlatformWidgetGroupSwipe) getView();
            _isSwipe = true;

            // Dismissing needs a drag of half the view width, for example 200 px on a 400 px view.
            // A value set before the view was created is applied here.
            _swiper.setSwipeDismissible(_dismissBySwipe);
            _swiper.setDismissMinDragWidthRatio(0.5f);

            //dismiss
            _swiper.getBridge().setSwipeGestureListener(new BaseView.SwipeGestureListener<BaseWidgetGroupI>(){
                // Lets OnSwipeStarted reach the outer listener once per gesture; a cancel or a
                // dismissal clears it.
                private boolean started = false;

                @Override
                public void OnSwipeStarted(BaseWidgetGroupI swipeView) {
                    if(!started && getBridge().getSwipeGestureListener()!=null)
                        getBridge().getSwipeGestureListener().OnSwipeStarted(PlatformView.this);

                    started = true;
                }

                @Override
                public void OnSwipeCanceled(BaseWidgetGroupI swipeView) {
                    if(getBridge().getSwipeGestureListener()!=null)
                        getBridge().getSwipeGestureListener().OnSwipeCanceled(PlatformView.this);

                    started = false;
                }

                @Override
                public void OnDismissed(BaseWidgetGroupI swipeView) {
                    // The outer listener is told first, then the view manager handles the
                    // dismissal through doOnBackPressed.
                    if(getBridge().getSwipeGestureListener()!=null)
                        getBridge().getSwipeGestureListener().OnDismissed(PlatformView.this);

                    ((PlatformViewManager)_getApplication()._getViewManager()).doOnBackPressed(false);

                    started = false;
                }

            });

        }

        // Replaces the owner-less bridge with one wrapping the inflated View and copies everything
        // set on the old one, so touch handling works from here on.
        bridge = new com.fenberia.watch.libplatform.ui.PlatformView<BaseViewI>(view, bridge);

        //default bg color
        getBridge().setBgColor(Res.read.color("main_view_bg"));

        // Set before _onCreateView and the state replay, so setState calls made from them go
        // straight to the state machine instead of being deferred.
        _uiReady = true;

        //view ready
        _onCreateView(savedInstanceState);

        // A deferred STATE_OFF is not replayed, since that value means nothing is pending.
        if(iniState!=State.STATE_OFF.getValue()) setState(iniState); //call after ui ready!

        /** notify view is ready to update **/
        this.notifyObservers(PlatformView.EVENT_PRIV_CREATE);

    }

    @Override
    public void onStart() {
        super.onStart();
        logFull("onStart");
    }


    @Override
    public void onPause(){
        super.onPause();

        logFull("onPause");

        // Set before _onPause so the hook already sees the view as paused; the model is paused
        // after the view's hook.
        _paused = true;

        _onPause(null);

        if(model!=null) model.onPause();
    }

    /**
     * resume after activity focus
     */
    @Override
    public void onResume(){
        super.onResume();

        logFull("onResume ["+isUiReady()+"]");

        // Cleared before _onResume; the model resumes after the view's hook.
        _paused = false;

        _onResume(null);

        if(model!=null) model.onResume();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        logFull("onCreate");

        // _onCreate is skipped only when model construction fails; a missing model class or
        // application does not count as failure.
        if(!createModel(_getApplication())) return;

        _onCreate(savedInstanceState);
    }

    /**
     * Returns false only when reflection cannot construct the model; with no class, no application
     * or an existing model it returns true and changes nothing. A new model gets onCreate(app) at
     * once.
     */
    public boolean createModel(BaseAppI app){
        logFull("createModel ["+modelClazz+"]");

        //create model if needed
        if(modelClazz == null) return true;
        if(app == null) return true;

        if(model!=null) return true; //skip already created

        try {
            // newInstance needs an accessible no-argument constructor on the model class.
            model = modelClazz.newInstance();
        }catch (Exception e){
            L.e(TAG, "cannot create model: "+e.getMessage()+", modelClazz: "+modelClazz+", for: "+getClass().getSimpleName());
            return false;
        }

        model.onCreate(app);
        return true;
    }

    public void _onShowImpl(){
        logFull("_onShowImpl");
        // Bridge visibility and the flag are set before _onShow, so the hook sees the view already
        // shown.
        getBridge().setVisibility(true);
        _setVisible(true);

        _onShow();
    }

    public void _onHideImpl(){
        logFull("_onHideImpl");
        getBridge().setVisibility(false);
        _setVisible(false);

        _onHide();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        logFull( "onAttach");
    }

    @Override
    public void onDetach() {

        super.onDetach();

        logFull( "onDetach");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        logFull( "onDestroyView");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        logFull("onDestroy");

        if(model!=null){
            model.onDestroy(_getApplication());
            // Cleared after onDestroy so a later createModel would build a fresh model.
            model = null;
        }

        _onDestroy(null);

        // Observers are removed last so _onDestroy can still notify them.
        removeAllObservers();
    }

    /**
     * Initial state - will be set after create call - after ui is ready
     */
    @Override
    public void setState(int stateValue, Result result){

        // Before the UI is ready only the latest value is kept and the Result is dropped; for
        // example, setState(A) then setState(B) leaves only B to apply in onViewCreated.
        if(!_uiReady){
            L.w(TAG, "ui not ready yet: "+stateValue);
            this.iniState = stateValue;

            return;
        }

        statable.setState(stateValue, result);
    }

    @Override
    public int getState() {
        return statable.getState();
    }

    @Override
    public int getStatePrev() {
        return statable.getStatePrev();
    }

    @Override
    public void notifyObservers(int event, Result result, Object data) {
        observable.notifyObservers(event, result, data);
    }

    @Override
    public void notifyObserversSafe(final int event, Result result, Object data) {
        observable.notifyObserversSafe(event, result, data);
    }


    @Override
    public void addObserver(ObservableI.Observer observer) {
        observable.addObserver(observer);
    }

    @Override
    public void removeObserver(ObservableI.Observer observer) {
        observable.removeObserver(observer);
    }

    @Override
    public void removeAllObservers() {
        observable.removeAllObservers();
    }

    @Override
    public BaseViewManagerI _getViewManager() {
        // The host activity must implement BaseViewManagerI for this cast.
        return (BaseViewManagerI) getActivity();
    }

}
