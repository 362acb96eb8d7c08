/*
 * Shows a pageable list of friends, fetched from the server and filtered by area, hospital and
 * sex. initView builds three dropdown filters in an ExpandTabView and a pull-to-refresh list.
 * Picking a filter goes through onRefresh, which stores the choice, resets page to 1 and calls
 * http. http sends the current page and filters through getData with code 54, and refresh handles
 * that result: it replaces the list on page 1, appends on later pages and then advances page. The
 * filter strings, page and friends are shared across all of these callbacks.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.adapter.WorkFindFriendAdapter;
import com.garletor.common.view.ExpandTabView;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.ViewMiddle;
import com.garletor.common.view.ViewRight;
import com.garletor.common.view.ViewRight1;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.FriendInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 工作-发现医友的活动
 */
public class WorkAddFriendActivity extends BaseActivity{
	private LoadingLayout loadingLayout;// 加载中布局
	private PullToRefreshListView lv;// 刷新的listview
	private WorkFindFriendAdapter adapter;// 适配器
	/**
	 * Next page to request. Pull-down and filter changes reset it to 1, and refresh increments it
	 * only after a non-empty result.
	 */
	private int page = 1; //第n页数据
	/**
	 * Backing list given to the adapter, so it is changed in place and the adapter is notified
	 * rather than rebuilt.
	 */
	private ArrayList<FriendInfo> friends = new ArrayList<FriendInfo>();//医生集合

	
	private ExpandTabView expandTabView;
	//头部导航需要的控件
	private ViewRight viewRight;//选择性别
	private ViewRight1 viewRight1;//选择医院
	private ViewMiddle viewMiddle;//选择地区
	/**
	 * areaString comes from the area selector's third callback argument and province from its
	 * second. Both are sent empty until an area is chosen.
	 */
	private String  areaString="",province="";//查询的地区参数
	private String  sexString="3";//查询的性别
	private String  hospitalString="0";//查询的医院
	/**
	 * Order here sets the tab positions (0 area, 1 hospital, 2 sex), which getPositon returns.
	 */
	private ArrayList<View> mViewArray = new ArrayList<View>();//可下拉框的 集合
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discover_friendlist);//加载布局
		initView();//初始化控件
		http();//请求网络
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Hardware keys clear the static flag, so it is true only when back came from the
	        // header button.
	        ExpandTabView.isLeftTopBack = false;
	        return super.onKeyDown(keyCode, event);
	    }

	void initView(){
		((TextView)(findViewById(R.id.head_layout_tv))).setText("发现好友");//主标题
		//筛选条件
		  //地区，医院，性别
		  expandTabView = (ExpandTabView) findViewById(R.id.expandtab_view);
		  ArrayList<String> mTextArray = new ArrayList<String>();
	        mTextArray.add("地区");
	        mTextArray.add("医院");
	        mTextArray.add("性别");
	        findViewById(R.id.head_layout_back).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ExpandTabView.isLeftTopBack = true;
					onBackPressed();
				}
			}); 
	        //条件选择器初始化
	        viewMiddle = new ViewMiddle(this);
	        viewRight = new ViewRight(this);
	        viewRight1 =new ViewRight1(this);
            // Replaces the label of the second hospital option with the current user's hospital
            // name before the view joins the tab bar.
            viewRight1.items[1]="本院（"+getCurrentUser().hospitalName+"）";
	        mViewArray.add(viewMiddle);//地区
	        mViewArray.add(viewRight1);//医院
	        mViewArray.add(viewRight);//性别
	        expandTabView.setValue(mTextArray, mViewArray);
	        expandTabView.setTitle(viewMiddle.getShowText(), 0);
	        expandTabView.setTitle(viewRight.getShowText(), 2);
	        expandTabView.setTitle(viewRight1.getShowText(), 1);
	    
	        initListener();//初始化 监听器
	        
		
		lv = (PullToRefreshListView) findViewById(R.id.listView);
		lv.setMode(PullToRefreshBase.Mode.BOTH);//两种刷新模式
		// 上下拉刷新监听
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新，刷新第一页
				page = 1;
				http();//请求网络数据
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// If nothing has loaded yet, pull-up restarts from page 1. Otherwise page already
				// points past the last loaded page.
				if (friends.size() == 0) page = 1;
				// 上拉刷新，刷新第n页
				http();
			}
		});		
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent it=new Intent(WorkAddFriendActivity.this, DynamicMainUserInfoActivity.class);
		    	// List positions are offset by one from friends, so position 1 maps to friends
		    	// index 0.
		    	it.putExtra("id", friends.get(position-1).getUserId());
		    	it.putExtra("source", "2");
		    	startActivity(it);
			}
		});

		loadingLayout = (LoadingLayout)findViewById(R.id.loading_layout);	
		loadingLayout.setEmptyTvContent("暂无数据");// 修改此处可修改空数据时显示的文本
		loadingLayout.showLoading();// 目前有四种状态：加载中,error,empty,content
		//点击重新加载
		loadingLayout.setOnErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadingLayout.showLoading();
				http();//请求网络数据
			}
		});		
	}
	
	  /**
     * 初始化控件事件
     */
    private void initListener() {
    	//地区
        viewMiddle.setOnSelectListener(new ViewMiddle.OnSelectListener() {

            @Override
            public void getValue(String showText, String areaProvince, String distance) {
            	friends.clear();
            	if(adapter!=null){
                	adapter.notifyDataSetInvalidated();
                }
                onRefresh(viewMiddle, showText, areaProvince,distance,0);
            }
        });
        //性别
        viewRight.setOnSelectListener(new ViewRight.OnSelectListener() {

            @Override
            public void getValue(String distance,  String showText) {
                onRefresh(viewRight, showText,"", distance,1);
                friends.clear();
            	if(adapter!=null){
                	adapter.notifyDataSetInvalidated();
                }
            }
        });
        //医院
        viewRight1.setOnSelectListener(new ViewRight1.OnSelectListener() {

            @Override
            public void getValue(String distance,  String showText) {
                onRefresh(viewRight1, showText,"", distance,2);
                friends.clear();
            	if(adapter!=null){
                	adapter.notifyDataSetInvalidated();
                }
            }
        });
       
    }
    /**
     * Closes the open dropdown, updates that tab's title, stores the new filter and reloads from
     * page 1. index picks the filter field, not the tab: 0 area, 1 sex, 2 hospital, while tab 1 is
     * hospital and tab 2 is sex. For area, AreaCode goes to province and areaId to areaString. For
     * sex and hospital only areaId is kept.
     */
    private void onRefresh(View view, String showText, String AreaCode,String areaId,int index) {
    	expandTabView.onPressBack();
        int position = getPositon(view);
        if (position >= 0&& !expandTabView.getTitle(position).equals(showText)) {
            expandTabView.setTitle(showText, position);
        }
        page = 1;
        if(index==0){
        	areaString=areaId;
        	province=AreaCode;
        }else if(index==1){
        	sexString=areaId;
        }else if(index==2){
        	hospitalString=areaId;
        }
    	http();
    }

    /**
     * Matches by reference and returns the view's index in mViewArray, or -1 if it is absent;
     * onRefresh then leaves every title unchanged.
     */
    private int getPositon(View tView) {
        for (int i = 0; i < mViewArray.size(); i++) {
            if (mViewArray.get(i) == tView) {
                return i;
            }
        }
        return -1;
    }
    
    @Override
    public void onBackPressed() {
        // Finishes only when onPressBack returns false. Otherwise the tab view takes the back
        // press.
        if (!expandTabView.onPressBack()) {
            finish();
        }
    }

	void http(){
		LinkedHashMap<String, String> map=new LinkedHashMap<String, String>();
		map.put("page", page+"");
		map.put("area", areaString);
	    map.put("province", province);
		map.put("sex", sexString);
		map.put("hospital", hospitalString);
		getData(map,54,-1);//查找好友列表
	}
	@Override
	public void refresh(Object... obj) {
		super.refresh(obj);
		closeDialog();
		if(obj[0].equals(54)){
			ArrayList<FriendInfo> data=(ArrayList<FriendInfo>)obj[1];
			// A null list means the request failed. The error view is shown, and clicking it
			// retries.
			if(data==null){
				loadingLayout.showError();
				lv.onRefreshComplete();
			}else{
				if(data.size()==0){
					// An empty first page clears old rows, so a filter with no matches shows the
					// empty view instead of stale results.
					if(page==1&&friends.size()!=0){
						friends.clear();
						if(adapter!=null){
							adapter.notifyDataSetInvalidated();
						}
					}
					if(friends.size()==0) loadingLayout.showEmpty();
				}
				// An empty later page keeps the existing rows and only tells the user there is no
				// more data.
				if(friends.size()!=0&&data.size()==0){
					loadingLayout.showContent();
					showToast("没有数据了");
				}
				if(data==null||data.size()==0){
					
				}else{
					// Page 1 replaces the list and later pages append. Example: page 1 returns 10
					// rows and page becomes 2; pull-up then loads page 2, appends it, and page
					// becomes 3.
					if(page==1&&friends.size()!=0){
						friends.clear();
					}
					loadingLayout.showContent();
					friends.addAll(data);
					page++;
					// The adapter is created on the first non-empty result and reused after that,
					// sharing the friends list.
					if(adapter==null){
						adapter=new WorkFindFriendAdapter(WorkAddFriendActivity.this, friends);
						lv.setAdapter(adapter);
					}else{
						adapter.notifyDataSetInvalidated();
					}
				}
				lv.onRefreshComplete();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}
