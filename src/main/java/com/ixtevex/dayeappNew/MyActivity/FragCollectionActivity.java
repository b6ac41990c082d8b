/*
 * Loads the stored mower type and opens notifications on the first connected device. It then sorts
 * each notification by its first byte. A version report stores the four numbers and then shows the
 * update fragment in place of the content; any other byte goes to that fragment's analyzeReturn.
 */
package com.ixtevex.dayeappNew.MyActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.data.BleDevice;
import com.ixtevex.dayeappNew.MyFragment.InfoFragment;
import com.ixtevex.dayeappNew.MyFragment.UpdateFragment;
import com.ixtevex.dayeappNew.util.PreferencesUtil;

// hosts the update screen and hands the mower's notifications on
public class FragCollectionActivity extends AppCompatActivity {

    public static final String UUID_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String UUID_CHARACTERISTIC = "0000ffe1-0000-1000-8000-00805f9b34fb";
    private static final int VERSION_REPORT = 0x0A; // followed by the four version numbers
    public static MowerType mowerType;
    public BleDevice bleDevice;
    private UpdateFragment updateFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored int indexes the enum's values, so only 0, 1 and 2 work; any other value
        // throws ArrayIndexOutOfBoundsException.
        mowerType = MowerType.values()[PreferencesUtil.getInstance(this).getInt("com.thingcom.userId", 0)];
        updateFragment = new UpdateFragment();
        // Needs a device already connected: with none, get(0) on the empty list throws.
        bleDevice = BleManager.getInstance().getAllConnectedDevice().get(0);
        BleManager.getInstance().notify(bleDevice, UUID_SERVICE, UUID_CHARACTERISTIC, new BleNotifyCallback() {
            @Override
            public void onCharacteristicChanged(byte[] data) {
                // Bytes are signed, so a version number above 127 arrives negative; 0x0A 1 2 0 8
                // stores {1, 2, 0, 8}.
                if (data[0] == VERSION_REPORT) {
                    // UpdateFragment reads the version when its view is made
                    InfoFragment.mowerVersionGet = new int[]{data[1], data[2], data[3], data[4]};
                    getFragmentManager().beginTransaction().replace(android.R.id.content, updateFragment).commit();
                } else {
                    updateFragment.analyzeReturn(data[0]);
                }
            }
        });
    }
}
