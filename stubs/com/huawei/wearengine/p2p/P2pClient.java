// Stand-in for Huawei WearEngine: P2P client for the peer app on a watch (settings per instance; fingerprint not checked).
// ping: fails when the watch is disconnected; else 200 not installed, 201 installed not running, 202 running.
// unregisterReceiver: removes the receiver from each watch this client registered it on.
// send: 207 and recorded on the watch when connected and the peer app is installed, else 206; the task always succeeds.
package com.huawei.wearengine.p2p;

import com.huawei.hmf.tasks.Task;
import com.huawei.wearengine.device.Device;

import java.util.ArrayList;
import java.util.List;

public class P2pClient {
    private String peerPkgName;
    private final List<Device> registered = new ArrayList<>();

    public void setPeerPkgName(String peerPkgName) {
        this.peerPkgName = peerPkgName;
    }

    public void setPeerFingerPrint(String peerFingerPrint) {}

    public Task<Void> ping(Device device, PingCallback callback) {
        if (!device.isConnected()) {
            return Task.failure(new Exception("device not connected: " + device.getName()));
        }
        Boolean running = peerPkgName == null ? null : device.apps.get(peerPkgName);
        callback.onPingResult(running == null ? 200 : running ? 202 : 201);
        return Task.success(null);
    }

    public Task<Void> registerReceiver(Device device, Receiver receiver) {
        if (!device.receivers.contains(receiver)) {
            device.receivers.add(receiver);
        }
        registered.add(device);
        return Task.success(null);
    }

    public Task<Void> unregisterReceiver(Receiver receiver) {
        for (Device device : registered) {
            device.receivers.remove(receiver);
        }
        return Task.success(null);
    }

    public Task<Void> send(Device device, Message message, SendCallback callback) {
        if (device.isConnected() && peerPkgName != null && device.apps.containsKey(peerPkgName)) {
            device.received.add(new Device.Received(peerPkgName, message.getData()));
            callback.onSendResult(207);
        } else {
            callback.onSendResult(206);
        }
        return Task.success(null);
    }
}
