// Stand-in for FastBle's BleWriteCallback.
package com.clj.fastble.callback;

/**
 * Lacks FastBle's onWriteFailure, so no failure can be reported.
 */
public abstract class BleWriteCallback {

    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);
}
