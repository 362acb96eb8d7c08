/*
 * Shows one topic, taken from the "topic" HashMap extra, as a pull-to-zoom list: a zoomable
 * background image, the topic icon and keyword, an inflated header row with intro and counters,
 * and then its posts. http() asks for one page of posts for the topic id with request code 52.
 * refresh() updates the counters, merges the page into speaks and turns load-more on or off based
 * on page size. It also handles like replies (code 53). As the header row scrolls, the title bar
 * fades between transparent and opaque white. onActivityResult copies like and comment counts from
 * a post's detail screen back into the matching list row.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.umeng.socialize.UMShareAPI;
import com.garletor.R;
import com.garletor.adapter.SpeakAdapter;
import com.garletor.dto.DynamicDto;
import com.garletor.dto.TopicDynamic;
import com.garletor.dto.UserDto;
import com.garletor.util.Options;
import com.garletor.util.StringUtil;
import com.garletor.util.ToastUtil;
import com.garletor.view.PullToZoomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * 话题详情，带头部放大
 * 
 */
public class TopicDetialActivity extends BaseActivity implements
		View.OnClickListener {
	// 列表数据适配器
	private SpeakAdapter adapter;
	/**
	 * Next page to request; set to 1 by pull-to-refresh and incremented after each non-empty page.
	 */
	int page = 1;// 默认为第一页
	// 话题ID，默认为1
	private String uid = "1";
	// 图片加载工具
	private ImageLoader imageLoader;
	// 动态对象集合
	private ArrayList<DynamicDto> speaks = new ArrayList<DynamicDto>();

	// 上方控件
	RelativeLayout head_layout;// 头部
	View head_line;// 分割线
	TextView head_layout_tv;// 头部文字

	ImageView bgimg; // 背景图片
	ImageView imageView;

	TextView sendcount;
	TextView readcount;
	TextView likecount;

	boolean isload = false;

	HashMap<String, String> topic;

	boolean isstartscoll = false;

	// listview
	private PullToZoomListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_topic);
		imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			Options.initImageLoaderConfiguration(ImageLoader.getInstance(),// 初始化到自定义的配置
					TopicDetialActivity.this);
		}
		// The "topic" extra must be present: its "id" becomes uid, and initView reads the keyword,
		// intro, images and counters from it.
		topic = (HashMap<String, String>) getIntent().getSerializableExtra(
				"topic");
		uid = topic.get("id");
		initView();
		http();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@SuppressLint("InflateParams")
	void initView() {

		// 刷新控件
		lv = (PullToZoomListView) findViewById(R.id.lv);

		head_layout = (RelativeLayout) findViewById(R.id.head_layout);

		head_line = (View) head_layout.findViewById(R.id.head_line);
		head_layout_tv = (TextView) head_layout
				.findViewById(R.id.head_layout_tv);
		lv.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), true, false));
		// 加注监听事件，实现下拉刷新上来加载
		lv.setXListViewListener(new PullToZoomListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Pull-down reloads from page 1; the reply then replaces speaks instead of
				// appending to it.
				page = 1;
				http();
			}

			@Override
			public void onLoadMore() {
				// With no posts loaded, load-more asks for the first page again.
				if (speaks.size() == 0) {
					page = 1;
				}
				http();
			}

		});
		// 背景图片
		lv.getHeaderView().setScaleType(ImageView.ScaleType.FIT_XY);
		// 头部
		View v = LayoutInflater.from(this).inflate(
				R.layout.incold_topic_titleview, null);
		TextView message = (TextView) v.findViewById(R.id.message);
		readcount = (TextView) v.findViewById(R.id.readcount);
		likecount = (TextView) v.findViewById(R.id.likecount);
		sendcount = (TextView) v.findViewById(R.id.sendcount);

		// returnZero is applied to each counter from the extra before it is shown; refresh() later
		// replaces them with the server's values.
		likecount.setText(StringUtil.returnZero(topic.get("attentionCount")));
		sendcount.setText(StringUtil.returnZero(topic.get("itemCount")));
		readcount.setText(StringUtil.returnZero(topic.get("readcount")));

		lv.getPhotoUserView().setText("#" + topic.get("keyword") + "#");
		message.setText(StringUtil.toDBC(StringUtil.returnNull(topic
				.get("intro"))));
		imageLoader.displayImage(topic.get("bgPhoto"), lv.getHeaderView(),
				Options.getDiscoverBigPicOptions());
		imageLoader.displayImage(topic.get("topicicon"), lv.getPhotoView(),
				Options.getUserPicOptions());

		// The inflated topic view is added as a list header, so its getTop() follows the scroll
		// and drives the fade below.
		lv.addHeaderView(v, null, true);

		// 头部文字
		head_layout_tv.setTextColor(Color.argb(255, 0, 0, 0));
		head_layout_tv.setTextColor(Color.argb(0, 0, 0, 0));
		head_layout_tv.setVisibility(View.VISIBLE);

		lv.setProgressTop((ProgressBar) findViewById(R.id.xlistview_top_progressbar));

		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Alpha grows as the header row moves up: progress = (H - top) * 255 / H, so with
				// H = 400 and top = 100 the title bar gets alpha 191.
				if (v.getTop() > 0
						&& v.getTop() < lv.getHeaderView().getHeight()) {
					int progress = ((v.getTop() - lv.getHeaderView()
							.getHeight())
							* -1 * 255 / lv.getHeaderView().getHeight());
					head_layout.setBackgroundColor(Color.argb(progress, 255,
							255, 255));
					head_line.setBackgroundColor(Color.argb(progress, 222, 223,
							224));
					head_layout_tv.setTextColor(Color.argb(progress, 0, 0, 0));

				} else if (v.getTop() > lv.getHeaderView().getHeight()) {
					head_layout.setBackgroundColor(Color.argb(0, 255, 255, 255));
					head_line.setBackgroundColor(Color.argb(0, 222, 223, 224));
					head_layout_tv.setTextColor(Color.argb(0, 0, 0, 0));

				} else {
					head_layout
							.setBackgroundColor(Color.argb(255, 255, 255, 255));
					head_line.setBackgroundColor(Color.argb(255, 222, 223, 224));
					head_layout_tv.setTextColor(Color.argb(255, 0, 0, 0));
				}
			}
		});

		// Created once here over the shared speaks list, so later pages only need
		// notifyDataSetChanged; the 53 matches the code refresh() handles as a like reply.
		adapter = new SpeakAdapter(this, speaks, -1, true, 53, false, "#"
				+ topic.get("keyword") + "#");
		lv.setAdapter(adapter);
	}

	@SuppressLint("InflateParams")
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		closeDialog();
		if (param[0].equals(52)) {// 请求动态列表详情
			TopicDynamic topic = (TopicDynamic) param[1];
			// Load-more turns off whenever the reply has no list or fewer than 10 posts, which is
			// read as the last page.
			if (topic == null || topic.getArrDynamic() == null || topic.getArrDynamic().size() < 10) {
				lv.setPullLoadEnable(false);
			}
			if (topic == null) {// 返回为空
				showToast(R.string.http_no_net_tip);
				lv.setPullLoadEnable(false);
				lv.stopRefresh();
				lv.stopLoadMore();
			} else {
				likecount.setText(StringUtil.returnZero(topic
						.getAttentionCount()));
				sendcount.setText(StringUtil.returnZero(topic.getItemCount()));
				readcount.setText(StringUtil.returnZero(topic.getReadCount()));
				ArrayList<DynamicDto> list = topic.getArrDynamic();
				if (list == null) {
					// 返回列表为空
					showToast(R.string.http_no_net_tip);
					lv.stopRefresh();
					lv.stopLoadMore();
				} else {
					// An empty first page while posts are still shown clears them; a later empty
					// page keeps them and only shows the end-of-data toast.
					if (page == 1 && list.size() == 0 && speaks.size() != 0) {
						speaks.clear();
						adapter.notifyDataSetChanged();
					}
					if (list.size() == 0 && speaks.size() == 0) {
						lv.setPullLoadEnable(false);
					}
					if (speaks.size() != 0 && list.size() == 0) {
						lv.setPullLoadEnable(false);
						ToastUtil.showMessage(TopicDetialActivity.this, "没有数据了");
					}
					if (list != null && list.size() != 0) {// 返回数据有效
						if (page == 1 && speaks.size() != 0) {
							speaks.clear();
						}

						// A full page of 10 turns load-more back on, and anything shorter turns it
						// off; for example, 7 posts leaves load-more off.
						if (list.size() < 10) {
							lv.setPullLoadEnable(false);
						} else {
							lv.setPullLoadEnable(true);
						}

						speaks.addAll(list);
						page++;
						if (adapter == null) {
							adapter = new SpeakAdapter(
									TopicDetialActivity.this, speaks, -1, true,
									53, false);
							lv.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
					}
					lv.stopLoadMore();
					lv.stopRefresh();
				}
			}
		} else if (param[0].equals(53)) {// 点赞
			UserDto dt = (UserDto) param[1];
			// Counts as a success only when the reply is non-null with result "1"; the adapter
			// then gets the reply to update the liked post.
			if (dt != null && dt.result.equals("1")) {
				ToastUtil.showMessage(TopicDetialActivity.this, "点赞成功");
				adapter.clintZanResult(dt);
			} else {
				ToastUtil.showMessage(TopicDetialActivity.this, "点赞失败");
			}
		}
	}

	// 网络请求
	void http() {
		// LinkedHashMap keeps the order id, page; 52 is the code refresh() checks for the post
		// list.
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", uid);
		map.put("page", page + "");
		super.getData(map, 52, -1);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.head_layout_back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The result goes to the share SDK first, whatever the request code, and is then checked
		// for this screen's own codes.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
		// Codes 3/3 carry fresh like count, comment count, like state and list position from a
		// detail screen; an out-of-range position is ignored.
		if (requestCode == 3 && resultCode == 3) {
			boolean isActioned = intent.getBooleanExtra("isActioned", false);
			if (isActioned) {
				// 点赞数，评论数,赞状态,位置
				String zancount = intent.getStringExtra("zancount");
				String pingluncount = intent.getStringExtra("pingluncount");
				String iAgree = intent.getStringExtra("iAgree");
				// posi defaults to 0, so an intent without it updates the first post.
				int posi = intent.getIntExtra("posi", 0);
				if (speaks != null && speaks.size() > posi) {
					speaks.get(posi).setAgreeCount(zancount);
					speaks.get(posi).setReviewCount(pingluncount);
					speaks.get(posi).setIAgree(iAgree);
					adapter.notifyDataSetChanged();
				}
			}
		}
		// Codes 4/4 mean one comment was added: the stored count is parsed and increased by one,
		// for example "5" becomes "6", and parseInt throws if it is not an integer string.
		if (requestCode == 4 && resultCode == 4) {
			boolean isActioned = intent.getBooleanExtra("isActioned", false);
			if (isActioned) {
				int posi = intent.getIntExtra("posi", 0);
				if (speaks != null && speaks.size() > posi) {
					speaks.get(posi)
							.setReviewCount(
									(Integer.parseInt(speaks.get(posi)
											.getReviewCount()) + 1)
											+ "");
					adapter.notifyDataSetChanged();
				}
			}
		}
	}

}
