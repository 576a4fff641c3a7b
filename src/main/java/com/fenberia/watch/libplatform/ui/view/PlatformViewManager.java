/*
 * Hosts a set of fragment-based views inside one activity and switches between them, with the
 * shared Statable holding the id of the view on screen. onCreate registers an exit broadcast
 * receiver, attaches ambient support, inflates the layout, wraps its root in the bridge, calls
 * _onCreate, sets STATE_CREATE and parses the launch intent into _launchParams. onStart then calls
 * _onCreateView, which is expected to fill _views, and switches to the main view. Rotary scrolls,
 * stem keys, back presses and ambient changes go first to the manager's own hooks, and then to the
 * current view where the code forwards them. Permissions are requested one at a time through
 * doRequestPermissions and onRequestPermissionsResult, and activity results are republished to
 * observers.
 */
package com.fenberia.watch.libplatform.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.view.ViewConfigurationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.wear.ambient.AmbientModeSupport;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.cons.BaseDebug;
import com.fenberia.watch.libbase.cons.RequestUid;
import com.fenberia.watch.libbase.system.BaseData;
import com.fenberia.watch.libbase.system.DelayTask;
import com.fenberia.watch.libbase.system.Event;
import com.fenberia.watch.libbase.system.Observable;
import com.fenberia.watch.libbase.system.ObservableI;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libbase.system.Statable;
import com.fenberia.watch.libbase.system.State;
import com.fenberia.watch.libbase.test.TestUtil;
import com.fenberia.watch.libbase.ui.BaseAppI;
import com.fenberia.watch.libbase.ui.BaseTextClockI;
import com.fenberia.watch.libbase.ui.ViewInflater;
import com.fenberia.watch.libbase.ui.view.BaseViewCommonI;
import com.fenberia.watch.libbase.ui.view.BaseViewI;
import com.fenberia.watch.libbase.ui.view.BaseViewManagerI;
import com.fenberia.watch.libbase.ui.view.PermissionObserverI;
import com.fenberia.watch.libbase.utils.StringUtil;
import com.fenberia.watch.libplatform.R;
import com.fenberia.watch.libplatform.ui.PlatformApp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * Abstract activity that calls hooks such as _getLayoutId, _onCreate, _onCreateView, _onPause,
 * _onResume, _onSaveInstance and _onSystemEvent at fixed points of the activity lifecycle;
 * getAmbientCallback hands AmbientModeSupport the single ambientCallback instance.
 */
public abstract class PlatformViewManager extends FragmentActivity implements BaseViewManagerI, BaseViewCommonI, AmbientModeSupport.AmbientCallbackProvider {

    public final L.A TAG = new L.A(this, false);
    /**
     * onActivityResult publishes to these observers, and onDestroy removes all of them.
     */
    public final Observable observable = new Observable();
    /**
     * Holds the current and previous state; once a view switch has run, the current state is that
     * view's id, so a value of zero or more means a view is shown.
     */
    public final Statable statable = new Statable(this);
    /**
     * Rebuilt for each handled intent: values are a String, or a List<String> for comma-separated
     * query values. Cleared on every intent that lacks MOVE_TO_FRONT, and again on destroy.
     */
    public final HashMap<String, Object> _launchParams = new HashMap<>();
    /**
     * permsRequestedIni keeps the full original request, permsRequested is the queue that shrinks
     * by one per step, and permsGranted collects the granted names; the final report compares the
     * sizes of the first and last lists.
     */
    public final List<String> permsRequestedIni = new ArrayList<>();
    public final List<String> permsRequested = new ArrayList<>();
    public final List<String> permsGranted = new ArrayList<>();
    /**
     * Taken once from RequestUid.Get when the class loads; onRequestPermissionsResult ignores
     * results that carry any other code.
     */
    public static final int PERMISSION_REQUEST = RequestUid.Get();

    /**
     * Wraps the view_root_root_id root; it stays null until onCreate has set the content view.
     */
    public com.fenberia.watch.libplatform.ui.PlatformView<BaseViewI> bridge;
    /**
     * Last horizontal and vertical rotary scroll amounts; doRotationEvent compares the sign of
     * deltaH with the next event to detect a change of direction.
     */
    public double deltaH = 0.0;
    public double deltaV = 0.0;

    @Override
    public com.fenberia.watch.libplatform.ui.PlatformView<BaseViewI> getBridge() {
        return bridge;
    }

    /* PERMISSIONS
     * -------------------------------------------------------------------------------------------- */
    public PermissionObserverI permissionObserver = null;

