// Stand-in for FastBle's BleDevice: a connected peer; a device's stand-in overrides what it does.
package com.clj.fastble.data;

import com.clj.fastble.callback.BleNotifyCallback;

/**
 * Here it only receives the app's calls; FastBle's class holds the BluetoothDevice, RSSI and scan
 * record.
 */
public class BleDevice {

    // the app opened notifications
    public void onNotify(BleNotifyCallback callback) {
    }

    // the app wrote data
    public void onWrite(byte[] data) {
    }
}
