/*
 * Keeps the Android BluetoothManager from open until close, and uses it to answer whether
 * Bluetooth is on.
 */
package com.fenberia.watch.libplatform.device;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.fenberia.watch.libbase.device.BaseDeviceUtil;
import com.fenberia.watch.libbase.ui.BaseContextI;

public class PlatformDeviceUtil extends BaseDeviceUtil {
    public BluetoothManager bluetoothManager = null;

    @Override
    public void open(BaseContextI context) {
        bluetoothManager = ((Context) context).getSystemService(BluetoothManager.class);
    }

    @Override
    public void close(BaseContextI context) {
        bluetoothManager = null;
    }

    @Override
    public boolean isBluetoothOn(BaseContextI context) {
        // Gives false before open, after close, or when the device has no Bluetooth adapter.
        return bluetoothManager != null && bluetoothManager.getAdapter() != null && bluetoothManager.getAdapter().isEnabled();
    }
}