    /**
     * The application must implement BaseAppI; onCreate and onDestroy further cast it to
     * PlatformApp.
     */
    public BaseAppI _getApplication() {
        return (BaseAppI) getApplication();
    }

    /**
     * Sets whether the current view may be dismissed by swiping.
     */
    public void _setDismissBySwipe(boolean dismissBySwipe) {
        this._dismissBySwipe = dismissBySwipe;
    }

    /**
     * Returns true once runOnUiThread returns without throwing; the runnable runs at once if
     * already on the UI thread, otherwise it is posted.
     */
    @Override
    public boolean _runOnUiThread(Runnable run) {
        try {
            runOnUiThread(run);
            return true;
        } catch (Exception e) {
            L.e(TAG, "_runOnUiThread: " + e.getMessage());
            return false;
        }
    }

    /**
     * Lsr and permsReq are read only when isIni is true; the continuation from
     * onRequestPermissionsResult passes nulls. Example: a request for [A, B] asks for A; if A is
     * granted the continuation asks for B; if B is denied the queue is empty and the observer gets
     * false, [A, B], [A].
     */
    public final void doRequestPermissions(PermissionObserverI lsr, List<String> permsReq, boolean isIni) {
        if (isIni) {
            permissionObserver = lsr;

            permsRequested.clear();
            permsRequested.addAll(permsReq);
            permsRequestedIni.clear();
            permsRequestedIni.addAll(permsReq);
            permsGranted.clear();
        }

        // An empty queue ends the sequence: the result is true only when every originally
        // requested permission landed in permsGranted.
        if (permsRequested.isEmpty()) {
            if (permissionObserver != null) {
                permissionObserver.OnPermissionChange(permsRequestedIni.size() == permsGranted.size(), permsRequestedIni, permsGranted);
            }
        }
        else {
            // Pops the head of the queue before asking, so each permission is asked about at most
            // once per sequence.
            String permR = permsRequested.get(0);
            permsRequested.remove(0);

            // If the observer returns true from OnPermissionInfoRequest, the popped permission is
            // not requested here; a later call with isIni false resumes with the next queued
            // permission.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permR)) {
                L.w(TAG, "should show explanation for: " + permR);
                if (permissionObserver != null && permissionObserver.OnPermissionInfoRequest(permR)) {
                    return;//wait for the answer!
                }
            }
            // The answer arrives asynchronously in onRequestPermissionsResult under
            // PERMISSION_REQUEST.
            ActivityCompat.requestPermissions(this, new String[]{permR}, PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        logFull("onRequestPermissionsResult");

        // Codes from other requests are passed only to super.
        if (requestCode != PERMISSION_REQUEST) {
            return;
        }
        // Boxes the results so index i pairs each permission with its grant result; only granted
        // ones are recorded.
        List<String> permissionsL = Arrays.asList(permissions);
        List<Integer> permissionsG = Arrays.stream(grantResults).boxed().collect(Collectors.toList());
        for (int i = 0; i < permissionsL.size(); i++) {
            if (permissionsG.get(i) == PackageManager.PERMISSION_GRANTED) {
                permsGranted.add(permissionsL.get(i));
            }
        }
        // Continues the sequence with the next queued permission, or reports the result if the
        // queue is empty.
        doRequestPermissions(null, null, false);
    }

    /* APPLICATION
     * -------------------------------------------------------------------------------------------- */
    public final Map<Integer, BaseViewWrapper> _views = new HashMap<>();
    /**
     * The widget is looked up in onStart; the widget is started in onResume and stopped in onPause
     * only when it exists and visible is true.
     */
    public final Clock clock = new Clock();

    public boolean orientationChangeEnabled = false;
    /**
     * onDestroy disables orientationChangeListener only when this flag is true and the listener is
     * non-null.
     */
    public boolean orientationChangeSupported = false;

    /**
     * Set in onCreate when a saved bundle exists; together with isFirstSwitchView, it makes the
     * first _switchToView after recreation hide restored non-main views once.
     */
    public boolean isRecreate = false;
    public boolean isFirstSwitchView = true;
    /**
     * True from onSaveInstanceState until onRestart or onRestoreInstanceState; while it is set,
     * _switchToView does not add fragments, because committing a transaction after state is saved
     * throws IllegalStateException.
     */
    public boolean isSavedInstance = false;

    public BroadcastReceiver exitReceiver = null;
    public OrientationEventListener orientationChangeListener = null;
    public AmbientModeSupport.AmbientController ambientController = null;
    public final AmbientCallback ambientCallback = new AmbientCallback();

    @Override
    public AmbientModeSupport.AmbientCallback getAmbientCallback() {
        return ambientCallback;
    }

    /**
     * Runs before super.onCreate and receives the saved bundle on recreation, otherwise null.
     */
    public void onCreatePre(Object savedInstanceState) {
        logFull("onCreatePre [" + savedInstanceState + "]");
    }

    /**
     * Runs before super.onDestroy and receives null when the activity is finishing, otherwise this
     * activity.
     */
    public void onDestroyPre(Object nonConfigurationInstance) {
        logFull("onDestroyPre [" + nonConfigurationInstance + "]");
    }

    /**
     * Order matters: the application hears about recreation before super.onCreate, the bridge
     * needs the content view, and the intent is parsed only after _onCreate and STATE_CREATE.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        logFull("onCreate [" + savedInstanceState + "]");
        isRecreate = savedInstanceState != null;
        onCreatePre(isRecreate ? savedInstanceState : null);

        PlatformApp app = ((PlatformApp) _getApplication());
        // doRecreate runs only on recreation and doCreate only on a fresh start, so the
        // application receives exactly one of the two per creation.
        if (isRecreate) {
            app.doRecreate(this);
        }

        logFull("onCreate, call super...");
        super.onCreate(savedInstanceState);

        // The action name is derived from the package name; any broadcast with that action
        // finishes this activity.
        String opExitName = BaseViewManagerI.GetOpExitName(getPackageName());
        L.e(TAG, "opExitName: " + opExitName);
        exitReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(opExitName)) {
                    L.e(TAG, "EXTRA_OP_EXIT");
                    finish();
                }
            }
        };
        // Registered on every creation and unregistered in onDestroy, so each activity instance
        // holds one registration.
        this.registerReceiver(exitReceiver, new IntentFilter(opExitName));

        ambientController = AmbientModeSupport.attach(this);

        if (!isRecreate) {
            app.doCreate(this);
        }

        // Adds a new observer to the shared ViewInflater on every creation; its events are passed
        // to onNewEvent_Inflater, which only logs them.
        ViewInflater.Get().addObserver(new ObservableI.Observer() {
            @Override
            public void OnNewEvent(Object source, int event, Result result, Object data) {
                onNewEvent_Inflater(event, result, data);
            }
        });

        logFull("onCreate, set content...");
        // The layout must contain view_root_root_id and view_root_container_id; onStart also looks
        // up a clock view by its id name through the bridge.
        setContentView(_getLayoutId());

        this.bridge = new com.fenberia.watch.libplatform.ui.PlatformView<>(findViewById(R.id.view_root_root_id));

        logFull("onCreate, set state...");
        _onCreate(savedInstanceState);

        // onStart checks for this state before building views.
        setState(State.STATE_CREATE);

        logFull("onCreate, handle intent...");
        // Passes ini as true; the first intent is always parsed, even a launcher intent, unlike in
        // onNewIntent.
        handleIntent(getIntent(), true);
    }

    @Override
    public void onDestroy() {
        if (orientationChangeSupported) {
            if (orientationChangeListener != null) {
                orientationChangeListener.disable();
            }
        }
        // Gets the same null-when-finishing argument as _onDestroy.
        onDestroyPre(isFinishing() ? null : this);
        super.onDestroy();
        // Matches the registration made in onCreate.
        if (exitReceiver != null) {
            unregisterReceiver(exitReceiver);
            exitReceiver = null;
        }

        logFull("onDestroy [" + isFinishing() + "]");

        PlatformApp app = ((PlatformApp) _getApplication());

        // Detaches observers from each hosted view and clears the references before the map is
        // emptied.
        for (BaseViewWrapper viewWrapper : _views.values()) {
            viewWrapper.view.removeAllObservers();
            viewWrapper.view = null;
        }
        _views.clear();
        _launchParams.clear();

        _onDestroy(isFinishing() ? null : this);

        // doDestroy runs only for a real finish, not for a configuration-change destroy, which
        // mirrors doCreate and doRecreate in onCreate.
        if (isFinishing()) {
            app.doDestroy(this);
        }

        removeAllObservers();

        // When _killProcessOnExit returns true, the whole process is ended after cleanup.
        if (_killProcessOnExit()) {
            _killProcess();
        }
    }

    /**
     * Any exception from killProcess is swallowed.
     */
    public void _killProcess() {
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return super.onCreateView(name, context, attrs);
    }

    /**
     * Only rotary-encoder scroll events go to doRotationEvent, whose result decides whether the
     * event is consumed; all others go to super.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_SCROLL &&
                event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {
            return doRotationEvent(event);
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Only logs the new orientation; no view is rebuilt here.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        L.w(TAG, "onConfigurationChanged: " + newConfig);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                L.d(TAG, "Portrait");
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                L.d(TAG, "Landscape");
                break;
        }
    }

    /**
     * Both factors negate AXIS_SCROLL. Example: deltaH starts at 0.0; an event yielding +64 has
     * signum 1, which differs from signum(0)=0, so it is stored and false is returned. The next
     * +64 matches and is sent as system event 1 with 64. The first event after a reversal is
     * always dropped. deltaV is stored but not read here.
     */
    public boolean doRotationEvent(MotionEvent event) {
        final double scrollFactorHor = -event.getAxisValue(MotionEvent.AXIS_SCROLL) * ViewConfigurationCompat.getScaledHorizontalScrollFactor(ViewConfiguration.get(this), this);
        final double scrollFactorVer = -event.getAxisValue(MotionEvent.AXIS_SCROLL) * ViewConfigurationCompat.getScaledVerticalScrollFactor(ViewConfiguration.get(this), this);
        boolean changeDir = Math.signum(deltaH) != Math.signum(scrollFactorHor);
        deltaH = scrollFactorHor;
        deltaV = scrollFactorVer;
        // Infinite scroll factors are never dispatched.
        if (changeDir || Double.isInfinite(scrollFactorHor)) {
            return false;
        }
        else {
            // system event 1: rotary rotation
            return doOnSystemEvent(1, deltaH);
        }
    }

    /**
     * The manager's hook has priority; the current view receives the event only if the hook
     * returns false. The result is false if neither handles it or no view is current.
     */
    public final boolean doOnSystemEvent(int eventId, Object data) {
        if (_onSystemEvent(eventId, data)) {
            return true;
        }
        else {
            return _getCurrentView() != null && _getCurrentView()._onSystemEvent(eventId, data);
        }
    }

    /**
     * Only the first press counts (repeat count 0); the listed keys return _onKeyPressed's result
     * and skip super, while repeats and unknown keys fall through to super.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getRepeatCount() == 0) { // single key hit
            if (keyCode == KeyEvent.KEYCODE_STEM_1) {
                L.w(TAG, "KEYCODE_STEM_1");
                return _onKeyPressed(keyCode);
            }
            else if (keyCode == KeyEvent.KEYCODE_STEM_2) {
                L.w(TAG, "KEYCODE_STEM_2");
                return _onKeyPressed(keyCode);
            }
            else if (keyCode == KeyEvent.KEYCODE_STEM_3) {
                L.w(TAG, "KEYCODE_STEM_3");
                return _onKeyPressed(keyCode);
            }
            else if (keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
                L.w(TAG, "KEYCODE_STEM_PRIMARY");
                return _onKeyPressed(keyCode);
            }
            else if (keyCode == KeyEvent.KEYCODE_NAVIGATE_NEXT) {
                L.w(TAG, "KEYCODE_NAVIGATE_NEXT");
                // Calls the one-argument hook with id 3 before key handling and ignores its
                // result; it does not go through doOnSystemEvent. NAVIGATE_PREVIOUS does the same
                // with id 4.
                _onSystemEvent(3);
                return _onKeyPressed(keyCode);
            }
            else if (keyCode == KeyEvent.KEYCODE_NAVIGATE_PREVIOUS) {
                L.w(TAG, "KEYCODE_NAVIGATE_PREVIOUS");
                _onSystemEvent(4);
                return _onKeyPressed(keyCode);
            }
            else if (keyCode == KeyEvent.KEYCODE_WAKEUP) {
                L.w(TAG, "KEYCODE_WAKEUP");
                return _onKeyPressed(keyCode);
            }
            else if (keyCode == KeyEvent.KEYCODE_POWER) {
                L.w(TAG, "KEYCODE_POWER");
                return _onKeyPressed(keyCode);
            }
            else {
                L.w(TAG, "KEYCODE_UNKNOWN: " + keyCode);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    /* EVENTS
     * -------------------------------------------------------------------------------------------- */
    @Override
    public boolean _onBackPressed(boolean isUserTriggered) {
        return BaseViewCommonI.super._onBackPressed(isUserTriggered);
    }

    /**
     * If the hook declines, the current view is made invisible and the activity finishes; either
     * way the result is true.
     */
    public boolean doOnBackPressed(boolean isUserTriggered) {
        if (_onBackPressed(isUserTriggered)) {
            return true;
        }
        else {
            if (_getCurrentView() != null) {
                _getCurrentView().b().setVisibility(com.fenberia.watch.libbase.ui.BaseViewI.Visibility.INVISIBLE);
            }
            finish();
            return true;
        }
    }

    /**
     * doOnBackPressed always returns true, so super.onBackPressed is never reached.
     */
    @Override
    public void onBackPressed() {
        logFull("onBackPressed");
        if (doOnBackPressed(true)) {
            return;
        }
        super.onBackPressed();
    }

    /* LIFECYCLE
     * -------------------------------------------------------------------------------------------- */
    @Override
    public void onStart() {
        super.onStart();
        logFull("onStart");
        // onCreate leaves the state at STATE_CREATE and a view switch replaces it with a view id,
        // so this check decides whether the views are set up again on this start.
        if (isStateNotPerm(TAG, "onStart", State.STATE_CREATE)) {
            return;
        }

        // _onCreateView is expected to fill _views; otherwise _switchToIniView only logs a
        // warning.
        _onCreateView(null);

        // Find the clock view
        clock.widget = (BaseTextClockI) getBridge().findView("view_root_clock_widget_id");
        // The clock starts hidden, so onPause and onResume leave the widget alone until a view
        // marks it visible.
        clock.visible = false;

        _switchToIniView();
    }

    /**
     * Selects the main view through id -1 and switches to it with no argument.
     */
    public final void _switchToIniView() {
        if (_views.size() > 0) {
            BaseViewWrapper vWrapper = _getViewWrapper(-1);
            if (vWrapper == null) {
                L.w(TAG, "main view not found");
            }
            else {
                _switchToView(vWrapper.viewId);
            }
        }
        else {
            L.w(TAG, "no views, set first view manually!");
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        logFull("onStop");
    }

    /**
     * Reads the state as a view id; a negative state means no view is current and null is
     * returned.
     */
    public BaseViewI _getCurrentView() {
        if (getState() >= 0) {
            return _getPlatformView(getState());
        }
        L.e(TAG, "_getCurrentView = null");
        return null;
    }

    /**
     * _paused is set in onPause and cleared in onResume; _dismissBySwipe is replaced on every
     * switch to a different view.
     */
    public boolean _paused = false;
    public boolean _visible = false;
    public boolean _dismissBySwipe = true;

    @Override
    public void onPause() {
        super.onPause();

        logFull("onPause");

        _paused = true;

        _onPause(null);

        // Stops the clock only if it was found and marked visible; onResume restarts it under the
        // same condition.
        if (clock.widget != null && clock.visible) {
            clock.widget._stop();
        }

        // With this debug flag on, every pause schedules TestUtil.Crash on the main thread 5000 ms
        // later.
        if (BaseDebug.DEBUG_BASE_TEST_DESTROY_VIEW_MANAGER_ON_PAUSE) {
            L.debug(this, "DEBUG_BASE_TEST_DESTROY_VIEW_MANAGER_ON_PAUSE");
            new DelayTask("DEBUG_BASE_TEST_DESTROY_VIEW_MANAGER_ON_PAUSE", 5000L, new Runnable() {
                @Override
                public void run() {
                    TestUtil.Crash();
                }
            }).setUseMainThread(true).start();
        }
    }

    /**
     * A launcher MAIN intent is ignored so that relaunching from the launcher keeps the current
     * params; any other intent is parsed with ini false.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        logFull("onNewIntent");
        if (intent == null) {
            L.w(TAG, "intent = null");
        }
        else {
            boolean launcher = intent.hasCategory(Intent.CATEGORY_LAUNCHER);
            String actionStr = intent.getAction();
            boolean isMain = StringUtil.EqualsIgnoreCase(actionStr, Intent.ACTION_MAIN);
            L.w(TAG, "actionStr: " + actionStr + ", launcher: " + launcher + ", main: " + isMain);
            if (launcher && isMain) {
                L.w(TAG, "ignore intent - launcher");
            }
            else {
                handleIntent(intent, false);
            }
        }
    }

    /**
     * A MOVE_TO_FRONT extra skips parsing and keeps the existing _launchParams. Otherwise the map
     * is cleared, query params are read first and standard extras second, so an extra overwrites a
     * query key of the same name, and then _onLaunchReq runs.
     */
    public final void handleIntent(Intent intent, boolean ini) {
        L.d(TAG, "handleIntent = " + intent);
        if (intent == null) {
            L.w(TAG, "handleIntent, intent = null");
        }
        else if (intent.hasExtra("MOVE_TO_FRONT")) {
            handleIntentMoveToFront(intent);
        }
        else {
            _launchParams.clear();
            handleIntentQuery(intent);
            handleIntentOther(intent);
            _onLaunchReq();
        }
    }

    /**
     * Maps standard intent actions and extras to fixed keys: SEND or PICK become EXTRA_OP, the
     * stream URI is stored as a string, and the package name, subject, text and MIME type become
     * EXTRA_APP_ID, EXTRA_TITLE, EXTRA_MESSAGE and EXTRA_TYPE.
     */
    public final void handleIntentOther(Intent intent) {
        L.d(TAG, "handleIntentOther");

        if (StringUtil.EqualsIgnoreCase(intent.getAction(), Intent.ACTION_SEND)) {
            _launchParams.put("EXTRA_OP", "EXTRA_OP_SEND");
        }
        else if (StringUtil.EqualsIgnoreCase(intent.getAction(), Intent.ACTION_PICK)) {
            _launchParams.put("EXTRA_OP", "EXTRA_OP_PICK");
        }

        if (intent.hasExtra(Intent.EXTRA_STREAM)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            _launchParams.put("EXTRA_STREAM", uri.toString());
        }

        if (intent.hasExtra(Intent.EXTRA_PACKAGE_NAME)) {
            _launchParams.put("EXTRA_APP_ID", intent.getStringExtra(Intent.EXTRA_PACKAGE_NAME));
        }

        if (intent.hasExtra(Intent.EXTRA_SUBJECT)) {
            _launchParams.put("EXTRA_TITLE", intent.getStringExtra(Intent.EXTRA_SUBJECT));
        }

        if (intent.hasExtra(Intent.EXTRA_TEXT)) {
            _launchParams.put("EXTRA_MESSAGE", intent.getStringExtra(Intent.EXTRA_TEXT));
        }

        if (intent.getType() != null) {
            _launchParams.put("EXTRA_TYPE", intent.getType());
        }
    }

    /**
     * Only logs; the params are left as they were by the previous intent.
     */
    public final void handleIntentMoveToFront(Intent intent) {
        L.d(TAG, "handleIntentMoveToFront");
    }

    /**
     * Example: a data URI with query ids=1,2&name=a stores ids as the list from StringUtil.Split
     * on commas and name as the String "a"; keys whose value is null are skipped.
     */
    public final void handleIntentQuery(Intent intent) {
        L.d(TAG, "handleIntentQuery");
        Uri uri = intent.getData();
        if (uri == null) {
            L.w(TAG, "handleIntentQuery, uri = null");
        }
        else {
            Set<String> queryParameterNames = uri.getQueryParameterNames();
            for (String key : queryParameterNames) {
                String value = uri.getQueryParameter(key);
                if (value != null) {
                    if (value.contains(",")) {
                        List<String> vals = new ArrayList<>();
                        StringUtil.Split(value, ",", vals);
                        _launchParams.put(key, vals);//List
                        L.i(TAG, "handleIntentQuery, key.: " + key + ", values: " + vals.size());
                    }
                    else {
                        _launchParams.put(key, value);//String
                        L.i(TAG, "handleIntentQuery, key..: " + key + ", value: " + value);
                    }
                }
            }
        }
    }

    /**
     * Called after every parsed intent; the base version only logs and returns true.
     */
    public boolean _onLaunchReq() {
        logFull("_onLaunchReq");
        return true;
    }

    /**
     * Clears _paused before _onResume and restarts a visible clock.
     */
    @Override
    public void onResume() {
        super.onResume();
        logFull("onResume");

        _paused = false;

        _onResume(null);

        if (clock.widget != null && clock.visible) {
            clock.widget._start();
        }
    }

    /**
     * Clears the saved-state flag so that view switches may commit fragments again.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        logFull("onRestart");
        isSavedInstance = false;
    }

    /**
     * Both overloads store the bridge id and the previous and current states under fixed keys;
     * onRestoreInstanceState reads back only the view id.
     */
    @Override
    public void onSaveInstanceState(@Nullable Bundle outState, @Nullable PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);

        isSavedInstance = true;

        if (bridge != null) {
            int viewId = bridge.getId();
            int viewStateP = getStatePrev();
            int viewStateC = getState();

            outState.putInt("__VIEW_ID_KEY__", viewId);
            outState.putInt("__VIEW_STATE_PREV_KEY__", viewStateP);
            outState.putInt("__VIEW_STATE_CURR_KEY__", viewStateC);
        }

        _onSaveInstance(outState);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        isSavedInstance = true;

        if (bridge != null) {
            int viewId = bridge.getId();
            int viewStateP = getStatePrev();
            int viewStateC = getState();

            outState.putInt("__VIEW_ID_KEY__", viewId);
            outState.putInt("__VIEW_STATE_PREV_KEY__", viewStateP);
            outState.putInt("__VIEW_STATE_CURR_KEY__", viewStateC);
        }

        _onSaveInstance(outState);
    }

    /**
     * Restores the bridge id only when the key exists and the bridge has been built, then always
     * calls _onRestoreInstance.
     */
    @Override
    public void onRestoreInstanceState(@Nullable Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        isSavedInstance = false;

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("__VIEW_ID_KEY__") && bridge != null) {
                int viewId = savedInstanceState.getInt("__VIEW_ID_KEY__");
                bridge.setId(viewId);
            }
        }

