// Stand-in for Huawei WearEngine: ping result callback.
package com.huawei.wearengine.p2p;

public interface PingCallback {
    void onPingResult(int result);
}
