package com.easemob.easeui.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Plain stand-in for the EaseUI library of the Easemob SDK (not served by any registry): an
 * image view that reports a tap, with its position, to its OnViewTapListener. The real one also
 * zooms; this one does not.
 */
public class EasePhotoView extends ImageView {
	private float tapX, tapY;

	public EasePhotoView(Context context) {
		super(context);
	}

	public EasePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnViewTapListener(final PhotoViewAttacher.OnViewTapListener listener) {
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onViewTap(v, tapX, tapY);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		tapX = event.getX();
		tapY = event.getY();
		return super.onTouchEvent(event);
	}
}
