// Stand-in for Huawei WearEngine (with the Huawei Health app): the paired watches are the static list BONDED.
package com.huawei.wearengine.device;

import com.huawei.hmf.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class DeviceClient {
    // Host side: the paired (bonded) watches.
    public static final List<Device> BONDED = new ArrayList<>();

    public Task<Boolean> hasAvailableDevices() {
        return Task.success(!BONDED.isEmpty());
    }

    public Task<List<Device>> getBondedDevices() {
        return Task.success(new ArrayList<>(BONDED));
    }
}
