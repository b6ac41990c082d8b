package com.ixtevex.dayeappNew.MyActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.ixtevex.dayeappNew.MyFragment.UpdateFragment;
import com.ixtevex.dayeappNew.util.PreferencesUtil;

// hosts the update screen
public class FragCollectionActivity extends AppCompatActivity {

    public static MowerType mowerType;
    private UpdateFragment updateFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mowerType = MowerType.values()[PreferencesUtil.getInstance(this).getInt("com.thingcom.userId", 0)];
        updateFragment = new UpdateFragment();
        getFragmentManager().beginTransaction().replace(android.R.id.content, updateFragment).commit();
    }
}
