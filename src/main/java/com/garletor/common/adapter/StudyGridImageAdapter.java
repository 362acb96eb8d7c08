package com.garletor.common.adapter;

import android.app.Activity;

/**
 * Square image cells of an article row that has several images, three to a line: the feed's
 * image grid.
 */
public class StudyGridImageAdapter extends DynamicGridImageAdapter {

	public StudyGridImageAdapter(Activity context, String[] images) {
		super(context, images);
	}
}
