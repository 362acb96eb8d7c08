/*
 * Wraps Glide so each kind of image has its own default drawable, shown both while loading and on
 * error. Every loader except the rounded one goes through load. The static block sets Glide's tag
 * id once, before any load. RoundTransform redraws a bitmap with rounded corners.
 */
package com.garletor.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.target.ViewTarget;
import com.garletor.R;

/**
 * Glide图片加载，各方法带各自的默认图
 */
public class GildeImageLoader {

	static {
		// Glide用单独的tag id，ImageView自己的setTag不受影响
		ViewTarget.setTagId(R.id.glide_tag);
	}

	/**
	 * 头像
	 */
	public static void loadUserImage(Context context, ImageView view, String url) {
		// Glide.with(context) ties the request to that context's lifecycle.
		load(Glide.with(context), view, url, R.drawable.default_user_icon);
	}

	public static void loadUserImage(Fragment fragment, ImageView view, String url) {
		// Tied to the fragment's lifecycle instead of the activity's.
		load(Glide.with(fragment), view, url, R.drawable.default_user_icon);
	}

	public static void loadSmallImage(Context context, ImageView view, String url) {
		load(Glide.with(context), view, url, R.drawable.default_small_icon);
	}

	/**
	 * 圆角小图(链接分享)
	 */
	public static void loadSmallRoundImage(Context context, ImageView view, String url) {
		// Cropped to the view first, then rounded with a 4 dp radius, so the corners are cut from
		// the cropped bitmap.
		Glide.with(context).load(url).placeholder(R.drawable.default_link_icon)
				.error(R.drawable.default_link_icon).transform(new CenterCrop(context), new RoundTransform(context, 4)).into(view);
	}

	/**
	 * 内容大图(文章、动态九宫格、银行图标)
	 */
	public static void loadCodeImage(Context context, ImageView view, String url) {
		load(Glide.with(context), view, url, R.drawable.default_big_icon);
	}

	public static void loadRssImage(Context context, ImageView view, String url) {
		load(Glide.with(context), view, url, R.drawable.rss_default_bg);
	}

	public static void loadDiscoverHeaderImage(Context context, ImageView view, String url) {
		load(Glide.with(context), view, url, R.drawable.default_discover_bg_icon);
	}

	public static void loadDiscoverPhotoImage(Context context, ImageView view, String url) {
		load(Glide.with(context), view, url, R.drawable.default_small_icon);
	}

	private static void load(RequestManager manager, ImageView view, String url, int defaultRes) {
		// The same drawable serves as placeholder and error image.
		manager.load(url).placeholder(defaultRes).error(defaultRes).into(view);
	}

	/**
	 * 圆角变换，radius单位dp
	 */
	private static class RoundTransform extends BitmapTransformation {
		private float radius;

		RoundTransform(Context context, int radiusDp) {
			super(context);
			// Converted to pixels once; example: 4 dp at density 3 gives a 12 px radius.
			radius = context.getResources().getDisplayMetrics().density * radiusDp;
		}

		@Override
		protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
			// Reuses a pooled bitmap when one fits; the result has the input's size, not outWidth
			// by outHeight.
			Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
			if (result == null) {
				result = Bitmap.createBitmap(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
			}
			Canvas canvas = new Canvas(result);
			Paint paint = new Paint();
			paint.setShader(new BitmapShader(toTransform, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
			paint.setAntiAlias(true);
			// The CLAMP shader fills the rounded rectangle with the source image; only the corners
			// outside the curve are left undrawn.
			canvas.drawRoundRect(new RectF(0, 0, toTransform.getWidth(), toTransform.getHeight()), radius, radius, paint);
			return result;
		}

		@Override
		public String getId() {
			// The id includes the radius, so Glide keeps cached results for different radii apart.
			return "RoundTransform" + radius;
		}
	}
}
