/*
 * Base for fragments under FragCollectionActivity: bleSendFrame writes to the same characteristic
 * that the host listens on, and signals a Handler once per frame.
 */
package com.ixtevex.dayeappNew.MyFragment;

import android.app.Fragment;
import android.os.Handler;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleWriteCallback;
import com.ixtevex.dayeappNew.MyActivity.FragCollectionActivity;

// base of the fragments hosted by FragCollectionActivity
public class ChildrenFragment extends Fragment {

    /**
     * Throws ClassCastException if the fragment sits in any other activity.
     */
    public FragCollectionActivity getActivityParent() {
        return (FragCollectionActivity) getActivity();
    }

    // writes a frame to the mower; handler gets message 18 once the whole frame is written
    public void bleSendFrame(byte[] data, final Handler handler) {
        BleManager.getInstance().write(getActivityParent().bleDevice, FragCollectionActivity.UUID_SERVICE,
                FragCollectionActivity.UUID_CHARACTERISTIC, data, new BleWriteCallback() {
                    @Override
                    public void onWriteSuccess(int current, int total, byte[] justWrite) {
                        // Progress comes per packet, and only the last one, where current equals
                        // total, sends the message. Three packets report 1/3, 2/3 and 3/3 but
                        // signal once.
                        if (current == total) {
                            handler.sendEmptyMessage(18);
                        }
                    }
                });
    }
}
