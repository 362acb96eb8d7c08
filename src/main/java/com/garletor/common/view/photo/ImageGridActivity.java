/*
 * onCreate seeds picked from the slot's chosen photos, reads every device image path into paths,
 * then wires the header, the done button and the grid. A grid tap toggles that path in picked,
 * found with indexOf, and then refreshes the counter on the button and the check marks. picked is
 * the list object held in tempSelectBitmap, so the grid, the counter and the done button all work
 * on that one list until it is copied out.
 */
package com.garletor.common.view.photo;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.view.photo.util.Bimp;
import com.garletor.common.view.photo.util.ImageItem;

import java.util.ArrayList;

/**
 * Picks photos from the device's images into Bimp slot "pos", at most "maxCount" in all. The
 * choice is made in the slot's temporary list and copied to selectBitmap on "完成"; back leaves
 * the slot as it was. The caller reads the slot in onResume.
 */
public class ImageGridActivity extends BaseActivity {
	private int pos;
	/**
	 * Upper bound on picked photos; 9 when the caller sends no "maxCount".
	 */
	private int maxCount;
	private ArrayList<ImageItem> picked;
	/**
	 * Image paths in the grid's order; a grid position is an index into this list.
	 */
	private ArrayList<String> paths = new ArrayList<String>();
	private Button doneBtn;
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity_image_grid);
		pos = getIntent().getIntExtra("pos", 0);
		maxCount = getIntent().getIntExtra("maxCount", 9);
		// Starts from what the slot already holds, camera photos included, so they count too.
		picked = Bimp.getInstance().tempSelectBitmap.get(pos);
		// Cleared first so items left from an earlier visit are not added a second time.
		picked.clear();
		picked.addAll(Bimp.getInstance().selectBitmap.get(pos));
		loadPaths();
		initView();
	}

	/**
	 * All images of the device, newest first.
	 */
	private void loadPaths() {
		// The projection has the single DATA column, which is why each row is read with
		// getString(0).
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves paths empty and the grid shows no cells.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				paths.add(cursor.getString(0));
			}
			cursor.close();
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("选择图片");
		findViewById(R.id.head_layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		doneBtn = (Button) findViewById(R.id.bt);
		doneBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<ImageItem> selected = Bimp.getInstance().selectBitmap.get(pos);
				selected.clear();
				// Copied before picked is cleared; in the reverse order the slot would end up
				// empty.
				selected.addAll(picked);
				picked.clear();
				finish();
			}
		});
		updateDoneText();

		GridView gridView = (GridView) findViewById(R.id.gridview);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping a picked path removes it; items are matched by path, so one image never
				// appears twice.
				int index = indexOf(paths.get(position));
				if (index != -1) {
					picked.remove(index);
				} else if (picked.size() >= maxCount) {
					showToast("最多只能选择" + maxCount + "张图片");
					return;
				} else {
					ImageItem item = new ImageItem();
					item.setImagePath(paths.get(position));
					picked.add(item);
				}
				updateDoneText();
				adapter.notifyDataSetChanged();
			}
		});
	}

	private void updateDoneText() {
		// For example "完成(2/9)" for two picked out of nine.
		doneBtn.setText("完成(" + picked.size() + "/" + maxCount + ")");
	}

	/**
	 * Index of the picked item with this path, or -1.
	 */
	private int indexOf(String path) {
		for (int i = 0; i < picked.size(); i++) {
			if (path.equals(picked.get(i).getImagePath())) {
				return i;
			}
		}
		return -1;
	}

	private class ImageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return paths.size();
		}

		@Override
		public String getItem(int position) {
			return paths.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(ImageGridActivity.this).inflate(R.layout.photo_image_grid, parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			GildeImageLoader.loadSmallImage(ImageGridActivity.this, holder.image, getItem(position));
			// Set on every bind, since a recycled cell may still show the mark of the image it
			// held before.
			holder.selected.setVisibility(indexOf(getItem(position)) != -1 ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView image;
		ImageView selected;
	}
}
