// Stand-in for Huawei WearEngine: a paired HarmonyOS watch, with its installed apps and what it received.
package com.huawei.wearengine.device;

import com.huawei.wearengine.p2p.Message;
import com.huawei.wearengine.p2p.Receiver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Device {
    // One delivered payload: the peer package it was sent to, and its bytes.
    public record Received(String peerPkg, byte[] data) {
        @Override
        public String toString() {
            return peerPkg + ": " + (data == null ? "" : new String(data, StandardCharsets.UTF_8));
        }
    }

    private final String name;
    private final String identify;
    private boolean connected;
    public final Map<String, Boolean> apps = new HashMap<>(); // package -> running
    public final List<Received> received = new ArrayList<>();
    public final List<Receiver> receivers = new ArrayList<>(); // filled by P2pClient.registerReceiver

    public Device(String name, String identify, boolean connected) {
        this.name = name;
        this.identify = identify;
        this.connected = connected;
    }

    public String getName() {
        return name;
    }

    public String getIdentify() {
        return identify;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void installApp(String pkg, boolean running) {
        apps.put(pkg, running);
    }

    // Host side: the watch sends a message to the phone; every receiver registered for this watch gets it.
    public void sendToPhone(Message message) {
        for (Receiver receiver : new ArrayList<>(receivers)) {
            receiver.onReceiveMessage(message);
        }
    }
}
