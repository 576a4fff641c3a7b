/*
 * Checks the platform view manager under Robolectric, using the example manager and a recording
 * subclass of it. It covers view switching and visibility, back and swipe dismissal, model
 * lifecycle, saving and restoring ids, chained permission requests, turning launch intents into
 * parameters, rotary, key and ambient input, and activity results. The static LOG and vmHandles
 * are shared by the RecVM and RecMain hooks and are reset before each test, so assertions can
 * compare the exact order of hook calls. Permission answers go through Activity's own result
 * dispatch in answer, and lastAsked reads back what was requested.
 */
package com.fenberia.watch.libplatform.ui.view;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static com.fenberia.watch.example.ExampleViewManager.VIEW_DETAIL;
import static com.fenberia.watch.example.ExampleViewManager.VIEW_MAIN;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import androidx.wear.widget.SwipeDismissFrameLayout;

import com.fenberia.watch.example.ExampleViewManager;
import com.fenberia.watch.libbase.system.BaseData;
import com.fenberia.watch.libbase.system.Event;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libbase.system.State;
import com.fenberia.watch.libbase.ui.BaseView;
import com.fenberia.watch.libbase.ui.BaseViewI.Visibility;
import com.fenberia.watch.libbase.ui.view.PermissionObserverI;
import com.fenberia.watch.libplatform.ui.AppTestBase;
import com.fenberia.watch.libplatform.ui.widget.PlatformWidgetGroupSwipe;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ViewManagerTest extends AppTestBase {
    /**
     * Ordered record of hook calls from both the manager and its main view. It is static so hooks
     * in instances built by the activity controller can reach it, and clearLog empties it before
     * each test.
     */
    static final List<String> LOG = new ArrayList<>();
    /**
     * Value RecVM._onSystemEvent returns. When false, events go on to the view, so a "view" entry
     * follows the "vm" entry. When true, the manager keeps the event and no view entry appears.
     */
    static boolean vmHandles;

    /** Records its system and key hooks; its main view records too. */
    public static class RecVM extends ExampleViewManager {
        @Override
        public void _onCreate(Object savedInstanceState) {
            super._onCreate(savedInstanceState);
            // Runs after super._onCreate so this put replaces any VIEW_MAIN entry made there, and
            // the main view's hooks also write to LOG.
            _views.put(VIEW_MAIN, new BaseViewWrapper(VIEW_MAIN, new RecMain()));
        }

        @Override
        public boolean _onSystemEvent(int id, Object data) {
            // Double data is reduced to its sign, so rotary deltas log as -1.0 or 1.0 whatever
            // their size. For example, a tick of +1 logs "vm1:-1.0" in the rotary test.
            LOG.add("vm" + id + ":" + (data instanceof Double ? Math.signum((Double) data) : data));
            return vmHandles;
        }

        @Override
        public boolean _onKeyPressed(int keyCode) {
            // Logs every key that reaches the hook and claims it by returning true.
            LOG.add("key" + keyCode);
            return true;
        }
    }

    public static class RecMain extends ExampleViewManager.MainView {
        @Override
        public boolean _onSystemEvent(int id, Object data) {
            // Logs only the event id and claims every event, so the manager's onGenericMotionEvent
            // returns true once the view gets an event.
            LOG.add("view" + id);
            return true;
        }

        @Override
        public void _onUpdate(Object arg) {
            // Shows that switching to the view already shown calls _onUpdate with the new
            // argument.
            LOG.add("update:" + arg);
        }
    }

    /** Records what the permission chain reports. */
    static class Perms implements PermissionObserverI {
        /**
         * Last OnPermissionChange as "all requested granted". It stays null until a chain
         * finishes.
         */
        String report;
        /**
         * Returned from OnPermissionInfoRequest. True means the observer handles the rationale
         * itself, and the chain then stops without asking.
         */
        boolean explain;
        /**
         * Permissions the chain asked the observer to explain, in order.
         */
        final List<String> explained = new ArrayList<>();

        public void OnPermissionChange(boolean all, List<String> requested, List<String> granted) {
            // List.toString gives the "[a, b]" form that the tests compare against.
            report = all + " " + requested + " " + granted;
        }

        public boolean OnPermissionInfoRequest(String permission) {
            explained.add(permission);
            return explain;
        }
    }

    @Before
    public void clearLog() {
        LOG.clear();
        // Restores the default, so the manager passes events on to its view unless a test says
        // otherwise.
        vmHandles = false;
    }

    /** The one permission of the last request, as Robolectric's ShadowActivity recorded it. */
    static String lastAsked(Activity a) {
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        // Fails if the request used a code other than the manager's PERMISSION_REQUEST.
        assertEquals(PlatformViewManager.PERMISSION_REQUEST, r.requestCode);
        // Joins with commas, so a request for exactly one permission reads as just that name; this
        // is how tests see that permissions are asked one by one.
        return String.join(",", r.requestedPermissions);
    }

    /** The system's answer to a permission request, through Activity's own dispatch. */
    static void answer(Activity a, String perm, int grant) {
        // Puts the permission names and results in the extras that Activity reads when it decodes
        // a permission result, one permission per answer.
        Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{perm})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{grant});
        // Calls Activity's hidden dispatchActivityResult by reflection with the
        // "@android:requestPermissions:" id, so the platform itself routes the answer to
        // onRequestPermissionsResult, as a real system reply would.
        ReflectionHelpers.callInstanceMethod(Activity.class, a, "dispatchActivityResult",
                from(String.class, "@android:requestPermissions:"), from(int.class, PlatformViewManager.PERMISSION_REQUEST),
                from(int.class, Activity.RESULT_OK), from(Intent.class, data), from(String.class, "test"));
    }

    static MotionEvent rotary(float value) {
        // A single pointer with default properties; only its AXIS_SCROLL coordinate carries the
        // tick value.
        MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
        c.setAxisValue(MotionEvent.AXIS_SCROLL, value);
        // The arguments after the coordinates are zero meta and button state, precision 1, device
        // 0 and no edge flags. The source is set to the rotary encoder so the manager treats the
        // event as crown input.
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1, new MotionEvent.PointerProperties[]{p},
                new MotionEvent.PointerCoords[]{c}, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_ROTARY_ENCODER, 0);
    }

    // --- views ---

    @Test
    public void switchAttachesOnceShowsWithArgAndHidesPrevious() {
        ExampleViewManager vm = start().get();
        PlatformView main = vm._getPlatformView(VIEW_MAIN), detail = vm._getPlatformView(VIEW_DETAIL);
        assertEquals(VIEW_MAIN, vm.getState());
        assertTrue(main._isVisible());
        // The detail fragment is attached only on the first switch to it, not at start.
        assertFalse(detail.isAdded());
        vm._switchToView(VIEW_DETAIL, "hello");
        assertEquals(VIEW_DETAIL, vm.getState());
        assertEquals("hello", detail._getArg());
        assertTrue(detail._isVisible());
        // A shown view's root takes the view's key as its Android view id.
        assertEquals(VIEW_DETAIL, detail.getView().getId());
        assertFalse(main._isVisible());
        vm._switchToView(VIEW_MAIN, null);
        // Switching away hides the previous view as INVISIBLE; it is not removed.
        assertEquals(View.INVISIBLE, detail.getView().getVisibility());
        assertTrue(main._isVisible());
        vm._switchToView(VIEW_DETAIL, "again");
        // After two switches to detail there are still only two PlatformView fragments, main and
        // detail, so switching again reuses the attached fragment.
        assertEquals(2, vm.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof PlatformView).count());
        assertEquals("again", detail._getArg());
        assertEquals(View.VISIBLE, detail.getView().getVisibility());
    }

    @Test
    public void switchToShownViewUpdatesIt() {
        RecVM vm = start(RecVM.class, null).get();
        vm._switchToView(VIEW_MAIN, "x");
        // Switching to the view already shown only updates it: the sole LOG entry is the update,
        // with no show or system event.
        assertEquals(List.of("update:x"), LOG);
        assertEquals(VIEW_MAIN, vm.getState());
    }

    @Test
    public void backHidesCurrentViewAndFinishes() {
        ExampleViewManager vm = start().get();
        vm._switchToView(VIEW_DETAIL, null);
        vm.onBackPressed();
        // Back goes through the view's bridge, hiding the current view, and finishes the activity
        // instead of returning to main.
        assertEquals(Visibility.INVISIBLE, vm._getPlatformView(VIEW_DETAIL).getBridge().getVisibility());
        assertTrue(vm.isFinishing());
    }

    @Test
    public void swipeDismissOfViewRootActsAsBack() throws Exception {
        ExampleViewManager vm = start().get();
        vm._switchToView(VIEW_DETAIL, null);
        PlatformView detail = vm._getPlatformView(VIEW_DETAIL);
        List<Object> dismissed = new ArrayList<>();
        detail.getBridge().setSwipeGestureListener(new BaseView.SwipeGestureListener<Object>() {
            public void OnSwipeStarted(Object v) {}
            public void OnSwipeCanceled(Object v) {}
            public void OnDismissed(Object v) { dismissed.add(v); }
        });
        assertTrue(detail.getView() instanceof PlatformWidgetGroupSwipe);
        // The private SwipeDismissFrameLayout callback is called by reflection to act out a
        // finished swipe without touch events. The listener then gets the view, and the result
        // matches back.
        Method m = SwipeDismissFrameLayout.class.getDeclaredMethod("performDismissFinishedCallbacks");
        m.setAccessible(true);
        m.invoke(detail.getView());
        assertEquals(List.of(detail), dismissed);
        assertEquals(View.INVISIBLE, detail.getView().getVisibility());
        assertTrue(vm.isFinishing());
    }

    @Test
    public void dismissBySwipeSetBeforeTheViewIsCreatedApplies() {
        ExampleViewManager vm = start().get();
        PlatformView detail = vm._getPlatformView(VIEW_DETAIL);
        // The flag is set before the view exists and takes effect when the first switch creates
        // the view.
        detail._setDismissBySwipe(false);
        vm._switchToView(VIEW_DETAIL, null);
        assertFalse(((PlatformWidgetGroupSwipe) detail.getView()).isDismissableBySwipe());
    }

    @Test
    public void modelLivesWithItsView() {
        ActivityController<ExampleViewManager> c = start();
        c.get()._switchToView(VIEW_DETAIL, null);
        ExampleViewManager.DetailModel m = (ExampleViewManager.DetailModel) c.get()._getPlatformView(VIEW_DETAIL).getModel();
        // The model is created once with its view and resumed once at that time.
        assertEquals(1, m.created);
        assertEquals(1, m.resumed);
        c.pause();
        assertEquals(1, m.paused);
        c.resume();
        // Each activity resume resumes the model again: one at creation plus one after pause and
        // resume gives 2.
        assertEquals(2, m.resumed);
        c.pause().stop().destroy();
        assertEquals(1, m.destroyed);
        // Destroying does not create the model again.
        assertEquals(1, m.created);
    }

    @Test
    public void onStartShowsMainViewOnlyInCreateState() {
        ActivityController<ExampleViewManager> c = start();
        c.get()._switchToView(VIEW_DETAIL, null);
        // A stop and restart cycle keeps the detail view shown.
        c.pause().stop().restart().resume();
        assertEquals(VIEW_DETAIL, c.get().getState());
        // Only after the state is forced back to STATE_CREATE does the next onStart show the main
        // view.
        c.get().setState(State.STATE_CREATE);
        c.pause().stop().restart().resume();
        assertEquals(VIEW_MAIN, c.get().getState());
    }

    @Test
    public void viewManagerAndViewsSaveAndRestoreTheirIds() {
        ActivityController<ExampleViewManager> c = start();
        c.get()._switchToView(VIEW_DETAIL, null);
        c.get().bridge.setId(1234);
        Bundle out = new Bundle();
        c.saveInstanceState(out);
        // The manager saves its bridge id under "__VIEW_ID_KEY__", and each view saves its own key
        // under the same name in its own bundle.
        assertEquals(1234, out.getInt("__VIEW_ID_KEY__"));
        Bundle viewOut = new Bundle();
        c.get()._getPlatformView(VIEW_DETAIL).onSaveInstanceState(viewOut);
        assertEquals(VIEW_DETAIL, viewOut.getInt("__VIEW_ID_KEY__"));
        c.recreate();
        assertEquals(1234, c.get().bridge.getId());
        // After recreate, the fragment manager restores detail under tag "view_" plus its key.
        // That object is not the one the new manager returns for the key, yet it still recovers
        // its saved id.
        PlatformView restored = (PlatformView) c.get().getSupportFragmentManager().findFragmentByTag("view_" + VIEW_DETAIL);
        assertNotSame(restored, c.get()._getPlatformView(VIEW_DETAIL));
        assertEquals(VIEW_DETAIL, restored.getBridge().getId());
    }

    // --- permissions ---

    @Test
    public void permissionsAskedOneByOneAndAllReported() {
        ExampleViewManager vm = start().get();
        Perms p = new Perms();
        // The chain asks CAMERA first and waits for its answer before asking RECORD_AUDIO.
        vm.doRequestPermissions(p, List.of(CAMERA, RECORD_AUDIO), true);
        assertEquals(CAMERA, lastAsked(vm));
        answer(vm, CAMERA, PERMISSION_GRANTED);
        assertEquals(RECORD_AUDIO, lastAsked(vm));
        // Nothing is reported until the last permission in the chain is answered.
        assertNull(p.report);
        answer(vm, RECORD_AUDIO, PERMISSION_DENIED);
        // One denial makes "all" false, and the granted list holds only CAMERA.
        assertEquals("false [" + CAMERA + ", " + RECORD_AUDIO + "] [" + CAMERA + "]", p.report);
        // The observer is not asked to explain, because the package manager advised no rationale.
        assertEquals(List.of(), p.explained);
        vm.doRequestPermissions(p, List.of(RECORD_AUDIO), true);
        answer(vm, RECORD_AUDIO, PERMISSION_DENIED);
        // A new request starts with an empty granted list; CAMERA from the last chain is not
        // carried over.
        assertEquals("false [" + RECORD_AUDIO + "] []", p.report);
    }

    @Test
    public void allGrantedWhenEveryAnswerGrantsEvenAfterAdvisedRationale() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        ExampleViewManager vm = start().get();
        Perms p = new Perms();
        vm.doRequestPermissions(p, List.of(CAMERA, RECORD_AUDIO), true);
        // CAMERA's advised rationale is offered to the observer. Because it returns false, the
        // chain still asks for CAMERA itself.
        assertEquals(List.of(CAMERA), p.explained);
        assertEquals(CAMERA, lastAsked(vm));
        answer(vm, CAMERA, PERMISSION_GRANTED);
        answer(vm, RECORD_AUDIO, PERMISSION_GRANTED);
        assertEquals("true [" + CAMERA + ", " + RECORD_AUDIO + "] [" + CAMERA + ", " + RECORD_AUDIO + "]", p.report);
    }

    @Test
    public void observerTakingOverRationaleStopsChain() {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        ExampleViewManager vm = start().get();
        Perms p = new Perms();
        p.explain = true;
        vm.doRequestPermissions(p, List.of(CAMERA, RECORD_AUDIO), true);
        assertEquals(List.of(CAMERA), p.explained);
        // When the observer takes over the rationale, no request reaches the system and no report
        // is made.
        assertNull(shadowOf(vm).getLastRequestedPermission());
        assertNull(p.report);
    }

    @Test
    public void resultForAnotherRequestCodeDoesNotMoveChain() {
        ExampleViewManager vm = start().get();
        Perms p = new Perms();
        vm.doRequestPermissions(p, List.of(CAMERA), true);
        // A result carrying any other request code is ignored: there is no report and nothing is
        // added to permsGranted.
        vm.onRequestPermissionsResult(PlatformViewManager.PERMISSION_REQUEST + 1, new String[]{CAMERA}, new int[]{PERMISSION_GRANTED});
        assertNull(p.report);
        assertTrue(vm.permsGranted.isEmpty());
    }

    // --- launch intents ---

    @Test
    public void viewIntentQueryBecomesLaunchParams() {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("fenberia://open?ids=1,2,3&name=x"));
        ExampleViewManager vm = start(ExampleViewManager.class, i).get();
        // Query parameters become params: the comma-separated ids value is split into a list,
        // while a single value stays a String.
        assertEquals(Map.of("ids", List.of("1", "2", "3"), "name", "x"), vm._launchParams);
    }

    @Test
    public void sendIntentExtrasBecomeLaunchParams() {
        Intent i = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_STREAM, Uri.parse("content://a/b")).putExtra(Intent.EXTRA_PACKAGE_NAME, "com.x")
                .putExtra(Intent.EXTRA_SUBJECT, "title").putExtra(Intent.EXTRA_TEXT, "text");
        ExampleViewManager vm = start(ExampleViewManager.class, i).get();
        // ACTION_SEND becomes EXTRA_OP_SEND. The stream URI is stored as a string, the package
        // name as EXTRA_APP_ID, the subject as EXTRA_TITLE, the text as EXTRA_MESSAGE, and the
        // MIME type as EXTRA_TYPE.
        assertEquals(Map.of("EXTRA_OP", "EXTRA_OP_SEND", "EXTRA_STREAM", "content://a/b", "EXTRA_APP_ID", "com.x",
                "EXTRA_TITLE", "title", "EXTRA_MESSAGE", "text", "EXTRA_TYPE", "text/plain"), vm._launchParams);
    }

    @Test
    public void newIntentReplacesParamsUnlessLauncherMainOrMoveToFront() {
        ActivityController<ExampleViewManager> c = start(ExampleViewManager.class, new Intent(Intent.ACTION_VIEW, Uri.parse("x://y?a=1")));
        Map<String, Object> first = Map.of("a", "1");
        // A launcher MAIN intent keeps the params from the first launch.
        c.newIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        assertEquals(first, c.get()._launchParams);
        // An intent with MOVE_TO_FRONT set also keeps them.
        c.newIntent(new Intent(Intent.ACTION_PICK).putExtra("MOVE_TO_FRONT", true));
        assertEquals(first, c.get()._launchParams);
        // Any other new intent replaces the params; here ACTION_PICK gives just EXTRA_OP_PICK.
        c.newIntent(new Intent(Intent.ACTION_PICK));
        assertEquals(Map.of("EXTRA_OP", "EXTRA_OP_PICK"), c.get()._launchParams);
        // MAIN without the launcher category clears the params to an empty map.
        c.newIntent(new Intent(Intent.ACTION_MAIN));
        assertEquals(Map.of(), c.get()._launchParams);
    }

    // --- input and system ---

    @Test
    public void rotaryTicksBecomeSystemEventOneDroppingEachDirectionChange() {
        RecVM vm = start(RecVM.class, null).get();
        float[] ticks = {1, 1, 1, -1, -1};
        StringBuilder handled = new StringBuilder();
        for (float t : ticks)
            handled.append(vm.onGenericMotionEvent(rotary(t)) ? 'y' : 'n');
        // The first tick and the first tick after a reversal are dropped ('n'), with no event.
        // Following ticks in the same direction ('y') raise system event 1 with the sign inverted,
        // first to the manager and then to the view.
        assertEquals("nyyny", handled.toString());
        // Five ticks give three events: two for the later +1 ticks, logged as -1.0, and one for
        // the second -1 tick, logged as 1.0.
        assertEquals(List.of("vm1:-1.0", "view1", "vm1:-1.0", "view1", "vm1:1.0", "view1"), LOG);
    }

    @Test
    public void watchKeysReachKeyHook() {
        RecVM vm = start(RecVM.class, null).get();
        // With the manager claiming system events, the view gets none, and only manager and key
        // entries appear.
        vmHandles = true;
        int[] keys = {KeyEvent.KEYCODE_STEM_1, KeyEvent.KEYCODE_STEM_2, KeyEvent.KEYCODE_STEM_3, KeyEvent.KEYCODE_STEM_PRIMARY,
                KeyEvent.KEYCODE_WAKEUP, KeyEvent.KEYCODE_POWER, KeyEvent.KEYCODE_NAVIGATE_NEXT, KeyEvent.KEYCODE_NAVIGATE_PREVIOUS};
        List<String> expected = new ArrayList<>();
        for (int k : keys) {
            assertTrue(vm.onKeyDown(k, new KeyEvent(KeyEvent.ACTION_DOWN, k)));
            // NAVIGATE_NEXT first raises system event 3 and NAVIGATE_PREVIOUS raises event 4, each
            // before the key hook runs.
            if (k == KeyEvent.KEYCODE_NAVIGATE_NEXT) expected.add("vm3:null");
            if (k == KeyEvent.KEYCODE_NAVIGATE_PREVIOUS) expected.add("vm4:null");
            expected.add("key" + k);
        }
        // A repeat (repeat count 1) of a watch key does not reach the key hook.
        vm.onKeyDown(KeyEvent.KEYCODE_STEM_1, new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_STEM_1, 1));
        // A non-watch key such as A does not reach the key hook.
        vm.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(expected, LOG);
    }

    @Test
    public void ambientAndLowMemoryAreSystemEventsViewManagerFirst() {
        RecVM vm = start(RecVM.class, null).get();
        vm.getAmbientCallback().onEnterAmbient(null);
        vm.getAmbientCallback().onExitAmbient();
        // Entering ambient is system event 100 and leaving it is event 101, each offered to the
        // manager before the view.
        assertEquals(List.of("vm100:null", "view100", "vm101:null", "view101"), LOG);
        LOG.clear();
        vmHandles = true;
        vm.onLowMemory();
        vm.getAmbientCallback().onEnterAmbient(null);
        // Low memory is system event 2. Once the manager claims events, neither it nor ambient
        // entry reaches the view.
        assertEquals(List.of("vm2:null", "vm100:null"), LOG);
    }

    @Test
    public void activityResultReachesObserversAsNewData() {
        ExampleViewManager vm = start().get();
        List<Object[]> got = new ArrayList<>();
        vm.addObserver((src, event, res, data) -> got.add(new Object[]{event, res, data}));
        Intent request = new Intent("x.PICK"), reply = new Intent("x.REPLY");
        vm.startActivityForResult(request, 7);
        // Robolectric matches the result to the earlier request intent, so it arrives with request
        // code 7.
        shadowOf(vm).receiveResult(request, Activity.RESULT_OK, reply);
        assertEquals(1, got.size());
        assertEquals(Event.EVENT_NEW_DATA.getValue(), got.get(0)[0]);
        BaseData<?> d = (BaseData<?>) got.get(0)[2];
        // In the BaseData, valInt0 carries the request code and valInt1 the result code; data
        // holds the reply intent.
        assertEquals(7, d.valInt0);
        assertEquals(Activity.RESULT_OK, d.valInt1);
        assertEquals(Result.SUCCESS, d.result);
        assertEquals("x.REPLY", ((Intent) d.data).getAction());
    }
}
