/*
 * Shows the user's avatar full screen in a photo view, loading the image address from the
 * "usericon" extra through GildeImageLoader. A single tap on the photo closes the screen.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.easemob.easeui.widget.photoview.EasePhotoView;
import com.easemob.easeui.widget.photoview.PhotoViewAttacher;
import com.garletor.R;
import com.garletor.common.util.GildeImageLoader;

public class UserHeadPhotoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_photo);

        initView();
    }

    private void initView() {
        EasePhotoView mPhoto = (EasePhotoView) findViewById(R.id.photo);
        mPhoto.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });

        String mUserIcon = getIntent().getStringExtra("usericon");
        // A missing or empty address loads nothing and only shows a toast. The screen stays open
        // until the user taps it or goes back.
        if (!TextUtils.isEmpty(mUserIcon)) {
            GildeImageLoader.loadUserImage(this, mPhoto, mUserIcon);
        } else {
            showToast(R.string.server_date_error);
        }

    }
}
