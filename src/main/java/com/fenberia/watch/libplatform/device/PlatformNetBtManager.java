/*
 * Turns Android Bluetooth broadcasts into observer events. open fetches the adapter and registers
 * the receiver for adapter state changes and for ACL connect and disconnect. The receiver maps
 * each broadcast to an event. close unregisters the receiver and drops all observers, so open must
 * have registered the receiver before close runs. scan only refreshes the on flag from the
 * adapter.
 */
package com.fenberia.watch.libplatform.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.fenberia.watch.libbase.L;
import com.fenberia.watch.libbase.device.BaseNetManager;
import com.fenberia.watch.libbase.system.Event;
import com.fenberia.watch.libbase.system.Result;
import com.fenberia.watch.libbase.ui.BaseContextI;

/**
 * Bluetooth on and device connected become EVENT_CONNECT; Bluetooth off and device disconnected
 * become EVENT_DISCONNECT.
 */
public class PlatformNetBtManager extends BaseNetManager {
    public final L.A TAG = new L.A(this, false);
    public BluetoothAdapter adapter = null;
    /**
     * Only scan sets this flag; the receiver does not update it.
     */
    public boolean on = false;

    public final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Defaults to ERROR when the intent has no EXTRA_STATE, as with the ACL broadcasts, so
            // in that case only the action decides.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            L.d(TAG, "onReceive: " + action + ", state: " + state);

            // Intermediate states such as turning on or turning off match neither branch, and no
            // event is sent for them.
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) || state == BluetoothAdapter.STATE_ON) {
                notifyObservers(Event.EVENT_CONNECT, Result.SUCCESS, intent);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) || state == BluetoothAdapter.STATE_OFF) {
                notifyObservers(Event.EVENT_DISCONNECT, Result.SUCCESS, intent);
            }
        }
    };

    @Override
    public void open(BaseContextI context) {
        adapter = ((Context) context).getSystemService(BluetoothManager.class).getAdapter();

        IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        ((Context) context).registerReceiver(receiver, filter);
    }

    @Override
    public void close(BaseContextI context) {
        ((Context) context).unregisterReceiver(receiver);
        // Observers are dropped as well, so a reopened manager starts with none.
        removeAllObservers();
    }

    /**
     * Reads whether the adapter is on.
     */
    @Override
    public void scan() {
        on = adapter != null && adapter.isEnabled();
        L.d(TAG, "scan, on: " + on);
    }
}
