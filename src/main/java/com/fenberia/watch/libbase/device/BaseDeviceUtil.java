package com.fenberia.watch.libbase.device;

import com.fenberia.watch.libbase.ui.BaseContextI;

public abstract class BaseDeviceUtil {
    public abstract void open(BaseContextI context);

    public abstract void close(BaseContextI context);

    public abstract boolean isBluetoothOn(BaseContextI context);
}
