// Stand-in for PhotoView's OnPhotoTapListener (PhotoView is not served by any registry here).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {

    // x and y: the tap's place as a fraction of the view's width and height
    void onPhotoTap(ImageView view, float x, float y);
}
