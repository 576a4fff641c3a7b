/*
 * Shared test fixtures. Static helpers install Huawei Health in the shadow package manager, switch
 * the shadow Bluetooth adapter, add bonded fake watches, start MainActivity, and talk to it over
 * its Flutter binary messenger as the Dart side would. Replies and events arrive on the main
 * looper, so call and Rec.one use await, which idles the looper until a condition holds or time
 * runs out. Rec collects observer events so tests can check them afterwards.
 */
package com.fenberia.companion;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.fenberia.watch.libbase.device.BaseDevice;
import com.fenberia.watch.libbase.licence.NodeEngine;
import com.fenberia.watch.libbase.system.ObservableI;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libplatform.licence.PlatformNodeEngine;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/** The phone, the watches and the Dart side, for the tests. */
public final class Rig {
    public static final String PKG = "com.fenberia.companion";

    public static void health() {
        PackageInfo i = new PackageInfo();
        // Only the package name is set; the tests need nothing more than the package being
        // present.
        i.packageName = "com.huawei.health";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(i);
    }

    public static void bt(boolean on) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(on);
    }

    /** A bonded Harmony watch; app: null = companion's watch app not installed, else whether it runs. */
    public static Device watch(String name, boolean connected, Boolean app) {
        // The id is "id-" plus the name, for example "id-GT".
        Device d = new Device(name, "id-" + name, connected);
        if (app != null) d.installApp(PKG, app);
        DeviceClient.BONDED.add(d);
        return d;
    }

    public static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** A fresh engine on the activity, opened and observed by rec. */
    public static PlatformNodeEngine engine(MainActivity a, boolean android, boolean harmony, Rec rec) {
        // Builds an engine separate from the activity's own, with its own NodeContext, so a test
        // can observe it on its own.
        PlatformNodeEngine e = new PlatformNodeEngine();
        e.context = new NodeEngine.NodeContext(a, android, harmony, PKG, false);
        e.open(a);
        e.addObserver(rec);
        return e;
    }

    public static BaseDevice dev(int platform, Object data) {
        // A device with the fixed id "x", for calls that need only a platform and data.
        BaseDevice d = new BaseDevice();
        d.setPlatform(platform);
        d.setId("x");
        d.setData(data);
        return d;
    }

    /** Sends channel's method (same name) with key, value pairs; returns the reply (null: none). */
    public static Object call(MainActivity a, String channel, Object... kv) {
        Map<String, Object> args = new HashMap<>();
        // kv alternates keys and values, so call(a, "m", "appId", PKG) sends {appId: PKG}; an odd
        // count throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) args.put((String) kv[i], kv[i + 1]);
        // A one-element array, so the anonymous callback can write the reply where this method can
        // read it.
        Object[] reply = {null};
        // The channel name is used as the method name as well.
        a.getFlutterEngine().getDartExecutor().getBinaryMessenger().send(channel, new MethodCall(channel, args), new MethodChannel.Result() {
            public void success(Object r) { reply[0] = r; }
            // Errors and missing handlers become strings, so any callback except a success with
            // null ends the wait.
            public void error(String c, String m, Object d) { reply[0] = "error " + c; }
            public void notImplemented() { reply[0] = "notImplemented"; }
        });
        // A success with a null result looks the same as no reply, so the wait runs to await's
        // limit and null is returned.
        await(() -> reply[0] != null);
        return reply[0];
    }

    public static Object licence(MainActivity a, int platform) {
        // purchaseTimeMs is sent as a string, while platform, purchaseRemote and purchaseAck keep
        // their number and boolean types.
        return call(a, "sendLicenceToWatch", "storeId", "play", "platform", platform, "purchaseRemote", 0, "purchaseAck", true,
                "purchaseTimeMs", "1765000000000", "appId", PKG, "licenceId", "full", "orderUid", "GPA.1~?", "storeLicenceId", "full_v1");
    }

    public static void idle() {
        // Runs every task queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until c holds, up to 5 s. */
    public static void await(BooleanSupplier c) {
        // 250 rounds of 20 ms give about 5 s; the condition is checked before and after each idle,
        // so the method returns as soon as it holds.
        for (int i = 0; i < 250 && !c.getAsBoolean(); i++) {
            idle();
            if (c.getAsBoolean()) return;
            try { Thread.sleep(20); } catch (InterruptedException ignored) { }
        }
        // One last idle runs even when the time has run out.
        idle();
    }

    /** Records each event as {event, result, data}. */
    public static class Rec implements ObservableI.Observer {
        /**
         * A CopyOnWriteArrayList lets events be added while one() copies and clears the list.
         */
        public final List<Object[]> all = new CopyOnWriteArrayList<>();
        /** The data of the event one() took. */
        public Object data;

        public void OnNewEvent(Object source, int event, Result result, Object data) {
            all.add(new Object[]{event, result, data});
        }

        public List<Object[]> of(int event) {
            List<Object[]> l = new ArrayList<>();
            // (int) e[0] unboxes the Integer event id stored by OnNewEvent.
            for (Object[] e : all) if ((int) e[0] == event) l.add(e);
            return l;
        }

        /** Result of the only event so far, after clearing; fails when not exactly one. */
        public Result one(int event) {
            // Waits only until the first event arrives, up to await's limit; events that arrive
            // later are not waited for.
            await(() -> !all.isEmpty());
            List<Object[]> l = new ArrayList<>(all);
            all.clear();
            // Fails with the recorded events listed when there are none, more than one, or the
            // event id differs; for example, two events 20 fail.
            if (l.size() != 1 || (int) l.get(0)[0] != event) throw new AssertionError("events: " + str(l));
            data = l.get(0)[2];
            return (Result) l.get(0)[1];
        }

        static String str(List<Object[]> l) {
            StringBuilder b = new StringBuilder();
            for (Object[] e : l) b.append(java.util.Arrays.toString(e));
            return b.toString();
        }
    }
}
