package com.garletor.common.view.photo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.garletor.R;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.view.photo.util.Bimp;
import com.garletor.common.view.photo.util.ImageItem;

import java.util.ArrayList;

/**
 * The picked photos of one Bimp slot, followed by an "add" cell while fewer than maxCount are
 * picked. A photo whose upload failed shows the fail icon instead.
 */
public class PhotoGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private int slot;
	private int maxCount;

	public PhotoGridAdapter(Context context, int slot, int maxCount) {
		this.context = context;
		this.slot = slot;
		this.maxCount = maxCount;
		inflater = LayoutInflater.from(context);
	}

	/**
	 * Read on every call, because the picker, the preview and the uploads change the list.
	 */
	private ArrayList<ImageItem> getImages() {
		return Bimp.getInstance().selectBitmap.get(slot);
	}

	@Override
	public int getCount() {
		int size = getImages().size();
		return size < maxCount ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		return position < getImages().size() ? getImages().get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Not recycled: a cell may switch between a loaded photo and a fixed icon, and the grid
		// holds only a few cells.
		View view = inflater.inflate(R.layout.photo_item, null);
		ImageView image = (ImageView) view.findViewById(R.id.item_grida_image);
		if (position == getImages().size()) {
			image.setImageResource(R.drawable.photo_addpic_unfocused);
		} else if ("failed".equals(getImages().get(position).upLoadPath)) {
			image.setImageResource(R.drawable.photo_indicator_icon_fail);
		} else {
			GildeImageLoader.loadSmallImage(context, image, getImages().get(position).getImagePath());
		}
		return view;
	}
}
