// Stand-in for Huawei WearEngine: entry point; each call returns a new client.
package com.huawei.wearengine;

import android.content.Context;

import com.huawei.wearengine.device.DeviceClient;
import com.huawei.wearengine.p2p.P2pClient;

public final class HiWear {
    public static P2pClient getP2pClient(Context context) {
        return new P2pClient();
    }

    public static DeviceClient getDeviceClient(Context context) {
        return new DeviceClient();
    }
}
