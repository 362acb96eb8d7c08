package com.easemob.easeui.widget.photoview;

import android.view.View;

/**
 * Plain stand-in for the EaseUI library of the Easemob SDK (not served by any registry). The
 * real class adds zoom gestures to an image; the app uses only its tap listener type.
 */
public class PhotoViewAttacher {

	public interface OnViewTapListener {

		void onViewTap(View view, float x, float y);
	}
}
