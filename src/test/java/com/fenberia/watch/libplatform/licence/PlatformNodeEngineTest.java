/*
 * Tests PlatformNodeEngine, which links the phone to a watch, using wear engine Device objects
 * built in the test. checkRemotePackage, sendData, openRemoteStore and getConnected each report a
 * Result through the recorder given to engine(); the tests check which guard fires first and which
 * code each platform yields. For HARMONY, the Device's connection flag and installed apps decide
 * app state and send outcome. ANDROID paths end in E_IO and IOS in E_NOT_SUPPORTED here.
 * NodeMessage framing and the Str2Msg/Msg2Str round trip are also checked across split chunks.
 * setUp clears the bonded list so each test sees only the devices it adds.
 */
package com.fenberia.watch.libplatform.licence;

import static com.fenberia.companion.Rig.*;
import static com.fenberia.watch.libbase.system.Result.*;
import static org.junit.Assert.*;

import com.fenberia.companion.MainActivity;
import com.fenberia.watch.libbase.Platform;
import com.fenberia.watch.libbase.device.BaseDevice;
import com.fenberia.watch.libbase.licence.NodeEngine;
import com.huawei.wearengine.device.Device;
import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.Message;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PlatformNodeEngineTest {
    final Rec rec = new Rec();
    MainActivity a;
    PlatformNodeEngine e;

    @Before
    public void setUp() {
        DeviceClient.BONDED.clear();
        bt(true);
        health();
        a = start();
        e = engine(a, true, true, rec);
    }

    /**
     * A HARMONY BaseDevice wrapping a Device; a null app leaves PKG not installed, otherwise the
     * flag decides whether it counts as running.
     */
    static BaseDevice harmony(boolean connected, Boolean app) {
        Device d = new Device("GT", "g", connected);
        if (app != null) d.installApp(PKG, app);
        return dev(Platform.HARMONY.toInt(), d);
    }

    @Test
    public void checkRemotePackageChecksInOrder() {
        // The guard order shows: with bt(false) a null device and empty package still give
        // E_INVALID_ARG, so arguments are checked before the link, while a valid device gets
        // E_CONNECTION.
        bt(false);
        e.checkRemotePackage(a, null, "");
        assertEquals(E_INVALID_ARG, rec.one(16));
        e.checkRemotePackage(a, harmony(true, true), PKG);
        assertEquals(E_CONNECTION, rec.one(16));
        bt(true);
        e.checkRemotePackage(a, null, PKG);
        assertEquals(E_CONNECTION, rec.one(16));
        e.checkRemotePackage(a, dev(Platform.IOS.toInt(), null), PKG);
        assertEquals(E_NOT_SUPPORTED, rec.one(16));
    }

    @Test
    public void harmonyPingGivesAppState() {
        e.checkRemotePackage(a, harmony(true, null), PKG);
        assertEquals(APP_UNAVAILABLE, rec.one(16));
        e.checkRemotePackage(a, harmony(true, false), PKG);
        assertEquals(APP_INSTALLED_NOT_RUNNING, rec.one(16));
        e.checkRemotePackage(a, harmony(true, true), PKG);
        assertEquals(APP_INSTALLED_RUNNING, rec.one(16));
        // A disconnected device gives E_CONNECTION even with the app running.
        e.checkRemotePackage(a, harmony(false, true), PKG);
        assertEquals(E_CONNECTION, rec.one(16));
    }

    @Test
    public void sendDataChecksInOrder() {
        BaseDevice w = harmony(true, true);
        bt(false);
        e.sendData(a, w, "x");
        assertEquals(E_CONNECTION, rec.one(17));
        bt(true);
        e.sendData(a, null, "x");
        assertEquals(E_CONNECTION, rec.one(17));
        // Set by hand to mimic a send in flight: the new send gets E_INVALID_STATE before its
        // empty payload is looked at.
        e.sendPending = true;
        e.sendData(a, w, "");
        assertEquals(E_INVALID_STATE, rec.one(17));
        e.sendPending = false;
        e.sendData(a, w, "");
        // An empty payload is rejected as E_INVALID_FORMAT before anything reaches the device.
        assertEquals(E_INVALID_FORMAT, rec.one(17));
        assertTrue(((Device) w.getData()).received.isEmpty());
        e.sendData(a, dev(Platform.IOS.toInt(), null), "x");
        assertEquals(E_NOT_SUPPORTED, rec.one(17));
        // None of the rejected sends leaves the pending flag set.
        assertFalse(e.sendPending);
    }

    @Test
    public void harmonySendCodesAndEndings() {
        BaseDevice w = harmony(true, false);
        // Non-ASCII text checks that Str2Msg and Msg2Str round-trip it; the send succeeds even
        // though the app is installed but not running.
        e.sendData(a, w, "ü");
        assertEquals(SUCCESS, rec.one(17));
        assertEquals("ü", NodeEngine.Msg2Str(((Device) w.getData()).received.get(0).data()));
        ((Device) w.getData()).apps.clear();
        e.sendData(a, w, "x");
        assertEquals(E_UNAVAILABLE, rec.one(17));
        e.sendData(a, harmony(false, true), "x");
        assertEquals(E_CONNECTION, rec.one(17));
        // An engine built with the last flag false answers a HARMONY send with E_INVALID_STATE.
        PlatformNodeEngine noHarmony = engine(a, true, false, rec);
        noHarmony.sendData(a, w, "x");
        assertEquals(E_INVALID_STATE, rec.one(17));
        assertFalse(e.sendPending || noHarmony.sendPending);
        // Only the first, successful send reached the device.
        assertEquals(1, ((Device) w.getData()).received.size());
    }

    @Test
    public void wearOsRemoteActivityEndsWithIo() {
        // Only ANDROID devices get past the platform check; HARMONY and IOS devices give
        // E_NOT_SUPPORTED.
        for (BaseDevice d : new BaseDevice[]{harmony(true, true), dev(Platform.IOS.toInt(), null)}) {
            e.openRemoteStore(a, d, PKG);
            assertEquals(E_NOT_SUPPORTED, rec.one(12));
        }
        BaseDevice wearOs = dev(Platform.ANDROID.toInt(), null);
        e.openRemoteStore(a, wearOs, PKG);
        // The ANDROID path ends in E_IO, and so does a send to the same device, which still clears
        // sendPending.
        assertEquals(E_IO, rec.one(12));
        e.openRemoteStore(a, null, PKG);
        assertEquals(E_CONNECTION, rec.one(12));
        e.sendData(a, wearOs, "fenberia://x/licence");
        assertEquals(E_IO, rec.one(17));
        assertFalse(e.sendPending);
    }

    @Test
    public void getConnectedOnePlatformReportsAtOnce() {
        watch("GT", true, null);
        bt(false);
        // Asking for one platform reports at once: bt(false) gives E_OFF, an engine with the last
        // flag false E_UNAVAILABLE, ANDROID E_IO and IOS E_NOT_SUPPORTED, and none of these fill
        // connected.
        e.getConnected(a, Platform.HARMONY, new HashMap<>());
        assertEquals(E_OFF, rec.one(20));
        bt(true);
        engine(a, true, false, rec).getConnected(a, Platform.HARMONY, new HashMap<>());
        assertEquals(E_UNAVAILABLE, rec.one(20));
        e.getConnected(a, Platform.ANDROID, new HashMap<>());
        assertEquals(E_IO, rec.one(20));
        e.getConnected(a, Platform.IOS, new HashMap<>());
        assertEquals(E_NOT_SUPPORTED, rec.one(20));
        assertTrue(e.connected.isEmpty());
    }

    @Test
    public void getConnectedJoinsBothPlatforms() {
        watch("GT", true, null);
        watch("Off", false, null);
        // The overload without a platform joins both into one report: SUCCESS with one entry,
        // since "Off" is not connected and ANDROID finds nothing.
        e.getConnected(a);
        assertEquals(SUCCESS, rec.one(20));
        assertEquals(1, ((Map<?, ?>) rec.data).size());
        assertEquals("GT", e.getConnectedDevice(Platform.HARMONY.toInt()).getName());
        assertNull(e.getConnectedDevice(Platform.ANDROID.toInt()));
        DeviceClient.BONDED.clear();
        // With no bonded devices the joined call gives E_IO and drops the HARMONY entry stored
        // before.
        e.getConnected(a);
        assertEquals(E_IO, rec.one(20));
        assertNull(e.getConnectedDevice(Platform.HARMONY.toInt()));
    }

    @Test
    public void messagesAreFramedAcrossChunks() {
        // write() returns false until a whole message has come in; the text is split at byte
        // offsets 2 and 7, and the third write completes it.
        NodeMessage m = new NodeMessage();
        byte[] msg = NodeEngine.Str2Msg("Grüße ✓");
        assertFalse(m.write(Arrays.copyOf(msg, 2)));
        assertFalse(m.write(Arrays.copyOfRange(msg, 2, 7)));
        assertTrue(m.write(Arrays.copyOfRange(msg, 7, msg.length)));
        assertEquals("Grüße ✓", NodeEngine.Msg2Str(m.getData()));
        // After a complete message the same NodeMessage takes a new one in a single write.
        assertTrue(m.write(NodeEngine.Str2Msg("next")));
        assertEquals("next", NodeEngine.Msg2Str(m.getData()));
        // An incoming empty payload is reported as E_NO_DATA with "" as its data.
        e.onReceiveMessage(new Message.Builder().setPayload(NodeEngine.Str2Msg("")).build());
        assertEquals(E_NO_DATA, rec.one(18));
        assertEquals("", rec.data);
    }
}
