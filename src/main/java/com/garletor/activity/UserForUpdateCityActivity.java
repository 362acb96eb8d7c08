/*
 * Lets the user pick a region by walking down a hierarchy, one activity instance per level. Each
 * instance loads the child regions of the id passed as the "parentId" extra, marks those that
 * match the current user's province, city or area, and lists them. Tapping an entry that has more
 * levels starts a nested instance for result. Tapping a leaf broadcasts the chosen id and
 * finishes. Each parent then finishes in turn as its child returns RESULT_OK.
 */
package com.garletor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.adapter.CitySelectAdapter;
import com.garletor.entity.CityInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区选择
 * 
 */
public class UserForUpdateCityActivity extends BaseActivity {

	/** 当前地区数据 */
	private List<CityInfo> currentCityData;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usercenter_update_city);
		initData();
		initView();

		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initData() {
		UserInfo userInfo = getCurrentUser();
		// The list holds only the direct children of parentId, so every level re-queries the
		// database with the id tapped one level up.
		List<CityInfo> allCtiyData = DbService.getInstance().selectCityDtoList(getIntent().getStringExtra("parentId"));
		currentCityData = new ArrayList<CityInfo>();
		for (CityInfo dto : allCtiyData) {
			if(userInfo != null){
				// Any entry equal to one of the user's three stored region ids gets flag "1". With
				// no current user, nothing is marked.
				if(dto.region_id.equals(userInfo.province) || dto.region_id.equals(userInfo.city) || dto.region_id.equals(userInfo.area)){
					dto.flag = "1";
				}					
			}
			currentCityData.add(dto);
		}
	}

	private void initView() {
		((TextView) findViewById(R.id.head_layout_tv)).setText("地区");
		ListView cityListView = (ListView) findViewById(R.id.listView);
		CitySelectAdapter cityAdapter = new CitySelectAdapter(mContext, currentCityData, -1);
		cityListView.setAdapter(cityAdapter);
		cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// A hasMore of "1" opens another level. Any other value, including null, is
				// treated as the final choice.
				if("1".equals(currentCityData.get(pos).hasMore)){
					Intent it = new Intent(mContext, UserForUpdateCityActivity.class);
					it.putExtra("parentId", currentCityData.get(pos).region_id);
					startActivityForResult(it, 1);	
				}else{
					// The choice leaves as a local broadcast carrying the region id under "area",
					// not as result data. The result only signals RESULT_OK to the parent.
					Intent it = new Intent("com.change.user.city");
					it.putExtra("area", currentCityData.get(pos).region_id);
					LocalBroadcastManager.getInstance(mContext).sendBroadcast(it);					
					setResult(RESULT_OK);
					finish();					
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the nested picker started on click. Passing RESULT_OK up and finishing
		// here closes every open level once a leaf is chosen. A back press in the child returns
		// without RESULT_OK, so this level stays open.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 1:
				setResult(resultCode);
				finish();		
				break;
			}
		}
		
	}

}
