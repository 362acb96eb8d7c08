/*
 * Adapts a list of DynamicDto posts to feed rows and wires each row's actions: opening the post
 * detail, the author's profile or the comment screen, sharing and liking. Each row hosts a nested
 * grid backed by DynamicGridImageAdapter for preview images, and tapping a cell opens the full
 * image list. Liking goes through the hosting BaseActivity. The click handler queues the post, and
 * addzan sends the request with the activityZan code. When clintZanResult is given the reply, it
 * updates the oldest queued post. The context must be an Activity, and a BaseActivity for liking
 * and sharing.
 */
package com.garletor.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.activity.DynamicMainItemCommentaryActivity;
import com.garletor.activity.DynamicMainItemMessageActivity;
import com.garletor.activity.DynamicMainUserInfoActivity;
import com.garletor.dto.DynamicDto;
import com.garletor.dto.UserDto;
import com.garletor.imagezoom.ImageViewShowActivity;
import com.garletor.util.DateUtil;
import com.garletor.util.DisplayUtil;
import com.garletor.util.Options;
import com.garletor.util.ShareUtil;
import com.garletor.util.ToastUtil;
import com.garletor.view.FixedGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class SpeakAdapter extends BaseAdapter {

	/**
	 * Held by reference; listeners look posts up by position at click time, so the list must still
	 * hold the same posts when a row is tapped.
	 */
	private ArrayList<DynamicDto> speaks;
	private LayoutInflater inf;
	Context context;
	private ImageLoader imageLoader;
	/**
	 * When false, tapping the avatar opens the post detail instead of the author's profile.
	 */
	boolean photoClickAble = true;
	/**
	 * Request code passed to BaseActivity.getData for like requests, supplied by the caller.
	 */
	int activityZan;
	/**
	 * Only the second constructor sets isdynamic and topicname; otherwise they stay true and
	 * empty. Both are forwarded to the detail screen and to ShareUtil.
	 */
	boolean isdynamic=true;
	/**
	 * -1 means no tab, and then no "type" parameter or "tabnum" extra is sent.
	 */
	int newsType;
	String topicname="";
	/**
	 * Set only by the first constructor; when true, the row at position 0 hides topline17.
	 */
	boolean ishome;
	public SpeakAdapter(Context context, ArrayList<DynamicDto> speaks, int newsType, boolean photoClickAble,
			int activityZan,boolean ishome) {
		this.speaks = speaks;
		this.inf = LayoutInflater.from(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(), context);
		}

		this.photoClickAble = photoClickAble;
		this.activityZan = activityZan;
		this.newsType = newsType;
		this.ishome=ishome;
	}
	
	/**
	 * Sets isdynamic and topicname instead of ishome, which stays false, so every row shows
	 * topline17.
	 */
	public SpeakAdapter(Context context, ArrayList<DynamicDto> speaks, int newsType, boolean photoClickAble,
			int activityZan,boolean isdynamic,String topicname) {
		this.speaks = speaks;
		this.inf = LayoutInflater.from(context);
		this.context = context;
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(), context);
		}

		this.photoClickAble = photoClickAble;
		this.activityZan = activityZan;
		this.newsType = newsType;
		this.isdynamic=isdynamic;
		this.topicname=topicname;
	}

	@Override
	public int getCount() {
		return speaks.size();
	}

	@Override
	public DynamicDto getItem(int position) {
		return speaks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}



	/**
	 * Position of the post whose like request was last sent. clintZanResult applies each result to
	 * the oldest post still waiting in pendingZans.
	 */
	private int zanviewindex;

	/** Posts with a like request in flight, in the order the requests were sent. */
	private LinkedList<DynamicDto> pendingZans = new LinkedList<DynamicDto>();

	/**
	 * Builds the parameters in insertion order: the post id, then the tab as "type" when newsType
	 * isn't -1. For example, id "42" and newsType 2 send {id=42, type=2}.
	 */
	void addzan(int position) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", getItem(position).getId());
		if (newsType != -1) {
			map.put("type", newsType + "");
		}
		((BaseActivity) context).getData(map, activityZan, -1);

	}

	/**
	 * Takes the oldest queued post and clears its in-flight flag whether or not the like
	 * succeeded, so it can be tapped again. On result "1" the agree count string is incremented
	 * ("7" becomes "8"), IAgree is set to "1" and the list is redrawn; otherwise only a failure
	 * toast shows.
	 */
	public void clintZanResult(UserDto dt) {
		DynamicDto zandto = pendingZans.poll();
		if (zandto == null) {
			// An empty queue falls back to the post at zanviewindex.
			zandto = speaks.get(zanviewindex);
		}
		zandto.setIszanclick(false);
		if (dt.result.equals("1")) {
			ToastUtil.showMessage(context, "点赞成功");
			// The agree count must parse as an int, else NumberFormatException; it is stored back
			// as a string.
			zandto.setAgreeCount((Integer.parseInt(zandto.getAgreeCount()) + 1)
					+ "");
			zandto.setIAgree("1");
			notifyDataSetChanged();
		} else {
			ToastUtil.showMessage(context, "点赞失败");
		}
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inf.inflate(R.layout.activity_dynamic_item_item, null);

			holder = new ViewHolder();
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.typeimage = (TextView) convertView.findViewById(R.id.typeimage);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.zancount = (TextView) convertView.findViewById(R.id.zancount);
			holder.message = (TextView) convertView.findViewById(R.id.message);
			holder.imagegrid = (FixedGridView) convertView.findViewById(R.id.imagegrid);
			holder.zanimage = (ImageView) convertView.findViewById(R.id.zanimage);
			holder.sax = (TextView) convertView.findViewById(R.id.sax);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			holder.pingluncount = (TextView) convertView.findViewById(R.id.pingluncount);
			holder.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
			holder.zan = (LinearLayout) convertView.findViewById(R.id.zan);
			holder.zhuanfa = (LinearLayout) convertView.findViewById(R.id.zhuanfa);
			holder.topline17 = convertView.findViewById(R.id.topline17);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Visibility is set on every bind because rows are recycled.
		if(ishome){
			if(position==0)
				holder.topline17.setVisibility(View.GONE);
			else
				holder.topline17.setVisibility(View.VISIBLE);
		}else{
			holder.topline17.setVisibility(View.VISIBLE);
		}
		// A null IAgree is treated like "0", so the like icon shows unselected.
		if (getItem(position).getIAgree() == null||getItem(position).getIAgree().equals("0")) {
			holder.zanimage.setSelected(false);
		} else {
			holder.zanimage.setSelected(true);
		}
		// Same badge mapping as FriendAdapter plus userType "9"; an unmatched type or checked "0"
		// hides the badge.
		int type1 = -1;
		if (getItem(position).getUserType().equals("1")) {
			type1 = R.drawable.dynamic_type_xue;
		} else if (getItem(position).getUserType().equals("2")) {
			type1 = R.drawable.dynamic_type_hu;
		} else if (getItem(position).getUserType().equals("3")) {
			type1 = R.drawable.dynamic_type_yi;
		}else if (getItem(position).getUserType().equals("9")) {
			type1 = R.drawable.dynamic_guan;
		}
		if (type1 == -1 || getItem(position).getChecked().equals("0")) {
			holder.typeimage.setVisibility(View.GONE);
		} else {
			holder.typeimage.setVisibility(View.VISIBLE);
			holder.typeimage.setBackgroundResource(type1);
		}
		holder.username.setText(getItem(position).getUserNickname());
		int saxtype = -1;
		if (getItem(position).getSex().trim().equals("0")) {
			saxtype = R.drawable.dynamic_women;
		} else if (getItem(position).getSex().trim().equals("1")) {
			saxtype = R.drawable.dynamic_men;
		}
		if (saxtype == -1) {
			holder.sax.setVisibility(View.GONE);
		} else {
			holder.sax.setBackgroundResource(saxtype);
			holder.sax.setVisibility(View.VISIBLE);
		}
		holder.address.setText(getItem(position).getArea());
		// created must parse as a long, else NumberFormatException.
		holder.time.setText(DateUtil.getTime(Long.parseLong(getItem(position).getCreated())));
		holder.message.setText(getItem(position).getContent());
		// A zero count shows a text label in place of the number: ReviewCount "0" shows the label,
		// while "5" shows 5.
		holder.pingluncount.setText(getItem(position).getReviewCount().equals("0")?"评论":getItem(position).getReviewCount());
		holder.zancount.setText(getItem(position).getAgreeCount().equals("0")?"赞":getItem(position).getAgreeCount());
		// Size 14 is used for the zero label and 17 for a number, each passed through dip2px and
		// then px2sp before setTextSize.
		holder.zancount.setTextSize(DisplayUtil.px2sp(
				context,
				getItem(position).getAgreeCount().equals("0") ? DisplayUtil.dip2px(context, 14) : DisplayUtil.dip2px(
						context, 17)));
		holder.pingluncount.setTextSize(DisplayUtil.px2sp(
				context,
				getItem(position).getReviewCount().equals("0") ? DisplayUtil.dip2px(context, 14) : DisplayUtil.dip2px(
						context, 17)));
		// The avatar URL is kept in the ImageView's tag, so a recycled row showing the same author
		// skips reloading. A first or different URL reloads and updates the tag.
		if (holder.photo.getTag() == null
				|| (holder.photo.getTag() != null && !holder.photo.getTag().equals(getItem(position).getUserIcon()))) {
			imageLoader.displayImage(getItem(position).getUserIcon(), holder.photo, Options.getUserPicOptions());
			holder.photo.setTag(getItem(position).getUserIcon());
		}
		// A new grid adapter is built on every bind from the preview URLs, while cell clicks open
		// the full list from getImg.
		holder.imagegrid.setAdapter(new DynamicGridImageAdapter((Activity) context, getItem(position).getImgPreview()));
		// Pauses image loading while the grid scrolls but not during a fling.
		holder.imagegrid.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true, false));
		// A transparent selector removes the default highlight on grid taps.
		holder.imagegrid.setSelector(new ColorDrawable(0));
		holder.imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> gridView, View itemView, int pos, long id) {
				Intent it = new Intent(context, ImageViewShowActivity.class);
				List<String> photoList = new ArrayList<String>();
				// position is the row captured at bind time, and pos is the tapped cell, passed as
				// the start index; an empty image list starts nothing.
				for (String image : speaks.get(position).getImg()) {
					photoList.add(image);
				}
				if (photoList.size() != 0) {
					it.putExtra("list", (Serializable) photoList);
					it.putExtra("pos", pos);
					context.startActivity(it);
				}
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent it = new Intent(context, DynamicMainItemMessageActivity.class);
				it.putExtra("DynamicDto", getItem(position));
				it.putExtra("posi", position);
				it.putExtra("topicname", topicname);
				it.putExtra("isdynamic", isdynamic);
				if(newsType!=-1)
					it.putExtra("tabnum", newsType);
				((Activity) context).startActivityForResult(it, 3);
			}
		});
		holder.photo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Posts whose anonymity isn't "0", or avatar taps with photoClickAble off, open
				// the same detail screen as a row click.
				if (photoClickAble&&speaks.get(position).getAnonymity().equals("0")) {
					Intent it = new Intent(context, DynamicMainUserInfoActivity.class);
					it.putExtra("id", speaks.get(position).getUserId());
					context.startActivity(it);
				}else{
					Intent it = new Intent(context, DynamicMainItemMessageActivity.class);
					it.putExtra("DynamicDto", getItem(position));
					it.putExtra("posi", position);
					it.putExtra("topicname", topicname);
					it.putExtra("isdynamic", isdynamic);
					if(newsType!=-1)
						it.putExtra("tabnum", newsType);
					((Activity) context).startActivityForResult(it, 3);
				}
				
			}
		});
		holder.pinglun.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent it = new Intent(context, DynamicMainItemCommentaryActivity.class);
				it.putExtra("id", speaks.get(position).getId());
				it.putExtra("posi", position);
				if(newsType!=-1)
					it.putExtra("tabnum", newsType);
				((Activity) context).startActivityForResult(it, 4);
			}
		});
		holder.zan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// ignore taps while a like request is still pending
				if(getItem(position).isIszanclick()){
					return;
				}
				
				// A post already marked as agreed is rejected locally, without a request.
				if (getItem(position).getIAgree() != null&&!getItem(position).getIAgree().equals("0")) {
					ToastUtil.showMessage(context, "您已经赞过了");
					return;
				}
				// The index and post are recorded before the request is sent, because
				// clintZanResult reads them.
				zanviewindex = position;
				pendingZans.add(getItem(position));
				addzan(position);
				// The in-flight flag is set after the request is issued, and clintZanResult clears
				// it.
				getItem(position).setIszanclick(true);
			}
		});
		holder.zhuanfa.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Sharing uses the first preview image, or an empty string when there is none.
				String imageurl = "";
				String[] images = getItem(position).getImgPreview();
				if (null != images && images.length != 0)
					imageurl = images[0];

				ShareUtil.shareUrl((BaseActivity) context, isdynamic, getItem(position).getId(), getItem(position)
						.getContent(), imageurl, topicname);
			}
		});
		return convertView;
	}

	class ViewHolder {
		public ImageView photo;
		public TextView username;
		public TextView typeimage;
		public TextView time;
		public TextView zancount;
		public TextView message;
		public ImageView zanimage;
		public FixedGridView imagegrid;
		public TextView sax;
		public TextView address;
		public TextView pingluncount;
		public LinearLayout pinglun;
		public LinearLayout zan;
		public LinearLayout zhuanfa;
		public View topline17;
	}

}
