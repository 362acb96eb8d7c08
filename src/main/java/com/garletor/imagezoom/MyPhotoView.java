/*
 * Wraps a PhotoView so a new bitmap can be shown and the zoom attacher, when one exists, is
 * updated to match it.
 */
package com.garletor.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;

import uk.co.senab.photoview.PhotoView;

public class MyPhotoView extends PhotoView {

    public MyPhotoView(Context context) {
        super(context);
    }

    public void setImage(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        if (mAttacher != null)
            mAttacher.update();
    }
}
