package com.ixtevex.dayeappNew.MyFragment;

import android.app.Fragment;
import android.os.Handler;

import com.ixtevex.dayeappNew.MyActivity.FragCollectionActivity;

// base of the fragments hosted by FragCollectionActivity
public class ChildrenFragment extends Fragment {

    public FragCollectionActivity getActivityParent() {
        return (FragCollectionActivity) getActivity();
    }

    public void bleSendFrame(byte[] data, Handler handler) {
    }
}
