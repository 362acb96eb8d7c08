/*
 * Binds a list of DynamicInfo posts to three row layouts, chosen by the post's type string: plain
 * posts with an image grid, posts wrapping a forwarded post, and posts carrying a shared link
 * card. getView inflates or reuses a row, fills the shared header, text and counter widgets, then
 * wires click handlers that open detail, profile, image, web and topic screens through the hosting
 * BaseActivity. Likes and deletes store the tapped index in zanviewindex or dynamic_posi_delete
 * and send a request through getData. clintZanResult or deleteOk must then be called with the
 * reply to settle that same index.
 */
package com.garletor.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils.TruncateAt;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.activity.DynamicMainItemMessageActivity;
import com.garletor.activity.DynamicMainUserInfoActivity;
import com.garletor.activity.DynamicTopicDetialActivity;
import com.garletor.activity.WebViewActivity;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.DisplayUtil;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.ShareUtil;
import com.garletor.common.util.StringUtil;
import com.garletor.common.view.CommonDialog;
import com.garletor.common.view.FixedGridView;
import com.garletor.common.view.FixedGridView.OnTouchInvalidPositionListener;
import com.garletor.common.view.ForwordView;
import com.garletor.common.view.SubstringTextView;
import com.garletor.common.view.SubstringTextView.Callbace;
import com.garletor.common.view.WeiXinUrlViewLayout;
import com.garletor.common.view.imagezoom.ImageViewShowActivity;
import com.garletor.entity.DynamicInfo;
import com.garletor.entity.StatusInfo;
import com.garletor.entity.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Rows read from and write into the list passed to the constructor, so the removal in deleteOk and
 * the flag changes alter that same caller-held list object.
 */
public class DynamicPersonSpeakAdapter extends BaseAdapter {
	private ArrayList<DynamicInfo> speaks;
	private LayoutInflater inf;
	private Context context;
	/**
	 * Transparent drawable set as each image grid's selector, so pressing a thumbnail draws no
	 * highlight.
	 */
	ColorDrawable colorDrawable;
	/**
	 * One listener shared by every image grid; it returns false for every call.
	 */
	OnTouchInvalidPositionListener invalidPositionListener;
	WindowManager wm;
	int viewwidth = 0;
	/**
	 * Set through isMe(boolean); when true each row shows a delete icon and merges the time into
	 * the address line.
	 */
	private boolean isMe = false;
	/**
	 * Delete sheet built once in the constructor and reused for every row; ll_popup is its panel,
	 * which slides in on open and has its animation cleared on each close path.
	 */
	private PopupWindow pop;
	private LinearLayout ll_popup;
	/**
	 * Screen width minus 25dp, used to estimate how many lines a post's text wraps to; for
	 * example, a 1080px screen with dip2px returning 75 gives 1005.
	 */
	private int viewWidth;
	boolean isdynamic = true;
	String topicname = "";
	/**
	 * Index of the row whose delete icon was last tapped; set before the sheet opens and read by
	 * both the confirm handler and deleteOk, so it must still point at the same post when the
	 * reply arrives.
	 */
	int dynamic_posi_delete;

