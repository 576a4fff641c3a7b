// Stand-in for Huawei WearEngine: send result callback.
package com.huawei.wearengine.p2p;

public interface SendCallback {
    void onSendResult(int result);

    void onSendProgress(long progress);
}
