// Stand-in for Huawei WearEngine: receives messages from a watch.
package com.huawei.wearengine.p2p;

public interface Receiver {
    void onReceiveMessage(Message message);
}
