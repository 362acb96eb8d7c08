/*
 * Builds the discover page, which holds four topic labels, an image banner, a sign-in label and
 * links to the sign-in rules and friend search. The host MainActivity fetches the page data as
 * request 51, and initData receives the result. Until then the labels show topics cached in shared
 * preferences by an earlier initData, and on first launch the loading layout stays visible.
 * onResume reads the user field from the host, and the sign-in click and qiandaoStatus then use
 * it, so both rely on onResume having run. The texts list of banner URLs also marks whether the
 * data has loaded.
 */
package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.garletor.R;
import com.garletor.YXHApplication;
import com.garletor.activity.DynamicTopicDetialActivity;
import com.garletor.activity.MainActivity;
import com.garletor.activity.StudySignActivity;
import com.garletor.activity.WebViewActivity;
import com.garletor.activity.WorkAddFriendActivity;
import com.garletor.common.view.LoadingLayout;
import com.garletor.entity.DiscoverPomoInfo;
import com.garletor.entity.FindInfo;
import com.garletor.entity.StatusInfo;
import com.garletor.entity.TopicInfo;
import com.garletor.entity.UserInfo;
import com.garletor.util.SharedPrefUtils;
import com.garletor.view.CycleViewPager;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "InflateParams" })
public class DiscoverFragment extends BaseFragment implements View.OnClickListener{
	private Context mContext;
	CycleViewPager pager;
	View nopager;
	// Holds the banner image URLs from the last initData. It is null before any data arrives and
	// empty when the response had no banner images.
	ArrayList<String> texts;
	UserInfo user;
	TextView type1,type2,type3,type4,find,reg; 
	private MainActivity act;
	private ImageLoader imageLoader ;
	LoadingLayout loadingLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = YXHApplication.getContext();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The host must be a MainActivity, since data requests, the current user, toasts and
		// dialogs all go through it.
		act = (MainActivity)getActivity();
		imageLoader = ImageLoader.getInstance();
		// The image loader is a shared singleton, so it is configured only if nothing else has
		// done so yet.
		if(!imageLoader.isInited()){
			imageLoader.init(ImageLoaderConfiguration.createDefault(act));
		}
		View view = inflater.inflate(R.layout.activity_discover_main, null);
		view.findViewById(R.id.manager_layout6_tv).setOnClickListener(this);
		nopager = view.findViewById(R.id.nopager);
		// 51：获取发现页数据
		act.getData(new LinkedHashMap(), 51, 0);
		
		view.findViewById(R.id.head_layout_back).setVisibility(View.GONE);
		TextView headTitle = (TextView) view.findViewById(R.id.head_layout_tv);
		headTitle.setText("发现");
		type1 = (TextView) view.findViewById(R.id.type1);
		type2 = (TextView) view.findViewById(R.id.type2);
		type3 = (TextView) view.findViewById(R.id.type3);
		type4 = (TextView) view.findViewById(R.id.type4);
		find= (TextView) view.findViewById(R.id.find);
		reg = (TextView) view.findViewById(R.id.goreg);
		
