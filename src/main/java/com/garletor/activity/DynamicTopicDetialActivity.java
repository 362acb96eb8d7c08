/*
 * Shows one topic: a zoomable header with the topic's background image, icon and keyword, an intro
 * view with counts, and a paged list of posts about it. The topic id and keyword arrive as intent
 * extras. http() sends them with the current page under request code 52, and refresh() takes the
 * answer, fills the header and then adds or replaces posts. The page field is shared by the pull
 * listeners, refresh() and onActivityResult(): it is set back to 1 for a reload and incremented
 * after each non-empty batch. Like results (code 53) and results from child screens update single
 * posts in place.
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

import com.umeng.socialize.UMShareAPI;
import com.garletor.R;
import com.garletor.common.adapter.DynamicTopicSpeakAdapter;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.LogUtil;
import com.garletor.common.util.ShareUtil;
import com.garletor.common.util.StringUtil;
import com.garletor.common.view.PullToZoomListView;
import com.garletor.entity.DynamicInfo;
import com.garletor.entity.TopicDynamicInfo;
import com.garletor.entity.TopicItemInfo;
import com.garletor.entity.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * @Description: 话题详情
 */
public class DynamicTopicDetialActivity extends BaseActivity implements View.OnClickListener{

	private PullToZoomListView lv;	//动态列表
	private DynamicTopicSpeakAdapter adapter;	//动态列表适配器
	private View head_line;
	private TextView head_layout_tv;
	private RelativeLayout head_layout;	//头部
	/**
	 * Next page to request: it starts at 1, is set back to 1 to reload, and is incremented in
	 * refresh() only after a non-empty batch.
	 */
	private int page = 1;	//翻页
	private TextView message;
	private TextView likecount;
	private TextView readcount;
	private TextView sendcount;
	private String uid = "1";	//话题ID
	/**
	 * Backing list shared with the adapter; it is changed in place and followed by
	 * notifyDataSetChanged so the adapter sees the same instance.
	 */
	private ArrayList<DynamicInfo> speaks = new ArrayList<DynamicInfo>();
	private ImageView head_layout_right_img;
	/**
	 * Set only after a successful load in refresh(); the share button listener is attached at the
	 * same point, so onClick can read it.
	 */
	private TopicItemInfo info;
	/**
	 * Sent with each request after every '#' is removed from it.
	 */
	private String keyword = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_discover_topic);
		// Either extra may be absent; http() skips the '#' stripping when keyword is null.
		uid = getIntent().getStringExtra("id");	//拿到话题ID
		keyword = getIntent().getStringExtra("keyword");
		initView();	//初始化控件
		http();	//获取初始化数据
		adapter = new DynamicTopicSpeakAdapter(DynamicTopicDetialActivity.this, speaks,"##");
		lv.setAdapter(adapter);
		// Loading more stays off until refresh() has received a batch of at least 10 posts.
		lv.setPullLoadEnable(false);	//去掉脚部
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}
    
	/**
	 * @Description:初始化界面数据
	 */
	@SuppressLint("InflateParams")
	void initView(){
		lv = (PullToZoomListView) findViewById(R.id.listView);
		head_layout = (RelativeLayout) findViewById(R.id.head_layout);
		head_layout_right_img = (ImageView) findViewById(R.id.head_layout_right_img);
		head_line = head_layout.findViewById(R.id.head_line);
		head_layout_tv = (TextView) head_layout.findViewById(R.id.head_layout_tv);
		lv.setXListViewListener(new PullToZoomListView.IXListViewListener() {	//动态刷新与加载监听
			@Override
    		public void onRefresh() {
				// Pull-down reloads from the first page; refresh() then clears the old posts
				// before adding the new ones.
				page = 1;
				http();			
			}
			@Override
			public void onLoadMore() {
				// With nothing loaded yet, loading more starts again from the first page instead
				// of using the current counter.
				if(speaks.size() == 0){
					page = 1;
				}
				http();
			}
		});
		lv.getHeaderView().setScaleType(ImageView.ScaleType.FIT_XY);
		
		View v = LayoutInflater.from(DynamicTopicDetialActivity.this).inflate(R.layout.incold_topic_titleview, null);	//动态列表介绍view
		message = (TextView) v.findViewById(R.id.message);
		readcount = (TextView) v.findViewById(R.id.readcount);
		likecount = (TextView) v.findViewById(R.id.likecount);
		sendcount = (TextView) v.findViewById(R.id.sendcount);
		
		lv.addHeaderView(v, null, true);
		
		head_layout_tv.setTextColor(Color.argb(255, 0, 0, 0));

		head_layout_tv.setTextColor(Color.argb(0, 0, 0, 0));
		head_layout_tv.setVisibility(View.VISIBLE);
		lv.setProgressTop((ProgressBar)findViewById(R.id.xlistview_top_progressbar));
		
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView arg0, int arg1) {}
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
				// Fades the top bar in as the intro view scrolls up under the zoom header: it is
				// fully transparent while the intro's top is at or below the header's height, and
				// opaque once that top reaches 0 or above.
				if (v.getTop()>0 && v.getTop() < lv.getHeaderView().getHeight()) {
					// Alpha grows linearly from 0 to 255 as top falls from the header height to 0;
					// with a height of 400 and a top of 100, (400-100)*255/400 gives 191.
					int progress=(((v.getTop()-lv.getHeaderView().getHeight())*-1)*255/lv.getHeaderView().getHeight());
					head_layout.setBackgroundColor(Color.argb(progress, 255,255, 255));
					head_line.setBackgroundColor(Color.argb(progress, 222,223, 224));
					head_layout_tv.setTextColor(Color.argb(progress, 0,0, 0));

				}else if(v.getTop()>=lv.getHeaderView().getHeight()){
					head_layout.setBackgroundColor(Color.argb(0, 255,255, 255));
					head_line.setBackgroundColor(Color.argb(0, 222,223, 224));
					head_layout_tv.setTextColor(Color.argb(0, 0,0, 0));
				}else{
					head_layout.setBackgroundColor(Color.argb(255, 255,255, 255));
					head_line.setBackgroundColor(Color.argb(255, 222,223, 224));
					head_layout_tv.setTextColor(Color.argb(255, 0,0, 0));
				}
			}
		});

	}
	
	/**
	* 处理http返回的数据
	* @param param http请求到的参数
	* @see com.garletor.activity.BaseActivity#refresh(java.lang.Object[])
	 */
	@SuppressLint("InflateParams")
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		closeDialog();
		// Code 52 is the code http() passes to getData, so this branch handles the topic and its
		// page of posts.
		if (param[0].equals(52)) {	//话题聊天+话题详情
			TopicDynamicInfo topicDynamic = (TopicDynamicInfo) param[1];
			// Both loading indicators are stopped first so a failed or empty answer does not leave
			// them spinning.
			lv.stopRefresh();
			lv.stopLoadMore();
			if (topicDynamic == null) {
				showToast(R.string.http_no_net_tip);
				lv.setPullLoadEnable(false);
			}else{
				// On status -1 the toast reports no topic, and both pull directions are turned off
				// so no further requests are made.
				if("-1".equals(topicDynamic.getStatus())){
					showToast("暂无话题");
					lv.setPullLoadEnable(false);
					lv.setEnableRefresh(false);
				}else{
					info = topicDynamic.getInfo();//得到话题详细信息
					lv.getPhotoUserView().setText("#"+topicDynamic.getInfo().getKeyword()+"#");
					String content = StringUtil.toDBC(StringUtil.returnNull(topicDynamic.getInfo().getIntro()));
					message.setText(content.equals("")?"暂无内容":content);
					GildeImageLoader.loadDiscoverHeaderImage(DynamicTopicDetialActivity.this, lv.getHeaderView(), topicDynamic.getInfo().getBgPhoto());
					GildeImageLoader.loadDiscoverPhotoImage(DynamicTopicDetialActivity.this, lv.getPhotoView(), topicDynamic.getInfo().getTopicicon());
					// The id from the intent replaces the returned one, so sharing uses the id
					// this screen was opened with.
					info.setId(uid);
					// The share button only becomes active once topic info exists.
					head_layout_right_img.setOnClickListener(this);
					likecount.setText(StringUtil.returnZero(topicDynamic.getCount().getAttentionCount()));
					sendcount.setText(StringUtil.returnZero(topicDynamic.getCount().getItemCount()));
					readcount.setText(StringUtil.returnZero(topicDynamic.getCount().getReadCount()));
					ArrayList<DynamicInfo> list = topicDynamic.getArrDynamic();
				// A null post list is treated like a network failure. An empty list with nothing
				// shown reports no data, and an empty first page clears what was shown.
				if (list == null) {
					showToast(R.string.http_no_net_tip);
				} else if(list.size() == 0 && speaks.size() == 0){
					lv.setPullLoadEnable(false);
					showToast("没有数据了");
				} else if (list.size() == 0 && page == 1) {
					speaks.clear();
					adapter.notifyDataSetChanged();
				}if(list == null || list.size() == 0)return;//跳出检查	
				lv.setPullLoadEnable(true);
				// On the first page the old posts are dropped so a reload replaces rather than
				// appends.
				if (page == 1 && speaks.size() != 0) {
					speaks.clear();
				}
				// A batch shorter than 10 is taken as the last page: with 7 posts, loading more is
				// switched off.
				if(list.size() < 10){
					lv.setPullLoadEnable(false);
				}else{
					lv.setPullLoadEnable(true);
				}
				// Each post in the batch is shown in full text, capped at five lines.
				for (DynamicInfo dto : list) {
					dto.setShowAll(true);
					dto.setMaxLines(5);
				}
				speaks.addAll(list);
				// Advances only after posts were added, so the next load asks for the following
				// page.
				page++;
				// The adapter is created in onCreate, so normally only notifyDataSetChanged runs
				// here.
				if(adapter == null){
					adapter = new DynamicTopicSpeakAdapter(DynamicTopicDetialActivity.this, speaks,"#"+topicDynamic.getInfo().getKeyword()+"#");
					lv.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				if(topicDynamic.getArrDynamic().size() < 10){
					lv.setPullLoadEnable(false);
				}
			}
		  }
		} else if (param[0].equals(53)) {	//话题点赞
			UserInfo dt = (UserInfo) param[1];
			if ("1".equals(dt.getStatus())) {
				adapter.clintZanResult(dt);
			} else {
				adapter.clintZanResult(dt);
				LogUtil.e("点赞失败");
			}
		} 
	}
	
	/**
	 * @Description:发送http请求
	 */
	void http() {
		// Shows the top progress bar while the request runs.
		lv.xlistview_top_progressbar.setVisibility(View.VISIBLE);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", uid);
		if(keyword!=null){
			// Removes every '#', so a keyword passed as '#tag#' is sent as 'tag'; the stripped
			// value is also stored back in the field.
			keyword = keyword.replaceAll("#", "");
		}
		map.put("keyword", keyword);
		map.put("page", page + "");
		getData(map, 52, -1);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.head_layout_back:
			finish();
			break;
		case R.id.head_layout_right_img:
			// The share text is the intro, or '#keyword#' when the intro is null or empty; the
			// same '#keyword#' is used as the title.
			ShareUtil.shareUrl(DynamicTopicDetialActivity.this, false, uid, (info.getIntro() == null || info.getIntro().equals("")) ? "#"+info.getKeyword()+"#":info.getIntro(), info.getTopicicon(), "#"+info.getKeyword()+"#", info);
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result goes to the share SDK before this screen's own request codes are checked.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, intent);
		// Request and result code 3: the post detail screen reports a new like count, comment
		// count and own-like flag for position posi, and these are copied onto that post.
		if (requestCode == 3 && resultCode == 3) {//评论处理
			boolean isActioned = intent.getBooleanExtra("isActioned", false);
			if(isActioned){
				String zancount = intent.getStringExtra("zancount");//点赞个数
				String pingluncount = intent.getStringExtra("pingluncount");//评论个数
				String iAgree = intent.getStringExtra("iAgree");//我是否点赞
				int posi = intent.getIntExtra("posi", 0);
				// A position outside the loaded list is ignored.
				if(speaks != null && speaks.size() > posi){
					speaks.get(posi).setAgreeCount(zancount);
					speaks.get(posi).setReviewCount(pingluncount);
					speaks.get(posi).setIAgree(iAgree);
					adapter.notifyDataSetChanged();
				}
			}
			
		} else if (requestCode == 4 && resultCode == 4) {//发表评论
			boolean isActioned = intent.getBooleanExtra("isActioned", false);
			if(isActioned){
				int posi = intent.getIntExtra("posi", 0);
				if(speaks != null && speaks.size() > posi){
					// The stored string count is parsed, incremented and stored back as a string,
					// e.g. '12' becomes '13'; this needs the stored value to be numeric.
					speaks.get(posi).setReviewCount(Integer.parseInt(speaks.get(posi).getReviewCount())+1+"");
					adapter.notifyDataSetChanged();
				}
			}
			
		} else if (requestCode == 5 && resultCode == 5) {//重新加载第一页
			page = 1;
			http();
		}
	}


	
	
}
