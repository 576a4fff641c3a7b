/*
 * Drives the companion MainActivity under Robolectric from a script with one whitespace-separated
 * command per line. Commands set up the host (the health package, the Bluetooth adapter, bonded
 * watches and their apps), start the activity, send method calls over the Flutter messenger, and
 * inject messages from a watch. After each line it sleeps and drains the main looper, so posted
 * work runs before the next command. Commands for a watch need its "watch" line first, and "call"
 * needs "start" first. At the end it prints each payload every watch recorded, decoded with
 * NodeEngine.Msg2Str.
 */
package com.fenberia.companion;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.fenberia.watch.libbase.licence.NodeEngine;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.Message;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

/**
 * Starts the companion app under Robolectric and plays the host's part from a script
 * (-Dscript=FILE, see start/companion.txt): the phone, the paired Harmony watches, and the Dart
 * side's method calls. It prints each reply and what each watch received.
 */
@RunWith(RobolectricTestRunner.class)
public class CompanionStart {
    /**
     * Keyed by the script's watch id, which becomes the Device's identify value; the second word
     * is its name.
     */
    final Map<String, Device> watches = new HashMap<>();
    /**
     * Null until the "start" line; bluetooth checks this, and so does the order of script lines.
     */
    MainActivity activity;

    @Test
    public void run() throws Exception {
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script", "start/companion.txt")))) {
            // A blank line splits to a single empty word, so the isEmpty check skips it along with
            // "#" comments.
            String[] w = line.trim().split("\\s+");
            if (w[0].isEmpty() || w[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            switch (w[0]) {
                case "health":
                    // Any word other than "installed" leaves the health package absent.
                    if (w[1].equals("installed")) {
                        PackageInfo info = new PackageInfo();
                        info.packageName = "com.huawei.health";
                        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
                    }
                    break;
                case "bluetooth":
                    bluetooth(w[1].equals("on"));
                    break;
                case "watch":
                    // "watch ID NAME STATE": the device counts as connected only when STATE is
                    // "connected", and it is also added to DeviceClient.BONDED.
                    Device d = new Device(w[2], w[1], w[3].equals("connected"));
                    watches.put(w[1], d);
                    DeviceClient.BONDED.add(d);
                    break;
                case "app":
                    // "app ID PKG STATE": records the package on that watch, running only when
                    // STATE is "running".
                    watches.get(w[1]).installApp(w[2], w[3].equals("running"));
                    break;
                case "start":
                    // setup takes the activity through create, start and resume; the observer
                    // prints only engine event 18.
                    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
                    activity.engine.addObserver((source, event, result, data) -> {
                        if (event == 18) {
                            System.out.println("  engine event 18 " + result + ": " + data);
                        }
                    });
                    System.out.println("  started, Harmony P2P client: " + (activity.engine.clientHarmony != null));
                    break;
                case "call":
                    call(w);
                    break;
                case "say":
                    // The text is everything after the first two words, so inner spaces survive.
                    // It is encoded with Str2Msg and handed to every receiver registered on that
                    // watch.
                    String text = line.trim().split("\\s+", 3)[2];
                    watches.get(w[1]).sendToPhone(new Message.Builder().setPayload(NodeEngine.Str2Msg(text)).build());
                    break;
                default:
                    System.out.println("  unknown line");
            }
            // Runs after every command so broadcasts, callbacks and posted replies settle first.
            idle(50);
        }
        for (Map.Entry<String, Device> e : watches.entrySet()) {
            for (Device.Received r : e.getValue().received) {
                System.out.println("watch " + e.getKey() + " received for " + r.peerPkg() + ": " + NodeEngine.Msg2Str(r.data()));
            }
        }
    }

    /**
     * Sets the adapter; once the app runs, also sends the adapter's state broadcast.
     */
    void bluetooth(boolean on) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        if (activity != null) {
            // Sent only once the app runs, so a "bluetooth" line before "start" just sets the
            // adapter state.
            activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, on ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF));
            idle(50);
            System.out.println("  connected list refreshed: " + activity.engine.connected.size() + " device(s)");
        }
    }

    /**
     * call CHANNEL METHOD key=text key:int=1 key:bool=true ...
     */
    void call(String[] w) {
        Map<String, Object> args = new HashMap<>();
        // Arguments start at the fourth word. For example, "n:int=3" gives Integer 3,
        // "f:bool=true" gives Boolean true, and "s=hi" gives String "hi"; any other type tag is
        // parsed as a Boolean.
        for (int i = 3; i < w.length; i++) {
            // Splits at the first '=' only, so a value may itself contain '='.
            String[] kv = w[i].split("=", 2);
            String[] kt = kv[0].split(":");
            Object v = kt.length == 1 ? kv[1] : kt[1].equals("int") ? (Object) Integer.parseInt(kv[1]) : (Object) Boolean.parseBoolean(kv[1]);
            args.put(kt[0], v);
        }
        // A one-element array lets the anonymous Result record its answer.
        final String[] reply = {null};
        activity.getFlutterEngine().getDartExecutor().getBinaryMessenger().send(w[1], new MethodCall(w[2], args), new MethodChannel.Result() {
            public void success(Object result) {
                reply[0] = "success " + result;
            }

            public void error(String code, String message, Object details) {
                reply[0] = "error " + code + " " + message;
            }

            public void notImplemented() {
                reply[0] = "not implemented";
            }
        });
        // Waits at most 100 rounds of 50 ms, about five seconds, then reports "none".
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            idle(50);
        }
        System.out.println("  reply: " + (reply[0] == null ? "none" : reply[0]));
    }

    void idle(long ms) {
        try {
            // The sleep gives work on other threads time to run; an interrupt just ends the sleep
            // early.
            Thread.sleep(ms);
        } catch (InterruptedException ignored) {
        }
        // Runs every task queued on the paused main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
