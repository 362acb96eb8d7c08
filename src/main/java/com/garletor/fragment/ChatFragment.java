package com.garletor.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.garletor.R;
import com.garletor.YXHApplication;
import com.garletor.activity.MainActivity;
import com.garletor.activity.UserRegister03Activity;
import com.garletor.common.adapter.ViewPagerFragmentAdapter;
import com.garletor.common.util.StatisticsConfig;
import com.garletor.common.view.HomeRightPopup;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.NoScrollViewPager;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.ArrayList;

public class ChatFragment extends Fragment implements View.OnClickListener {
    
    private MainActivity act;
    private Context mContext;
    public NoScrollViewPager mViewPager;
    private ImageView mTitleBarIcon;
    private TextView mTitleBarTv1;
    private TextView mTitleBarTv2;
    private ImageView mTitleImg1;
    private ImageView mTitleImg2;
    
    private View mTipsParentView;
    private View mTipsItemView;
    private ImageView mTipsImg;
    private TextView mTipsTv1;
    private TextView mTipsTv2;
    private boolean firstin = true;
    private ChatItemFragment fragment1;
    private ChatItemFragment fragment2;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = YXHApplication.getContext();
        act = (MainActivity) getActivity();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(getClass().getName()); // 统计页面
        if (firstin) {
        	firstin = false;
        	MobclickAgent.onEvent(getActivity(), "Chat_TongHang_a");
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(mContext, R.layout.fragment_home, null);
        initViews(view);
        initData();
        return view;
    }
    
