package com.garletor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garletor.R;
import com.garletor.activity.AboutMeMessageActivity;
import com.garletor.activity.MainActivity;
import com.garletor.common.easemob.view.DynamicRightPopup;
import com.garletor.common.util.StatisticsConfig;
import com.garletor.common.view.NoScrollMoreViewPager;
import com.garletor.common.view.viewpagerindicator.TabPageIndicator;
import com.garletor.entity.MessageInfo;
import com.garletor.service.DbService;

import java.util.ArrayList;
import java.util.List;

public class DynamicFragment extends Fragment implements View.OnClickListener{
    
    
    public TabPageIndicator mIndicator;
    public NoScrollMoreViewPager mViewPager;
    public TabAdapter mAdapter;
    private View view;
    public View emailImage2;
    
    public static String[] titles={"关注","院内","新鲜","问答","病历"};
    public static int[] titlesCode= {1,2,3,6,5};
    private int mViewPagePosition = 0;
    private MainActivity act;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        act = (MainActivity) getActivity();
    }
    @SuppressLint({ "ResourceAsColor", "InflateParams" })
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup containter, Bundle savedInstanceState) {
        
        view = inflater.inflate(R.layout.activity_dynamic_main, null);
        
        mIndicator = (TabPageIndicator) view.findViewById(R.id.id_indicator);
        mIndicator.setTabPageIndicatorColor(R.color.tabpageindicator_bg, R.color.app_btn_color);
        emailImage2 = view.findViewById(R.id.emailimage2);
        
        mViewPager = (NoScrollMoreViewPager) view.findViewById(R.id.id_pager);
        mViewPager.setOffscreenPageLimit(1);
        
        mAdapter=new TabAdapter(getChildFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
                mViewPagePosition = position;
                doStatisticsEvent(position);
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
                
            }
        });
        
        mIndicator.setViewPager(mViewPager, 0);
        
        view.findViewById(R.id.head_layout_right_img).setOnClickListener(this);
        view.findViewById(R.id.emailimagelayout).setOnClickListener(this);
        view.findViewById(R.id.home_top_layout).setOnClickListener(this);
        
        return view;
    }
    
    public void doStatisticsEvent() {
        doStatisticsEvent(mViewPagePosition);
    }
    
    private void doStatisticsEvent(int position) {
        switch (position) {
            case 0:
                StatisticsConfig.doEvent(getActivity(), StatisticsConfig.STATUS_LIKE);
                break;
            case 1:
                StatisticsConfig.doEvent(getActivity(), StatisticsConfig.STATUS_LOCATION);
                break;
            case 2:
                StatisticsConfig.doEvent(getActivity(), StatisticsConfig.STATUS_NEW);
                break;
            case 3:
                StatisticsConfig.doEvent(getActivity(), StatisticsConfig.STATUS_QA);
                break;
            case 4:
                StatisticsConfig.doEvent(getActivity(), StatisticsConfig.STATUS_BINGLI);
                break;
            default:
                break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_layout_right_img:
                DynamicRightPopup pop=new DynamicRightPopup(act);
                pop.showScanCodePanel(v);
                break;
            case R.id.emailimagelayout:
                startActivity(new Intent(act,AboutMeMessageActivity.class));
                break;
            default:
                break;
        }
    }
    
    public void refreshUnReadMsgView(){
        List<MessageInfo> mList = DbService.getInstance().selectMessageInfoByState("0");
        if (mList.size()!=0) {
            mIndicator.setSelectListener(new TabPageIndicator.SelectListener() {
                
                @Override
                public void select(int pos) {
                    if(act.fragments.get(pos)!=null){
                        if (act.fragments.get(pos).unread_layout==null) 
                        {
                            return;
                        }
                        act.fragments.get(pos).unread_layout.setOnClickListener
                        (new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                startActivity(new Intent(act,AboutMeMessageActivity.class));
                            }
                        });
                    }
                }
            });
            for (int i = 0; i < titles.length; i++) {
                if(act.fragments.get(i)!=null){
                    act.fragments.get(i).addheadview(mList.size(),mList.get(0).fromHeadphoto);
                }
            }
        }else {
            for (int i = 0; i < titles.length; i++) {
                if(act.fragments.get(i)!=null){
                    act.fragments.get(i).removeheadview();
                }
            }
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }
    @Override
    public void onResume() {
        refreshUnReadMsgView();
        super.onResume();
    }
    
    
    
    
    public class TabAdapter extends FragmentPagerAdapter
    {
        FragmentManager fm;
        List<String> tags;

        public TabAdapter(FragmentManager fm)
        {
            super(fm);
            this.fm = fm;
            tags = new ArrayList<String>();
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return  titles[position%titles.length];
        }


        @Override
        public int getCount()
        {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position)
        {
            DynamicItemFragment fragment=new DynamicItemFragment();
            
            return fragment;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            final DynamicItemFragment fragment = (DynamicItemFragment) super.instantiateItem(container, position);
            if(!fragment.isPrepared){
                Bundle arguments = new Bundle();
                arguments.putInt("newsType", titlesCode[position]);
                fragment.setArguments(arguments);
            }
            act.fragments.put(position, fragment);
            return fragment;
        }
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
    
    
}