		view.findViewById(R.id.reg).setOnClickListener(this);
		pager = (CycleViewPager) view.findViewById(R.id.pager);
		
		
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth(); // 取屏幕宽度
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) pager.getLayoutParams();
		layoutParams.width = width;
		// The banner keeps a 3.5:1 ratio to the screen width. For example, a 1080 px wide screen
		// gives 308 px once the cast drops the fraction.
		layoutParams.height = (int) (width / 3.5);
		find.setOnClickListener(this);
		loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
		loadingLayout.setEmptyTvContent("您暂时还无消息");
		loadingLayout.setOnRetryClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Retry shows the spinner again and repeats request 51. The layout then waits for
				// initData to show either the content or the error.
				loadingLayout.showLoading();
				act.getData(new LinkedHashMap(), 51, 0);
			}
		});
		
		// Cached topics come back as plain Maps, so the keyword is read by key here. initData
		// instead tags the labels with TopicInfo objects, and goTopic accepts either type.
		Map topic1 = SharedPrefUtils.getObj(act, "topic1", Map.class);
		Map topic2 = SharedPrefUtils.getObj(act, "topic2", Map.class);
		Map topic3 = SharedPrefUtils.getObj(act, "topic3", Map.class);
		Map topic4 = SharedPrefUtils.getObj(act, "topic4", Map.class);
		
		// Only the first topic decides between the content and the loading view. The other three
		// just fill their labels when a cached value exists.
		if(topic1!=null){
			type1.setText("#"+topic1.get("keyword")+"#");
			type1.setOnClickListener(this);
			type1.setTag(topic1);
			loadingLayout.showContent();
		}else{//首次打开，必须都是网络加载完成，才有最开始界面显示
			loadingLayout.showLoading();
		}
		
		
		if(topic2!=null){
			type2.setText("#"+topic2.get("keyword")+"#");
			type2.setOnClickListener(this);
			type2.setTag(topic2);
		}
		
		if(topic3!=null){
			type3.setText("#"+topic3.get("keyword")+"#");
			type3.setOnClickListener(this);
			type3.setTag(topic3);
		}
		
		if(topic4!=null){
			type4.setText("#"+topic4.get("keyword")+"#");
			type4.setOnClickListener(this);
			type4.setTag(topic4);
		}
		return view;
	}
	
	public void initData(final FindInfo findDTO){
		// A null response shows the error state and leaves every label and the banner as they
		// were.
		if(findDTO == null){
			loadingLayout.showError();
			return;
		}
		loadingLayout.showContent();
		//初始化主题
		List<TopicInfo> topics = findDTO.getTopics();
		// Each slot i is refreshed and re-cached only when the list has more than i entries and
		// entry i is not null. For example, two topics update type1 and type2, while type3 and
		// type4 keep their cached text.
		if(topics!=null && topics.size()>0 && topics.get(0)!=null){
			SharedPrefUtils.saveObj(act, "topic1", topics.get(0));
			type1.setText("#"+topics.get(0).getKeyword()+"#");
			type1.setOnClickListener(this);
			type1.setTag(topics.get(0));
		}
		if(topics!=null && topics.size()>1 && topics.get(1)!=null){
			SharedPrefUtils.saveObj(act, "topic2", topics.get(1));
			type2.setText("#"+topics.get(1).getKeyword()+"#");
			type2.setOnClickListener(this);
			type2.setTag(topics.get(1));
		}
		if(topics!=null && topics.size()>2 && topics.get(2)!=null){
			SharedPrefUtils.saveObj(act, "topic3", topics.get(2));
			type3.setText("#"+topics.get(2).getKeyword()+"#");
			type3.setOnClickListener(this);
			type3.setTag(topics.get(2));
		}
		if(topics!=null && topics.size()>3 && topics.get(3)!=null){
			SharedPrefUtils.saveObj(act, "topic4", topics.get(3));
			type4.setText("#"+topics.get(3).getKeyword()+"#");
			type4.setOnClickListener(this);
			type4.setTag(topics.get(3));
		}
		//图片轮播
		List<DiscoverPomoInfo> pomos = findDTO.getPomos();
		// The list is rebuilt before the empty check, so a response without banner images leaves
		// it empty and onHttpResume will request the data again.
		texts = new ArrayList<String>();
		if(pomos==null || pomos.size()==0){//如果图片数量为0
			pager.setVisibility(View.GONE);
			nopager.setVisibility(View.VISIBLE);
			return;
		}
		for(DiscoverPomoInfo p:pomos){
			texts.add(p.getImgUrl());
		}
		
		nopager.setVisibility(View.GONE);
		pager.setVisibility(View.VISIBLE);
		pager.setImageResources(texts, new CycleViewPager.ImageCycleViewListener() {
			@Override
			public void onImageClick(final int position, View imageView) {
				Intent it = new Intent(mContext,WebViewActivity.class);
				// The position indexes the same pomos list the URLs came from, so the link matches
				// the tapped image.
				it.putExtra("url", findDTO.getPomos().get(position).getLinkUrl());
				it.putExtra("noSetTitleContent", true);
				it.putExtra("title", "健康助手");
				startActivity(it);
			}
			
			@Override
			public void displayImage(String imageURL, ImageView imageView) {
				imageLoader.displayImage(imageURL, imageView);

			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	void goTopic(Object t){//t是主题对象（Map或Topic）
		Intent it = new Intent(act,DynamicTopicDetialActivity.class);
		// The JSON round trip turns a TopicInfo or a cached Map into a Map, read the same way.
		Map topic = JSON.parseObject(JSON.toJSONString(t), Map.class);
		// String.valueOf turns a missing id or keyword into the text null instead of failing.
		it.putExtra("id", String.valueOf(topic.get("id")));
		it.putExtra("keyword", String.valueOf(topic.get("keyword")));
		act.startActivity(it);
	}
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.manager_layout6_tv:
			Intent it = new Intent(mContext,WebViewActivity.class);
			it.putExtra("title", "签到规则");
			it.putExtra("url", "http://www.app.example/?s=index/apppage/p/qiandao");
			it.putExtra("noSetTitleContent", true);
			startActivity(it);
			break;
			
		// A topic label gets this listener only in the same step that sets its tag, so the tag is
		// never null here.
		case R.id.type1:goTopic(arg0.getTag());break;
		case R.id.type2:goTopic(arg0.getTag());break;
		case R.id.type3:goTopic(arg0.getTag());break;
		case R.id.type4:goTopic(arg0.getTag());break;
		case R.id.find:
			Intent it1 = new Intent(act,WorkAddFriendActivity.class);
			startActivity(it1);
			break;
		case R.id.reg:
			// A value of 0 means the user has not signed in today. A null or any other value
			// counts as already signed and only shows a toast.
			if(user.hasTodaySign!=null && user.hasTodaySign.equals("0")){//未签到
				// 签到在签到页完成, 任务55的结果也送到那里
				startActivity(new Intent(act, StudySignActivity.class));
			}else{
				act.showToast("今天已经签到，请勿重复签到");
			}
			break;
		}
		
	}
	@Override
	protected void lazyLoad() {
		
	}
	
	public void qiandaoStatus(StatusInfo dto){
		act.closeDialog();
		// Anything other than a status of 1, including a null response, counts as a failure and
		// leaves the user unchanged.
		if(dto==null || dto.getStatus()==null || !dto.getStatus().equals("1")){
			YXHApplication.showToast("签到失败");
			return;
		}
		YXHApplication.showToast("签到成功");
		user.hasTodaySign = "1";
		// The day count is stored as a string and incremented as a number, so 4 becomes 5. A null
		// or empty count starts at 1.
		if(user.signDayNum!=null&&!user.signDayNum.equals("")){
			user.signDayNum = "" + (Integer.parseInt(user.signDayNum)+1);
		}else{
			user.signDayNum = "1";
		}
		reg.setText("已连续签到 "+user.signDayNum+" 天");
		reg.setTextColor(getResources().getColor(R.color.descover_reg_color));
	}
	public void onHttpResume()
	{
		super.onResume();
		// Requests 51 again only while no banner URLs are held, that is, before the first load or
		// after a response without images.
		if(texts==null || texts.size() == 0)
		{
			act.getData(new LinkedHashMap(), 51, 0);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// 页面统计结束
		MobclickAgent.onPageEnd("DiscoverFragment"); 
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart("DiscoverFragment"); 
		// 签到在签到页完成, 回到本页时按当前用户显示
		user = act.getCurrentUser();
		// Any state other than 0, including null, shows the consecutive day count as it is stored
		// on the user.
		if(user.hasTodaySign!=null && user.hasTodaySign.equals("0")){
			reg.setText("今日未签到");
			reg.setTextColor(Color.rgb(99, 99, 99));
		}else{
			reg.setText("已连续签到 "+user.signDayNum+" 天");
			reg.setTextColor(getResources().getColor(R.color.descover_reg_color));
		}
	}
}