    private void initViews(View view) {
        LoadingLayout loadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
        loadingLayout.setOnEmptyClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        /** 头部 标题 */
        mTitleBarIcon = (ImageView) view.findViewById(R.id.head_layout_right_img);
        mTitleBarTv1 = (TextView) view.findViewById(R.id.head_layout_tv1);
        mTitleBarTv2 = (TextView) view.findViewById(R.id.head_layout_tv2);
        mTitleImg1 = (ImageView) view.findViewById(R.id.head_layout_img1);
        mTitleImg2 = (ImageView) view.findViewById(R.id.head_layout_img2);
        mTitleBarIcon.setOnClickListener(this);
        mTitleBarTv2.setOnClickListener(this);
        mTitleBarTv1.setOnClickListener(this);
        
        /** 提示文本 */
        mTipsParentView = view.findViewById(R.id.home_top_tips_layout);
        mTipsItemView = view.findViewById(R.id.home_top_layout);
        mTipsTv1 = (TextView) view.findViewById(R.id.top_tips_tv1);
        mTipsTv2 = (TextView) view.findViewById(R.id.top_tips_tv2);
        mTipsImg = (ImageView) view.findViewById(R.id.top_tips_img);
        
        /** ViewPager */
        mViewPager = (NoScrollViewPager) view.findViewById(R.id.viewPager);
        
        ArrayList<Fragment> fragmentList = new ArrayList<Fragment>();
        /*********** 沟通界面  ***********/
        fragment1 = new ChatItemFragment();
        Bundle b1 = new Bundle();
        b1.putInt("type",1);
		fragment1.setArguments(b1);
		
        /*********** 患者界面  ***********/
        fragment2 = new ChatItemFragment();
        Bundle b2 = new Bundle();
        b2.putInt("type",0);
        fragment2.setArguments(b2);
        
        fragmentList.add(fragment1);
        fragmentList.add(fragment2);
        
        mViewPager.setAdapter(new ViewPagerFragmentAdapter(getChildFragmentManager(), fragmentList));
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int pos) {
                if (pos == 0) {
                    mTitleBarTv1.setSelected(true);
                    mTitleBarTv2.setSelected(false);
                    mTitleImg2.setVisibility(View.INVISIBLE);
                    
                } else if (pos == 1) {
                    mTitleBarTv1.setSelected(false);
                    mTitleBarTv2.setSelected(true);
                    mTitleImg1.setVisibility(View.INVISIBLE);
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    
    private void initData() {
        mTitleBarTv1.setSelected(true);
		mTitleBarTv2.setSelected(false);
		mViewPager.setCurrentItem(0);
    }
    
    @Override
    public void onStart() {
        refreshTipsView();
        super.onStart();
    }
    
    private void initTipsData(int authState) {
        if (authState == 0) {
            mTipsTv1.setTextColor(ContextCompat.getColor(mContext,R.color.app_tilps_text));
            mTipsTv1.setText("身份尚未认证");
            mTipsTv2.setText("立即认证");
            mTipsTv2.setOnClickListener(this);
            mTipsTv2.setVisibility(View.VISIBLE);
            mTipsImg.setBackgroundResource(R.drawable.home_top_tips_icon2);
            mTipsItemView.setBackgroundResource(R.color.app_tilps_bg);
            mTipsParentView.setOnClickListener(this);
            mTipsParentView.setVisibility(View.VISIBLE);
        } else if (authState == 1) {
            mTipsTv1.setTextColor(ContextCompat.getColor(mContext,R.color.app_tilps_text));
            mTipsTv1.setText("您提交的资料正在审核中");
            mTipsTv2.setText("点击查看");
            mTipsTv2.setOnClickListener(this);
            mTipsTv2.setVisibility(View.VISIBLE);
            mTipsImg.setBackgroundResource(R.drawable.home_top_tips_icon2);
            mTipsItemView.setBackgroundResource(R.color.app_tilps_bg);
            mTipsParentView.setOnClickListener(this);
            mTipsParentView.setVisibility(View.VISIBLE);
        } else if (authState == 2) {
            mTipsTv1.setTextColor(ContextCompat.getColor(mContext,R.color.app_tilps_text));
            mTipsTv1.setText("您提交的资料未通过审核");
            mTipsTv2.setText("重新认证");
            mTipsTv2.setOnClickListener(this);
            mTipsTv2.setVisibility(View.VISIBLE);
            mTipsImg.setBackgroundResource(R.drawable.home_top_tips_icon2);
            mTipsItemView.setBackgroundResource(R.color.app_tilps_bg);
            mTipsParentView.setOnClickListener(this);
            mTipsParentView.setVisibility(View.VISIBLE);
        } else if (authState == 3) {
            if ("1".equals(DbService.getInstance().getConfigItem("isLookCheckState"))) {
            	mTipsParentView.setVisibility(View.GONE);
            } else {
            	mTipsTv1.setText("恭喜您，您已成功通过认证！");
            	mTipsTv1.setTextColor(ContextCompat.getColor(mContext,R.color.white));
            	mTipsTv2.setVisibility(View.GONE);
            	mTipsImg.setBackgroundResource(R.drawable.home_top_tips_icon1);
            	mTipsItemView.setBackgroundResource(R.color.app_tilps_success_bg);
            	mTipsParentView.setOnClickListener(this);
            	mTipsParentView.setVisibility(View.VISIBLE);
            }
        } else {
            mTipsParentView.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout_right_img:
                showAddClassPop();
                break;
            case R.id.head_layout_tv1:
                mViewPager.setCurrentItem(0);
                StatisticsConfig.doEvent(getActivity(), StatisticsConfig.CHAT_TONGHANG);
                break;
            case R.id.head_layout_tv2:
                mViewPager.setCurrentItem(1);
                StatisticsConfig.doEvent(getActivity(), StatisticsConfig.CHAT_PATIENTS);
                break;
            
            /****************** Tips部分  *******************/
            case R.id.home_top_tips_layout: // 跳转资料认证页面
                goUserRegister03();
                break;
            case R.id.top_tips_tv2: // 跳转资料认证页面
                goCheckState();
                break;
            default:
                break;
        }
    }
    
    private void showAddClassPop() {
    	HomeRightPopup pop = new HomeRightPopup(act);
        pop.showScanCodePanel(mTitleBarIcon);
    }
    
    private void goUserRegister03() {
        Intent it = new Intent(mContext, UserRegister03Activity.class);
        startActivity(it);
    }
    
    private void goCheckState() {
        UserInfo user = act.getCurrentUser();
        if (user != null) {
            int authState = Integer.parseInt(user.checkState);
            if (authState == 0) {
                StatisticsConfig.doEvent(getActivity(), StatisticsConfig.CHAT_VERIFY);
                goUserRegister03();
            } else if (authState == 1) {
                goUserRegister03();
            } else if (authState == 2) {
                Intent it = new Intent(mContext, UserRegister03Activity.class);
                it.putExtra("authState", 5);
                startActivity(it);
            } else {
                act.showToast(R.string.server_date_error);
            }
        }
    }
    
    public void refreshAllFragment() {
        fragment1.refreshChatListView();
        fragment2.refreshChatListView();
    }
    
    public void refreshTipsView() {
        UserInfo user = act.getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.checkState)) {
            initTipsData(Integer.parseInt(user.checkState));
        }
    }
    
    public void setTitleImg1Visibility(int visibility) {
    	if (mTitleImg1 != null) {
    		mTitleImg1.setVisibility(visibility);
    	}
    }
    
    public void setTitleImg2Visibility(int visibility) {
    	if (mTitleImg2 != null) {
    		mTitleImg2.setVisibility(visibility);
    	}
    }
    
}
