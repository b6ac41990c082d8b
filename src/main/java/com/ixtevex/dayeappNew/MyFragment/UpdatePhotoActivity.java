/*
 * Shows the firmware update explanation as a zoomable photo, opened from the image in the standard
 * update layout; a tap on the photo closes it.
 */
package com.ixtevex.dayeappNew.MyFragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

import com.ixtevex.dayeappNew.R;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;

//升级固件说明
public class UpdatePhotoActivity extends AppCompatActivity {

    private PhotoView mPhoto;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_photo);
        mPhoto = findViewById(R.id.iv_photo);
        // Only a tap on the photo itself finishes the activity; panning and zooming leave it open.
        mPhoto.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                UpdatePhotoActivity.this.finish();
            }
        });

    }
}
