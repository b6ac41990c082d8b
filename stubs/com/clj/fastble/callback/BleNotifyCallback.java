// Stand-in for FastBle's BleNotifyCallback.
package com.clj.fastble.callback;

/**
 * Declares only onCharacteristicChanged; FastBle's class also declares onNotifySuccess and
 * onNotifyFailure.
 */
public abstract class BleNotifyCallback {

    public abstract void onCharacteristicChanged(byte[] data);
}
