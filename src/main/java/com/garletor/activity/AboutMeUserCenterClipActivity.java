/*
 * Crops a picture to a centred square for an avatar. The source path comes in the "path" extra and
 * clip decodes it; if that fails, a toast is shown and the screen closes. Confirming writes the
 * bitmap as a JPEG under Constant.SD_CACHE_PATH and returns its path as the result.
 */
package com.garletor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.garletor.Constant;
import com.garletor.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 头像裁剪: 取图片中间的正方形, 确认后保存, 以 "path" 返回裁剪后的文件
 */
public class AboutMeUserCenterClipActivity extends BaseActivity implements View.OnClickListener {

	/** 裁剪后头像的边长 */
	private static final int CLIP_SIZE = 400;

	private Bitmap clipBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_clipimage);
		clipBitmap = clip(getIntent().getStringExtra("path"));
		if (clipBitmap == null) {
			showToast("图片读取失败");
			finish();
			return;
		}
		((ImageView) findViewById(R.id.id_clipImageLayout)).setImageBitmap(clipBitmap);
		findViewById(R.id.id_action_clip).setOnClickListener(this);
		findViewById(R.id.id_action_cancle).setOnClickListener(this);
	}

	/**
	 * 按比例缩小读入, 取中间正方形并缩放到 CLIP_SIZE
	 */
	private Bitmap clip(String path) {
		if (path == null)
			return null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The first pass reads only the size. A file that can't be decoded leaves outWidth and
		// outHeight at -1, so clip returns null here.
		int side = Math.min(options.outWidth, options.outHeight);
		if (side <= 0)
			return null;
		options.inSampleSize = 1;
		// Doubles the sample size while the sampled short side stays at least CLIP_SIZE. A
		// 3000x4000 photo has side 3000: 3000/2=1500 gives 2, 3000/4=750 gives 4, and 3000/8=375
		// is below 400, so it stops at 4 and decodes 750x1000.
		while (side / (options.inSampleSize * 2) >= CLIP_SIZE) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null)
			return null;
		side = Math.min(bitmap.getWidth(), bitmap.getHeight());
		// The offsets centre the square; for 750x1000 the crop starts at x 0, y 125.
		Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
				(bitmap.getHeight() - side) / 2, side, side);
		// Only a square larger than CLIP_SIZE is scaled down to 400x400; a smaller one keeps its
		// own size.
		return side > CLIP_SIZE ? Bitmap.createScaledBitmap(square, CLIP_SIZE, CLIP_SIZE, true) : square;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_action_clip) {
			String path = save();
			if (path == null) {
				showToast("图片保存失败");
				return;
			}
			Intent it = new Intent();
			it.putExtra("path", path);
			setResult(RESULT_OK, it);
			finish();
		} else if (v.getId() == R.id.id_action_cancle) {
			finish();
		}
	}

	private String save() {
		// The timestamp in the name gives each save its own file.
		File file = new File(Constant.SD_CACHE_PATH + "clip_" + System.currentTimeMillis() + ".jpg");
		try {
			file.getParentFile().mkdirs();
			FileOutputStream out = new FileOutputStream(file);
			clipBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
