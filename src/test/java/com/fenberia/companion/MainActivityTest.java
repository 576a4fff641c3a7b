/*
 * Robolectric tests of the companion MainActivity. Each test uses Rig to set up a fake Huawei
 * Health install, bonded watches and the Bluetooth state. It then drives the activity through its
 * Flutter method channels or through broadcasts, and checks the replies, the messages the watch
 * received and the observer events. setUp clears the bonded watch list and turns Bluetooth on, so
 * every test starts with no watches and Bluetooth enabled.
 */
package com.fenberia.companion;

import static com.fenberia.companion.Rig.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.net.Uri;

import com.fenberia.watch.libbase.licence.NodeEngine;
import com.fenberia.watch.libbase.licence.PurchaseItem;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libplatform.device.PlatformDeviceUtil;
import com.fenberia.watch.libplatform.device.PlatformNetBtManager;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        DeviceClient.BONDED.clear();
        bt(true);
    }

    @Test
    public void startOpensEngine() {
        MainActivity a = start();
        // Robolectric's RoboSplashScreen drops the exit listener, so only the decor is observable.
        assertFalse(a.getWindow().decorFitsSystemWindows());
        assertNotNull(((PlatformDeviceUtil) a.engine.deviceUtil).bluetoothManager);
        PlatformNetBtManager bm = (PlatformNetBtManager) a.engine.btManager;
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver == bm.receiver && w.intentFilter.hasAction(BluetoothAdapter.ACTION_STATE_CHANGED)));
        assertNull("no Huawei Health", a.engine.clientHarmony);
        health();
        assertNotNull(start().engine.clientHarmony);
    }

    @Test
    public void connectionStateListsConnectedWatches() {
        health();
        watch("GT", true, null);
        watch("Off", false, null);
        MainActivity a = start();
        // Only the connected watch is listed, written as its platform 3 and its name joined by a
        // dot; with Bluetooth off the list is empty.
        assertEquals(List.of("3.GT"), call(a, "getConnectionState"));
        bt(false);
        assertEquals(List.of(), call(a, "getConnectionState"));
    }

    @Test
    public void openStoreInWatchRepliesAppState() {
        health();
        watch("GT", true, true);
        MainActivity a = start();
        call(a, "getConnectionState");
        // The installed, running watch app gives APP_INSTALLED_RUNNING. An unknown package gives
        // APP_UNAVAILABLE, an empty id gives E_INVALID_ARG, and platform 1 gives E_CONNECTION.
        assertEquals(Result.APP_INSTALLED_RUNNING.getValue(), call(a, "openStoreInWatch", "platform", 3, "appId", PKG));
        assertEquals(Result.APP_UNAVAILABLE.getValue(), call(a, "openStoreInWatch", "platform", 3, "appId", "com.x.none"));
        assertEquals(Result.E_INVALID_ARG.getValue(), call(a, "openStoreInWatch", "platform", 3, "appId", ""));
        assertEquals(Result.E_CONNECTION.getValue(), call(a, "openStoreInWatch", "platform", 1, "appId", PKG));
    }

    @Test
    public void sendLicenceDeliversPurchase() {
        health();
        Device w = watch("GT", true, false);
        MainActivity a = start();
        call(a, "getConnectionState");
        // The expected JSON is built from the same field values that Rig.licence sends.
        String json = new PurchaseItem("play", 3, "full", "full_v1", 0, true, 1765000000000L, "GPA.1~?").toJsonFormat();
        assertEquals(Map.of("code", 0, "data", json), licence(a, 3));
        assertEquals(1, w.received.size());
        // The watch gets one framed message whose text is a URI; its purchase query parameter
        // holds the URL-safe Base64 of the JSON.
        Uri uri = Uri.parse(NodeEngine.Msg2Str(w.received.get(0).data()));
        assertEquals(json, new String(Base64.getUrlDecoder().decode(uri.getQueryParameter("purchase")), StandardCharsets.UTF_8));
        // With the watch app gone, the reply is E_UNAVAILABLE with the same JSON and nothing more
        // is sent, so received stays at one.
        w.apps.clear();
        assertEquals(Map.of("code", Result.E_UNAVAILABLE.getValue(), "data", json), licence(a, 3));
        assertEquals(1, w.received.size());
    }

    @Test
    public void checkLocalPackageAsksPackageManager() {
        health();
        MainActivity a = start();
        // Checks packages on the phone: the installed com.huawei.health gives SUCCESS, and an
        // unknown package gives E_NOT_FOUND.
        assertEquals(Result.SUCCESS.getValue(), call(a, "checkLocalPackage", "appId", "com.huawei.health"));
        assertEquals(Result.E_NOT_FOUND.getValue(), call(a, "checkLocalPackage", "appId", "com.x.none"));
    }

    @Test
    public void watchMessageReachesObserver() {
        health();
        Device w = watch("GT", true, true);
        MainActivity a = start();
        call(a, "getConnectionState");
        licence(a, 3);
        Rec rec = new Rec();
        a.engine.addObserver(rec);
        // The framed message is sent in two payloads, 6 bytes and then the rest. The first payload
        // holds the 4 length bytes and 2 bytes of text, so no event fires; the second completes
        // the message as event 18 with the text as its data.
        byte[] m = NodeEngine.Str2Msg("licence ok");
        w.sendToPhone(new Message.Builder().setPayload(Arrays.copyOf(m, 6)).build());
        assertTrue(rec.all.isEmpty());
        w.sendToPhone(new Message.Builder().setPayload(Arrays.copyOfRange(m, 6, m.length)).build());
        assertEquals(Result.SUCCESS, rec.one(18));
        assertEquals("licence ok", rec.data);
    }

    @Test
    public void bluetoothOffRefreshesList() {
        health();
        watch("GT", true, null);
        MainActivity a = start();
        call(a, "getConnectionState");
        assertEquals(1, a.engine.connected.size());
        Rec rec = new Rec();
        a.engine.addObserver(rec);
        // bt(false) only changes what the shadow adapter reports; the broadcast below is what
        // notifies the app.
        bt(false);
        // PlatformNetBtManager maps STATE_OFF to EVENT_DISCONNECT; the test expects the engine to
        // answer with exactly one event 20 carrying E_OFF and to empty its connected list.
        a.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        assertEquals(Result.E_OFF, rec.one(20));
        assertTrue(a.engine.connected.isEmpty());
    }
}