        _onRestoreInstance(savedInstanceState);
    }

    /* VIEWS
     * -------------------------------------------------------------------------------------------- */
    @Override
    public void _switchToView(int idx, Object arg) {
        // Runs once, on the first switch after recreation: restored non-main views whose UI is
        // ready are hidden so that only the target view ends up shown.
        if (isRecreate && isFirstSwitchView) {
            L.w(TAG, "is recreated, hide views!");
            for (BaseViewWrapper w : _views.values()) {
                if (w.view != null) {
                    PlatformView view = ((PlatformView) w.view);
                    if (view.isUiReady()) {
                        if (!view._isMainView()) {
                            view._onHideImpl();
                        }
                    }
                }
            }
            isFirstSwitchView = false;
        }

        BaseViewWrapper vWrapper = _views.get(idx);
        if (vWrapper == null) {
            L.e(TAG, "view not found!");
        }
        else {
            // An already created view switches at once; otherwise its fragment is added and the
            // switch waits for EVENT_PRIV_CREATE.
            if (vWrapper.created) {
                _switchToViewImpl(idx, arg);
            }
            else {
                // The observer is attached before the fragment is added, so the create event
                // cannot be missed; it sets the bridge id to idx, shows only the main view, marks
                // the wrapper created and then switches.
                vWrapper.view.addObserver(new ObservableI.Observer() {
                    @Override
                    public void OnNewEvent(Object source, int event, Result result, Object data) {
                        if (event == PlatformView.EVENT_PRIV_CREATE) {
                            vWrapper.view.getBridge().setId(idx);
                            vWrapper.view.getBridge().setVisibility(vWrapper.view._isMainView());

                            vWrapper.created = true;
                            _switchToViewImpl(idx, arg);
                        }
                    }
                });
                vWrapper.view._setArg(arg);
                Fragment frag = (Fragment) vWrapper.view;
                // commitNow adds the fragment synchronously under the tag from buildViewTag(idx);
                // while state is saved the switch is dropped, not queued.
                if (!isSavedInstance) {
                    getSupportFragmentManager().beginTransaction().add(R.id.view_root_container_id, frag, buildViewTag(idx)).commitNow();
                }
                else {
                    L.e(TAG, "isSavedInstance, cannot switch view!");
                }
            }
        }
    }

    /**
     * Switching to the current view only calls _onUpdate(arg). Otherwise the old view is hidden: a
     * non-main view through _onHideImpl, the main view through _setVisible(false) and _onHide. The
     * new view is shown, the state becomes idx, swipe-dismiss is turned off on non-main views and
     * restored from the main view's own setting.
     */
    public final void _switchToViewImpl(int idx, Object arg) {
        L.d(TAG, "_switchToViewImpl: " + idx);

        PlatformView vNew = _getPlatformView(idx);
        PlatformView vCur = (getState() >= 0) ? _getPlatformView(getState()) : null;
        PlatformView vMain = _getPlatformView(-1);

        if (vNew == vCur) {
            L.w(TAG, "the same view, id: "
                    + getState() + ", class: " + vNew.getClass());
            vNew._onUpdate(arg);
        }
        else {
            if (vNew == null) {
                L.e(TAG, "newView: null");
                return;
            }
            vNew._setArg(arg);

            if (vCur != null) {
                if (vCur != vMain) {
                    vCur._onHideImpl();
                }
                else {
                    vCur._setVisible(false);
                    vCur._onHide();
                }
            }
            vNew._onShowImpl();
            setState(idx);
            if (vNew != vMain) {
                _setDismissBySwipe(false);
            }
            else if (vMain != null) {
                _setDismissBySwipe(vMain._isDismissBySwipe());
            }
        }
    }

    /**
     * Returns null when no wrapper exists for idx.
     */
    public final PlatformView _getPlatformView(int idx) {
        BaseViewWrapper vWrapper = _getViewWrapper(idx);
        if (vWrapper != null) {
            return (PlatformView) vWrapper.view;
        }
        else {
            return null;
        }
    }

    /**
     * Returns the wrapper of the given view id; -1 selects the main view.
     */
    public final BaseViewWrapper _getViewWrapper(int idx) {
        // Id -1 scans the wrappers for the first view that reports _isMainView and logs when none
        // does; any other id is a direct map lookup, with null when absent.
        if (idx == -1) {
            if (!_views.isEmpty()) {
                for (BaseViewWrapper w : _views.values()) {
                    if (w.view._isMainView()) {
                        return w;
                    }
                }
            }
            L.e(TAG, "main view not found!");
        }
        else {
            if (_views.containsKey(idx)) {
                return _views.get(idx);
            }
        }
        return null;
    }

    /**
     * @param event   the event id
     * @param result  the result id
     * @param _object the data sent
     */
    public final void onNewEvent_Inflater(int event, Result result, Object _object) {
        // The inflater observer added in onCreate ends here; nothing beyond logging happens.
        L.e(TAG, "onNewEvent_Inflater");
    }

    /**
     * STATE
     */
    @Override
    public void setState(int state, Result res) {
        // All state storage goes through statable, which also tracks the previous state that
        // getStatePrev returns.
        statable.setState(state, res);
    }

    @Override
    public int getState() {
        return statable.getState();
    }

    public int getStatePrev() {
        return statable.getStatePrev();
    }

    /**
     * OTHER
     */
    @Override
    public void onLowMemory() {
        // Sends event 2 to the manager's one-argument hook only.
        super.onLowMemory();
        L.e("onLowMemory");
        _onSystemEvent(2);
    }

    /**
     * ACTIVITY RESULT
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Packs the request code into valInt0, the result code into valInt1 and the intent as
        // data, and publishes EVENT_NEW_DATA with SUCCESS whatever the result code was.
        super.onActivityResult(requestCode, resultCode, data);

        logFull("onActivityResult [" + resultCode + "]");

        BaseData<Intent> retData = new BaseData<Intent>();
        retData.setValInt0(requestCode);
        retData.setValInt1(resultCode);
        retData.setResult(Result.SUCCESS);
        retData.setData(data);

        notifyObservers(Event.EVENT_NEW_DATA, Result.SUCCESS, retData);
    }

    /**
     * Ambient entry and exit become system events 100 and 101 through doOnSystemEvent, so the
     * current view gets them when the manager's hook declines; ambient updates are only logged.
     */
    public class AmbientCallback extends AmbientModeSupport.AmbientCallback {
        /**
         * The private constructor limits creation to this activity, which keeps one instance in
         * ambientCallback.
         */
        private AmbientCallback() {
        }

        @Override
        public void onEnterAmbient(Bundle ambientDetails) {
            L.w(TAG, "ambient >>");
            // system event 100: ambient mode on
            doOnSystemEvent(100, null);
        }

        @Override
        public void onExitAmbient() {
            L.w(TAG, "ambient <<");
            // system event 101: ambient mode off
            doOnSystemEvent(101, null);
        }

        @Override
        public void onUpdateAmbient() {
            L.d(TAG, "<< ambient>>");
        }

    }

    /* OBSERVABLE
     * -------------------------------------------------------------------------------------------- */
    @Override
    public void addObserver(ObservableI.Observer observer) {
        // The observer methods delegate to the observable field, which holds the manager's
        // observers.
        observable.addObserver(observer);
    }

    @Override
    public void removeAllObservers() {
        observable.removeAllObservers();
    }

    @Override
    public void notifyObservers(int event, Result result, Object _object) {
        observable.notifyObservers(event, result, _object);
    }

    @Override
    public void notifyObserversSafe(int event, Result result, Object _object) {
        // Delegates to the Observable method of the same name with unchanged arguments.
        observable.notifyObserversSafe(event, result, _object);
    }
}