	/**
	 * Marks each post present at construction with showAll true, which getView renders as the
	 * five-line cut, then measures the text width and builds the delete sheet. The context must be
	 * a BaseActivity, or the casts here throw ClassCastException.
	 */
	public DynamicPersonSpeakAdapter(Context context,
			ArrayList<DynamicInfo> speaks) {
		this.speaks = speaks;
		this.inf = LayoutInflater.from(context);
		this.context = context;
		for (DynamicInfo dto : speaks) {
			dto.setShowAll(true);
		}
		colorDrawable = new ColorDrawable(Color.TRANSPARENT);
		invalidPositionListener = new OnTouchInvalidPositionListener() {

			@Override
			public boolean onTouchInvalidPosition(int motionEvent) {
				return false;
			}
		};
		// getDefaultDisplay().getWidth() is the full display width in pixels, not the list's own
		// width, so the 25dp subtraction is the only margin taken off.
		wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		viewWidth = wm.getDefaultDisplay().getWidth()
				- DisplayUtil.dip2px(context, 25);

		// 生成一个popupwindow对象

		pop = new PopupWindow(context);
		// Inflated with a null parent, so the popup's size comes from the explicit setWidth and
		// setHeight calls below rather than from the layout's root params.
		View popView = ((BaseActivity) context).getLayoutInflater().inflate(
				R.layout.delete_popupwindows, null);
		ll_popup = (LinearLayout) popView.findViewById(R.id.ll_popup);

		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		// An explicit background, together with focusable and outside-touchable, is what lets a
		// PopupWindow close on outside taps and the back key on older Android releases.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(popView);
		RelativeLayout parent = (RelativeLayout) popView
				.findViewById(R.id.parent);
		Button bt1 = (Button) popView.findViewById(R.id.delete);
		Button bt2 = (Button) popView.findViewById(R.id.close);
		// Tapping the area around the panel only stops the slide animation and leaves the sheet
		// open.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_popup.clearAnimation();
			}
		});
		// Delete: closes the sheet first, then asks for confirmation; only the dialog's positive
		// button sends a request.
		bt1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				AppUtils.showNoTitleDialog(((BaseActivity) context),
						"您确定要删除这条动态吗?", new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Both dialog handlers rely on the button's tag holding its
								// CommonDialog; any other tag type would throw ClassCastException
								// here.
								CommonDialog dialog = (CommonDialog) v.getTag();
								dialog.dismiss();
								LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
								// Reads the post id from speaks using dynamic_posi_delete at
								// confirm time and sends it as request code 61 with argument 1;
								// deleteOk later removes that same index.
								map.put("post_id",
										speaks.get(dynamic_posi_delete).getId());
								((BaseActivity) context).getData(map, 61, 1);
							}

						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								CommonDialog dialog = (CommonDialog) v.getTag();
								dialog.dismiss();
							}
						});
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});

	}

	/**
	 * Does not refresh the list by itself; the flag takes effect on the next getView calls.
	 */
	public void isMe(boolean isMe) {
		this.isMe = isMe;
	}

	/**
	 * Settles a delete: null means no reply and shows a network toast, status "1" removes the post
	 * at dynamic_posi_delete and redraws, any other status shows the server's errmsg. A null
	 * status throws NullPointerException.
	 */
	public void deleteOk(StatusInfo dt) {
		if (dt == null) {
			((BaseActivity) context).showToast("操作失败，请检查网络或稍后再试");
		} else {
			if (dt.getStatus().equals("1")) {
				((BaseActivity) context).showToast("删除成功");
				speaks.remove(dynamic_posi_delete);
				DynamicPersonSpeakAdapter.this.notifyDataSetChanged();
			} else {
				((BaseActivity) context).showToast(dt.getErrmsg());
			}
		}

	}

	@Override
	public int getCount() {
		return speaks.size();
	}

	/**
	 * Must match the three layouts getView switches on, so ListView keeps separate recycle pools
	 * and a reused row carries the holder type its cast expects.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	/**
	 * Maps type "0", "1" or "2" to the same number; any other value falls back to 0, the plain
	 * layout, and a null type throws NullPointerException.
	 */
	@Override
	public int getItemViewType(int position) {
		int type = 0;
		String typestr = getItem(position).getType();
		if (typestr.equals("0")) {
			type = 0;
		} else if (typestr.equals("1")) {
			type = 1;
		} else if (typestr.equals("2")) {
			type = 2;
		}
		return type;
	}

	@Override
	public DynamicInfo getItem(int position) {
		return speaks.get(position);
	}

	/**
	 * Positions serve as ids, so an id names a slot rather than a post and shifts when a post is
	 * removed.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Index of the post whose like was last sent; addzan, changeZanStatus and clintZanResult act
	 * on this index rather than on a passed position.
	 */
	private int zanviewindex;

	/**
	 * Updates the count and flag locally before the request: marks the post busy, flips its like
	 * state, then sends its id as request code 50 with argument -1.
	 */
	void addzan(int posi) {
		getItem(posi).setIszanclick(true);
		changeZanStatus();

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", getItem(posi).getId());
		((BaseActivity) context).getData(map, 50, -1);
	}

	/**
	 * Settles the pending like: clears the busy flag, and when the status is anything but "1"
	 * calls changeZanStatus again, which undoes the earlier flip. A null dt throws
	 * NullPointerException.
	 */
	public void clintZanResult(UserInfo dt) {
		speaks.get(zanviewindex).setIszanclick(false);
		if (!"1".equals(dt.getStatus())) {
			changeZanStatus();
		}
	}

	/**
	 * Any IAgree other than null, empty or "0" counts as liked. Count "7" with IAgree "1" becomes
	 * "6" with IAgree "0"; count "7" with IAgree "0" becomes "8" with "1". A count that is not a
	 * decimal integer makes parseInt throw NumberFormatException.
	 */
	private void changeZanStatus() {
		if (speaks.get(zanviewindex).getIAgree() != null
				&& !speaks.get(zanviewindex).getIAgree().equals("0")
				&& !speaks.get(zanviewindex).getIAgree().equals("")) {
			speaks.get(zanviewindex).setAgreeCount(
					"" + (Integer.parseInt(speaks.get(zanviewindex)
							.getAgreeCount()) - 1));
			speaks.get(zanviewindex).setIAgree("0");
			notifyDataSetChanged();
		} else {
			speaks.get(zanviewindex).setAgreeCount(
					"" + (Integer.parseInt(speaks.get(zanviewindex)
							.getAgreeCount()) + 1));
			speaks.get(zanviewindex).setIAgree("1");
			notifyDataSetChanged();
		}
	}

	/**
	 * Creates a row for the type when convertView is null and stores its holder in the view tag;
	 * otherwise takes the holder from the tag. It then fills the row and resets most click
	 * handlers on each bind, since they capture the current post and position.
	 */
	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder0 holder0 = null;
		ViewHolder1 holderForword = null;
		ViewHolder2 holderURL = null;

		int type = getItemViewType(position);
		if (convertView == null) {
			switch (type) {
			case 0:
				convertView = inf.inflate(
						R.layout.activity_dynamic_item_item_style_none, null);
				holder0 = new ViewHolder0();
				holder0.photo = (ImageView) convertView
						.findViewById(R.id.photo);
				holder0.userTop = (RelativeLayout) convertView
						.findViewById(R.id.user_top);
				holder0.username = (TextView) convertView
						.findViewById(R.id.username);
				holder0.typeimage = (TextView) convertView
						.findViewById(R.id.typeimage);
				holder0.time = (TextView) convertView.findViewById(R.id.time);
				holder0.zancount = (TextView) convertView
						.findViewById(R.id.zancount);
				holder0.action = (TextView) convertView
						.findViewById(R.id.action);
				holder0.message = (SubstringTextView) convertView
						.findViewById(R.id.message);
				// valueOf("END") resolves to TruncateAt.END, so text cut by the line limit ends in
				// an ellipsis.
				holder0.message.setEllipsize(TruncateAt.valueOf("END"));

				holder0.imagegrid = (FixedGridView) convertView
						.findViewById(R.id.imagegrid);
				holder0.zanimage = (ImageView) convertView
						.findViewById(R.id.zanimage);
				holder0.deleteimage = (ImageView) convertView
						.findViewById(R.id.delete);
				holder0.sax = (TextView) convertView.findViewById(R.id.sex);
				holder0.address = (TextView) convertView
						.findViewById(R.id.address);

				holder0.pingluncount = (TextView) convertView
						.findViewById(R.id.pingluncount);

				holder0.pinglun = (LinearLayout) convertView
						.findViewById(R.id.pinglun);
				holder0.zan = (LinearLayout) convertView.findViewById(R.id.zan);
				holder0.zhuanfa = (LinearLayout) convertView
						.findViewById(R.id.zhuanfa);
				convertView.setTag(holder0);
				break;
			case 1:
				convertView = inf.inflate(
						R.layout.activity_dynamic_item_item_style_forword,
						null);
				holderForword = new ViewHolder1();
				holderForword.photo = (ImageView) convertView
						.findViewById(R.id.photo);
				holderForword.userTop = (RelativeLayout) convertView
						.findViewById(R.id.user_top);
				holderForword.username = (TextView) convertView
						.findViewById(R.id.username);
				holderForword.typeimage = (TextView) convertView
						.findViewById(R.id.typeimage);
				holderForword.time = (TextView) convertView
						.findViewById(R.id.time);
				holderForword.zancount = (TextView) convertView
						.findViewById(R.id.zancount);
				holderForword.action = (TextView) convertView
						.findViewById(R.id.action);
				holderForword.deleteimage = (ImageView) convertView
						.findViewById(R.id.delete);
				holderForword.message = (SubstringTextView) convertView
						.findViewById(R.id.message);
				holderForword.message.setEllipsize(TruncateAt.valueOf("END"));
				// The forward and link layouts pass viewWidth to their message view; the plain
				// layout skips this call.
				holderForword.message.setviewwidth(viewWidth);
				holderForword.zanimage = (ImageView) convertView
						.findViewById(R.id.zanimage);
				holderForword.sax = (TextView) convertView.findViewById(R.id.sex);
				holderForword.address = (TextView) convertView
						.findViewById(R.id.address);

				holderForword.pingluncount = (TextView) convertView
						.findViewById(R.id.pingluncount);

				holderForword.pinglun = (LinearLayout) convertView
						.findViewById(R.id.pinglun);
				holderForword.zan = (LinearLayout) convertView
						.findViewById(R.id.zan);
				holderForword.zhuanfa = (LinearLayout) convertView
						.findViewById(R.id.zhuanfa);
				holderForword.forword = (ForwordView) convertView
						.findViewById(R.id.forword);
				convertView.setTag(holderForword);
				break;
			case 2:
				convertView = inf.inflate(
						R.layout.activity_dynamic_item_item_style_url, null);
				holderURL = new ViewHolder2();
				holderURL.photo = (ImageView) convertView
						.findViewById(R.id.photo);
				holderURL.userTop = (RelativeLayout) convertView
						.findViewById(R.id.user_top);
				holderURL.username = (TextView) convertView
						.findViewById(R.id.username);
				holderURL.typeimage = (TextView) convertView
						.findViewById(R.id.typeimage);
				holderURL.time = (TextView) convertView.findViewById(R.id.time);
				holderURL.zancount = (TextView) convertView
						.findViewById(R.id.zancount);
				holderURL.action = (TextView) convertView
						.findViewById(R.id.action);
				holderURL.message = (SubstringTextView) convertView
						.findViewById(R.id.message);
				holderURL.message.setEllipsize(TruncateAt.valueOf("END"));
				holderURL.message.setviewwidth(viewWidth);
				holderURL.weixinurl = (WeiXinUrlViewLayout) convertView
						.findViewById(R.id.weixinurl);
				holderURL.zanimage = (ImageView) convertView
						.findViewById(R.id.zanimage);
				holderURL.sax = (TextView) convertView.findViewById(R.id.sex);
				holderURL.address = (TextView) convertView
						.findViewById(R.id.address);
				holderURL.pingluncount = (TextView) convertView
						.findViewById(R.id.pingluncount);

				holderURL.pinglun = (LinearLayout) convertView
						.findViewById(R.id.pinglun);
				holderURL.zan = (LinearLayout) convertView
						.findViewById(R.id.zan);
				holderURL.zhuanfa = (LinearLayout) convertView
						.findViewById(R.id.zhuanfa);
				holderURL.deleteimage = (ImageView) convertView
						.findViewById(R.id.delete);
				convertView.setTag(holderURL);
				break;
			}
		} else {
			switch (type) {
			case 0:
				holder0 = (ViewHolder0) convertView.getTag();
				break;
			case 1:
				holderForword = (ViewHolder1) convertView.getTag();
				break;
			case 2:
				holderURL = (ViewHolder2) convertView.getTag();
				break;
			}
		}
		// Final so the click handlers created below can capture the post being bound.
		final DynamicInfo dynamicDto = getItem(position);
		switch (type) {
		case 0:

			// Sets zanimage's selected state from the same liked test that changeZanStatus uses.
			if (dynamicDto.getIAgree() != null
					&& !dynamicDto.getIAgree().equals("0")
					&& !dynamicDto.getIAgree().equals("")) {
				holder0.zanimage.setSelected(true);
			} else {
				holder0.zanimage.setSelected(false);
			}
			typeImageSetBg(dynamicDto, holder0.typeimage);

			holder0.username.setText(dynamicDto.getUserNickname());
			setSex(dynamicDto, holder0.sax);
			holder0.imagegrid.setOnTouchInvalidPositionListener(invalidPositionListener);
			holder0.imagegrid.setSelector(colorDrawable);
			// A new grid adapter is built on each bind from the preview URLs, while a tap opens
			// the full list from getImg at the tapped index.
			holder0.imagegrid.setAdapter(new DynamicGridImageAdapter(
					((BaseActivity) context), dynamicDto.getImgPreview()));
			holder0.imagegrid.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					List<String> photoList = new ArrayList<String>();
					Collections.addAll(photoList, dynamicDto.getImg());
					Intent it = new Intent(((BaseActivity) context),
							ImageViewShowActivity.class);
					it.putExtra("list", (Serializable) photoList);
					it.putExtra("pos", position);
					((BaseActivity) context).startActivity(it);
				}
			});
			// getCreated must parse as a long; a non-numeric value throws NumberFormatException.
			holder0.time.setText(DateUtil.getTime(Long.parseLong(dynamicDto
					.getCreated())));
			holder0.address.setText(dynamicDto.getArea());
			holder0.message.setViewMaxLines(5);
			messageSpanClick(holder0.message, position, dynamicDto);
			holder0.message.setSubstringText(dynamicDto.getContent(), false);
			// Estimates wrapped lines as text width over viewWidth, rounded up: 6000px of text at
			// a viewWidth of 1005 gives ceil(5.97) = 6, which exceeds 5 and shows the toggle. An
			// enterCount above 4 also shows it, even for short text.
			int line = (int) Math.ceil(holder0.message.getPaint().measureText(
					dynamicDto.getContent())
					/ viewWidth);
			if (line > 5 || StringUtil.enterCount(dynamicDto.getContent()) > 4) {
				holder0.action.setVisibility(View.VISIBLE);
				// showAll true shows the 5-line cut with label "全部"; false lifts the limit to 1000
				// lines with label "收起".
				holder0.message.setMaxLines(dynamicDto.isShowAll() ? 5 : 1000);
				holder0.action
						.setText(dynamicDto.isShowAll() ? "全部" : "收起");
				alltextClick(holder0.action, holder0.message, dynamicDto);
			} else {
				holder0.action.setVisibility(View.GONE);
			}
			setZanReviewTextSize(dynamicDto, holder0.pingluncount,
					holder0.zancount);
			// Reloads the avatar only when the tag differs from the icon URL, so a recycled row
			// that already shows this user's image is left alone; the tag then records the new
			// URL.
			if (holder0.photo.getTag() == null
					|| holder0.photo.getTag() != null
					&& !holder0.photo.getTag()
							.equals(dynamicDto.getUserIcon())) {
				GildeImageLoader.loadUserImage(((BaseActivity) context),
						holder0.photo, dynamicDto.getUserIcon());
				holder0.photo.setTag(dynamicDto.getUserIcon());
			}

			viewOnclick(convertView, dynamicDto, position);
			photoClickMethod(holder0.photo, position, dynamicDto);
			photoClickMethod(holder0.userTop, position, dynamicDto);
			setPinglunClick(position, holder0.pinglun, dynamicDto);
			setZanClick(holder0.zan, position);
			setForwordClick(dynamicDto, holder0.zhuanfa);
			// For the owner, the delete icon is shown, the time view is hidden, and the address
			// text becomes time, four spaces, area. Otherwise, time and area are written again to
			// their own views.
			if (!isMe) {
				holder0.time.setText(DateUtil.getTime(Long
						.parseLong(dynamicDto.getCreated())));
				holder0.address.setText(dynamicDto.getArea());
			} else {
				holder0.deleteimage.setVisibility(View.VISIBLE);
				setDeleteClick(dynamicDto, holder0.deleteimage, position);
				holder0.time.setVisibility(View.GONE);
				holder0.address.setText(DateUtil.getTime(Long
						.parseLong(dynamicDto.getCreated()))
						+ "    " + dynamicDto.getArea());
			}

			break;
		// Forward layout: same header and counters as the plain case, plus an embedded view for
		// the forwarded post when getForward is non-null.
		case 1:
			if (dynamicDto.getIAgree() != null
					&& !dynamicDto.getIAgree().equals("0")
					&& !dynamicDto.getIAgree().equals("")) {
				holderForword.zanimage.setSelected(true);
			} else {
				holderForword.zanimage.setSelected(false);
			}
			typeImageSetBg(dynamicDto, holderForword.typeimage);

			holderForword.username.setText(dynamicDto.getUserNickname());
			setSex(dynamicDto, holderForword.sax);

			holderForword.address.setText(dynamicDto.getArea());
			if (dynamicDto.getForward() != null) {
				holderForword.forword.setVisibility(View.VISIBLE);
				holderForword.forword.setMessage(((BaseActivity) context),
						dynamicDto.getForward().getPost_id(), dynamicDto
								.getForward().getContent(), dynamicDto
								.getForward().getImgPreview(), dynamicDto
								.getForward().getImg());
				// Tapping the embedded view opens the detail of the forwarded post by its post_id,
				// not of the outer post.
				holderForword.forword
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										(BaseActivity) context,
										DynamicMainItemMessageActivity.class);
								intent.putExtra("id", dynamicDto.getForward()
										.getPost_id());
								intent.putExtra("isdynamic", true);
								((BaseActivity) context)
										.startActivity(intent);
							}
						});
			} else {
				holderForword.forword.setVisibility(View.GONE);
			}
			holderForword.time.setText(DateUtil.getTime(Long
					.parseLong(dynamicDto.getCreated())));
			holderForword.message.setViewMaxLines(5);
			messageSpanClick(holderForword.message, position, dynamicDto);
			holderForword.message.setSubstringText(dynamicDto.getContent(),
					false);
			int line1 = (int) Math.ceil(holderForword.message.getPaint()
					.measureText(dynamicDto.getContent())
					/ viewWidth);
			if (line1 > 5
					|| StringUtil.enterCount(dynamicDto.getContent()) > 4) {
				holderForword.action.setVisibility(View.VISIBLE);
				holderForword.message.setMaxLines(dynamicDto.isShowAll() ? 5
						: 1000);
				holderForword.action.setText(dynamicDto.isShowAll() ? "全部"
						: "收起");
				alltextClick(holderForword.action, holderForword.message,
						dynamicDto);
			} else {
				holderForword.action.setVisibility(View.GONE);
			}
			setZanReviewTextSize(dynamicDto, holderForword.pingluncount,
					holderForword.zancount);
			if (holderForword.photo.getTag() == null
					|| holderForword.photo.getTag() != null
					&& !holderForword.photo.getTag().equals(
							dynamicDto.getUserIcon())) {
				GildeImageLoader.loadUserImage(((BaseActivity) context),
						holderForword.photo, dynamicDto.getUserIcon());
				holderForword.photo.setTag(dynamicDto.getUserIcon());
			}

			viewOnclick(convertView, dynamicDto, position);
			photoClickMethod(holderForword.photo, position, dynamicDto);
			photoClickMethod(holderForword.userTop, position, dynamicDto);
			setPinglunClick(position, holderForword.pinglun, dynamicDto);
			setZanClick(holderForword.zan, position);
			setForwordClick(dynamicDto, holderForword.zhuanfa);
			if (!isMe) {
				holderForword.time.setText(DateUtil.getTime(Long
						.parseLong(dynamicDto.getCreated())));
				holderForword.address.setText(dynamicDto.getArea());
			} else {
				holderForword.deleteimage.setVisibility(View.VISIBLE);
				setDeleteClick(dynamicDto, holderForword.deleteimage, position);
				holderForword.time.setVisibility(View.GONE);
				holderForword.address.setText(DateUtil.getTime(Long
						.parseLong(dynamicDto.getCreated()))
						+ "    " + dynamicDto.getArea());
			}

			break;
		// Link layout: shows a share card with title and image when getShare is non-null; tapping
		// it opens WebViewActivity with the share URL and title.
		case 2:
			if (dynamicDto.getIAgree() != null
					&& !dynamicDto.getIAgree().equals("0")
					&& !dynamicDto.getIAgree().equals("")) {
				holderURL.zanimage.setSelected(true);
			} else {
				holderURL.zanimage.setSelected(false);
			}
			typeImageSetBg(dynamicDto, holderURL.typeimage);

			holderURL.username.setText(dynamicDto.getUserNickname());
			setSex(dynamicDto, holderURL.sax);
			holderURL.address.setText(dynamicDto.getArea());
			if (dynamicDto.getShare() != null) {
				holderURL.weixinurl.setVisibility(View.VISIBLE);
				holderURL.weixinurl
						.setMessage(dynamicDto.getShare().getTitle(),
								dynamicDto.getShare().getImg());
				holderURL.weixinurl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent it = new Intent(((BaseActivity) context),
								WebViewActivity.class);
						it.putExtra("url", dynamicDto.getShare().getUrl());
						it.putExtra("title", dynamicDto.getShare().getTitle());
						((BaseActivity) context).startActivity(it);
					}
				});
			} else {
				holderURL.weixinurl.setVisibility(View.GONE);
			}
			holderURL.time.setText(DateUtil.getTime(Long.parseLong(dynamicDto
					.getCreated())));
			holderURL.message.setViewMaxLines(5);
			messageSpanClick(holderURL.message, position, dynamicDto);
			holderURL.message.setSubstringText(dynamicDto.getContent(), false);
			int line2 = (int) Math.ceil(holderURL.message.getPaint()
					.measureText(dynamicDto.getContent()) / viewWidth);
			if (line2 > 5
					|| StringUtil.enterCount(dynamicDto.getContent()) > 4) {
				holderURL.action.setVisibility(View.VISIBLE);
				holderURL.message
						.setMaxLines(dynamicDto.isShowAll() ? 5 : 1000);
				holderURL.action
						.setText(dynamicDto.isShowAll() ? "全部" : "收起");
				alltextClick(holderURL.action, holderURL.message, dynamicDto);
			} else {
				holderURL.action.setVisibility(View.GONE);
			}
			setZanReviewTextSize(dynamicDto, holderURL.pingluncount,
					holderURL.zancount);
			if (holderURL.photo.getTag() == null
					|| holderURL.photo.getTag() != null
					&& !holderURL.photo.getTag()
							.equals(dynamicDto.getUserIcon())) {
				GildeImageLoader.loadUserImage(((BaseActivity) context),
						holderURL.photo, dynamicDto.getUserIcon());
				holderURL.photo.setTag(dynamicDto.getUserIcon());
			}

			viewOnclick(convertView, dynamicDto, position);
			photoClickMethod(holderURL.photo, position, dynamicDto);
			photoClickMethod(holderURL.userTop, position, dynamicDto);
			setPinglunClick(position, holderURL.pinglun, dynamicDto);
			setZanClick(holderURL.zan, position);
			setForwordClick(dynamicDto, holderURL.zhuanfa);
			if (!isMe) {
				holderURL.time.setText(DateUtil.getTime(Long
						.parseLong(dynamicDto.getCreated())));
				holderURL.address.setText(dynamicDto.getArea());
			} else {
				holderURL.deleteimage.setVisibility(View.VISIBLE);
				setDeleteClick(dynamicDto, holderURL.deleteimage, position);
				holderURL.time.setVisibility(View.GONE);
				holderURL.address.setText(DateUtil.getTime(Long
						.parseLong(dynamicDto.getCreated()))
						+ "    " + dynamicDto.getArea());
			}

			break;
		}

		return convertView;
	}

	/**
	 * Comment button: opens the post detail for result with request code 3, passing id, list
	 * position and ispinglun true.
	 */
	private void setPinglunClick(final int position, View pinglun,
			final DynamicInfo dynamicDto) {
		pinglun.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent((BaseActivity) context,
						DynamicMainItemMessageActivity.class);
				intent.putExtra("id", dynamicDto.getId());
				intent.putExtra("posi", position);
				intent.putExtra("ispinglun", true);
				((BaseActivity) context)
						.startActivityForResult(intent, 3);
			}
		});
	}

	/**
	 * Stores the position before opening the sheet, so the confirm handler and deleteOk both act
	 * on this row; the sheet is anchored at the bottom centre of the activity's content view.
	 */
	private void setDeleteClick(final DynamicInfo dynamicDto, View delete,
			final int position) {
		delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dynamic_posi_delete = position;
				ll_popup.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.activity_translate_in));
				pop.showAtLocation((View) ((BaseActivity) context).getWindow()
						.getDecorView().findViewById(android.R.id.content),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	/**
	 * Shares through ShareUtil with the first preview image, or an empty string when there is
	 * none; the post content fills two argument slots.
	 */
	private void setForwordClick(final DynamicInfo dynamicDto, View zhuanfa) {
		zhuanfa.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String imageurl = "";
				String[] images = dynamicDto.getImgPreview();
				if (images != null && images.length != 0) {
					imageurl = images[0];
				}
				ShareUtil.shareUrl(((BaseActivity) context), true,
						dynamicDto.getId(), dynamicDto.getContent(), imageurl,
						dynamicDto.getContent(), dynamicDto);
			}
		});
	}

	/**
	 * The size check on zanviewindex keeps the guard from throwing when the list has shrunk since
	 * the last like, for example after a delete.
	 */
	private void setZanClick(View zan, final int position) {
		zan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Taps are ignored while any like request is in flight; clintZanResult clears it.
				if (!DynamicPersonSpeakAdapter.this.getItem(position)
						.isIszanclick()
						&& (zanviewindex >= speaks.size() || !speaks.get(
								zanviewindex).isIszanclick())) {
					zanviewindex = position;
					addzan(position);
				}

			}
		});
	}

	/**
	 * Whole-row tap opens the post detail for result with request code 3, carrying id and position
	 * but not ispinglun.
	 */
	private void viewOnclick(View view, final DynamicInfo dynamicDto,
			final int position) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View clicked) {
				Intent intent = new Intent((BaseActivity) context,
						DynamicMainItemMessageActivity.class);
				intent.putExtra("id", dynamicDto.getId());
				intent.putExtra("posi", position);
				((BaseActivity) context)
						.startActivityForResult(intent, 3);
			}
		});
	}

	/**
	 * Shows the word labels in place of a zero count, otherwise the number. Text size comes from
	 * 14dp when the count is "0" and 17dp otherwise, converted dp to px and then px to sp; a null
	 * count throws NullPointerException.
	 */
	private void setZanReviewTextSize(DynamicInfo dynamicDto,
			TextView pingluncount, TextView zancount) {
		pingluncount.setText("0".equals(dynamicDto.getReviewCount()) ? "评论"
				: dynamicDto.getReviewCount());
		zancount.setText("0".equals(dynamicDto.getAgreeCount()) ? "赞"
				: dynamicDto.getAgreeCount());
		zancount.setTextSize(DisplayUtil
				.px2sp(context, dynamicDto.getAgreeCount().equals("0") ? DisplayUtil
						.dip2px(context, 14) : DisplayUtil.dip2px(context, 17)));
		pingluncount.setTextSize(DisplayUtil.px2sp(context, dynamicDto
				.getReviewCount().equals("0") ? DisplayUtil.dip2px(context, 14)
				: DisplayUtil.dip2px(context, 17)));
	}

	/**
	 * After trimming whitespace, sex "0" and "1" pick different drawables; any other value hides
	 * the view, and a null sex throws NullPointerException.
	 */
	private void setSex(DynamicInfo dynamicDto, TextView sax) {
		if (dynamicDto.getSex().trim().equals("0")) {
			sax.setBackgroundResource(R.drawable.dynamic_women);
			sax.setVisibility(View.VISIBLE);
		} else if (dynamicDto.getSex().trim().equals("1")) {
			sax.setBackgroundResource(R.drawable.dynamic_men);
			sax.setVisibility(View.VISIBLE);
		} else {
			sax.setVisibility(View.GONE);
		}
	}

	/**
	 * Handles taps on spans inside the text by span type: 0 opens this post's detail for result, 1
	 * opens the span text as a URL in WebViewActivity, 2 opens topic detail with the text as
	 * keyword and an empty id; other types do nothing.
	 */
	private void messageSpanClick(SubstringTextView message,
			final int position, final DynamicInfo data) {
		message.setCallback(new Callbace() {
			@Override
			public void click(int type, String text) {
				if (type == 0) {
					Intent intent = new Intent(context,
							DynamicMainItemMessageActivity.class);
					intent.putExtra("id", data.getId());
					intent.putExtra("posi", position);
					((Activity) context).startActivityForResult(intent, 3);
				} else if (type == 1) {
					Intent it = new Intent(context, WebViewActivity.class);
					it.putExtra("url", text);
					context.startActivity(it);
				} else if (type == 2) {
					Intent it = new Intent(context,
							DynamicTopicDetialActivity.class);
					it.putExtra("keyword", text);
					it.putExtra("id", "");
					context.startActivity(it);
				}
			}
		});
	}

	/**
	 * Flips the label, line limit and showAll together. Starting at true, a tap sets "收起", lifts
	 * the limit to 1000 lines and stores false; the next tap restores 5 lines and "全部". The state
	 * lives on the DynamicInfo, so it survives row recycling.
	 */
	private void alltextClick(final TextView alltext,
			final TextView messagetext, final DynamicInfo dto) {
		alltext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alltext.setText(dto.isShowAll() ? "收起" : "全部");
				if (dto.isShowAll()) {
					messagetext.setMaxLines(1000);
				} else {
					messagetext.setMaxLines(5);
				}
				dto.setShowAll(!dto.isShowAll());
			}
		});
	}

	/**
	 * Shows a badge only when checked is "1"; user types "1", "2", "3" and "9" each pick a
	 * drawable, and any other type uses the same one as "2".
	 */
	private void typeImageSetBg(DynamicInfo dynamicDto, TextView typeimage) {
		if ("1".equals(dynamicDto.getChecked())) {
			if ("1".equals(dynamicDto.getUserType())) {
				typeimage.setBackgroundResource(R.drawable.dynamic_type_xue);
			} else if ("2".equals(dynamicDto.getUserType())) {
				typeimage.setBackgroundResource(R.drawable.dynamic_type_hu);
			} else if ("3".equals(dynamicDto.getUserType())) {
				typeimage.setBackgroundResource(R.drawable.dynamic_type_yi);
			} else if ("9".equals(dynamicDto.getUserType())) {
				typeimage.setBackgroundResource(R.drawable.dynamic_type_guan);
			} else {
				typeimage.setBackgroundResource(R.drawable.dynamic_type_hu);
			}
			typeimage.setVisibility(View.VISIBLE);
		} else {
			typeimage.setVisibility(View.GONE);
		}
	}

	/**
	 * Avatar and header taps read anonymity from speaks at click time: "0" opens the poster's
	 * profile by user id, any other value opens the post detail for result. A null anonymity
	 * throws NullPointerException.
	 */
	private void photoClickMethod(View view, final int position,
			final DynamicInfo dynamicDto) {
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (speaks.get(position).getAnonymity().equals("0")) {
					Intent it = new Intent(context,
							DynamicMainUserInfoActivity.class);
					it.putExtra("id", speaks.get(position).getUserId());
					context.startActivity(it);
				} else {
					Intent intent = new Intent(context,
							DynamicMainItemMessageActivity.class);
					intent.putExtra("id", dynamicDto.getId());
					intent.putExtra("posi", position);
					((Activity) context).startActivityForResult(intent, 3);
				}

			}
		});
	}

	/**
	 * Holder for the plain layout, cached in the row tag; imagegrid exists only in this holder.
	 */
	class ViewHolder0 {
		public RelativeLayout userTop;
		public TextView zancount;
		public ImageView photo;
		public TextView action;
		public TextView pingluncount;
		public TextView address;
		public TextView sax;
		public TextView time;
		public TextView username;
		public TextView typeimage;
		public SubstringTextView message;
		public FixedGridView imagegrid;
		public ImageView zanimage;
		public LinearLayout pinglun;
		public LinearLayout zan;
		public LinearLayout zhuanfa;
		public ImageView deleteimage;
	}

	/**
	 * Holder for the forward layout; forword is the embedded view of the forwarded post.
	 */
	class ViewHolder1 {
		public RelativeLayout userTop;
		public TextView zancount;
		public ForwordView forword;
		public ImageView photo;
		public TextView action;
		public TextView address;
		public TextView sax;
		public TextView time;
		public TextView pingluncount;
		public TextView username;
		public TextView typeimage;
		public SubstringTextView message;
		public ImageView zanimage;
		public LinearLayout pinglun;
		public LinearLayout zan;
		public LinearLayout zhuanfa;
		public ImageView deleteimage;

	}

	/**
	 * Holder for the link layout; weixinurl is the share card view.
	 */
	class ViewHolder2 {
		public RelativeLayout userTop;
		public TextView zancount;
		public ImageView photo;
		public TextView action;
		public TextView address;
		public TextView time;
		public TextView pingluncount;
		public TextView username;
		public TextView typeimage;
		public SubstringTextView message;
		public WeiXinUrlViewLayout weixinurl;
		public ImageView zanimage;
		public TextView sax;
		public LinearLayout pinglun;
		public LinearLayout zan;
		public LinearLayout zhuanfa;
		public ImageView deleteimage;
	}
}
