/*
 * Stand-in for the mower, a device: the connected peer behind BleManager's stand-in.
 * Its notifications carry the order in the first byte:
 *   0x0A v0 v1 v2 v3  version report, sent when the app opens notifications
 *   14                the update key was pressed
 *   15 / 16           the frame just written was good / bad
 *   17                after the good frame with sequence 0: the update is done
 * A frame: 0x23, sequence, 0x23, length low, length high, the data, CRC-8 of the data
 * (polynomial 0x07, initial value 0). It keeps the data of the frames that it accepted.
 * After answerAtOnce() its answers reach the app before the report of the write that they answer.
 */
package mower;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;

import java.io.ByteArrayOutputStream;

public class Mower extends BleDevice {

    private static final int VERSION_REPORT = 0x0A;
    private final int[] version;
    private final ByteArrayOutputStream accepted = new ByteArrayOutputStream();
    private BleNotifyCallback app;
    private boolean finished;
    private boolean atOnce;

    public Mower() {
        this(new int[]{1, 0, 0, 1});
    }

    public Mower(int[] version) {
        this.version = version;
    }

    public void pressUpdateKey() {
        finished = false;
        send(14);
    }

    public void answerAtOnce() {
        atOnce = true;
    }

    public byte[] accepted() {
        return accepted.toByteArray();
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void onNotify(BleNotifyCallback callback) {
        app = callback;
        send(VERSION_REPORT, version[0], version[1], version[2], version[3]);
    }

    @Override
    public void onWrite(byte[] frame) {
        int length = frame.length < 6 ? -1 : (frame[3] & 0xff) | (frame[4] & 0xff) << 8;
        boolean good = length >= 0 && frame[0] == 0x23 && frame[2] == 0x23 && frame.length == length + 6
                && crc8(frame, 5, length) == frame[5 + length];
        send(good ? 15 : 16);
        if (good) {
            accepted.write(frame, 5, length);
            if (frame[1] == 0) {
                finished = true;
                send(17);
            }
        }
    }

    private static byte crc8(byte[] data, int from, int length) {
        int crc = 0;
        for (int i = from; i < from + length; i++) {
            crc ^= data[i] & 0xff;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? (crc << 1) ^ 0x07 : crc << 1;
            }
        }
        return (byte) crc;
    }

    private void send(int... message) {
        final byte[] data = new byte[message.length];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) message[i];
        }
        Runnable answer = () -> app.onCharacteristicChanged(data);
        if (atOnce) {
            answer.run();
        } else {
            new Handler(Looper.getMainLooper()).post(answer);
        }
    }
}
