// Stand-in for FastBle's BleManager (FastBle is not served by any registry here). Like the library it
// hands every callback to the main looper, in the order that things happen: a write's success is
// reported before the device gets the data, so before its answer.
package com.clj.fastble;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BleManager {

    private static final BleManager instance = new BleManager();
    private static final int PACKET = 20;
    private final List<BleDevice> connected = new ArrayList<>();

    public static BleManager getInstance() {
        return instance;
    }

    // what the host does: the device is now the one connected
    public void connect(BleDevice device) {
        // Takes the device at once, with no callback, unlike FastBle's connect, which takes a
        // BleGattCallback.
        connected.clear();
        connected.add(device);
    }

    public List<BleDevice> getAllConnectedDevice() {
        return connected;
    }

    /**
     * Ignores both UUIDs; FastBle finds the characteristic by them.
     */
    public void notify(final BleDevice device, String uuidService, String uuidNotify, final BleNotifyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> device.onNotify(callback));
    }

    // sends the data in packets of 20 bytes, reporting each
    public void write(final BleDevice device, String uuidService, String uuidWrite, final byte[] data, final BleWriteCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            int total = (data.length + PACKET - 1) / PACKET;
            for (int i = 0; i < total; i++) {
                callback.onWriteSuccess(i + 1, total, Arrays.copyOfRange(data, i * PACKET, Math.min(data.length, (i + 1) * PACKET)));
            }
            device.onWrite(data);
        });
    }
}
