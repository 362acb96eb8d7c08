/*
 * Lets the user choose which channels of one info type they follow, using two grids whose lists
 * are loaded from the local database. A tap on a followed channel moves it to the other list
 * unless it is locked. A tap on any other channel appends it to the followed list and logs a
 * statistics event. Both adapters hold the same lists that the click handlers change, so each move
 * only needs a redraw. On exit, if anything moved, both lists are written back in display order,
 * the upload flag is reset and the channel task is started.
 */
package com.garletor.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.garletor.Constant;
import com.garletor.R;
import com.garletor.common.util.StatisticsConfig;
import com.garletor.entity.StudyChannelItemInfo;
import com.garletor.service.DbService;
import com.garletor.service.task.GetStudyChannelTask;

import java.util.ArrayList;

/**
 * 频道管理: 点击我的频道移到更多频道, 点击更多频道加入我的频道(锁定的频道不能移除).
 * 退出时保存到本地并上传服务器(Art/channel_save)
 */
public class StudyChannelActivity extends BaseActivity {

	/** "0" 学习, "1" 资讯 */
	private String infoType;
	private ArrayList<StudyChannelItemInfo> userChannels;
	private ArrayList<StudyChannelItemInfo> otherChannels;
	private ChannelAdapter userAdapter, otherAdapter;
	private boolean changed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_channle);
		// infoType is parsed as an int to index Constant.INFO_NAME, so a missing or non-numeric
		// extra throws here. The ternaries below treat "0" as study and any other value as news.
		infoType = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.head_layout_tv))
				.setText(Constant.INFO_NAME[Integer.parseInt(infoType)] + "频道");
		userChannels = DbService.getInstance().selectUserChannel(infoType);
		otherChannels = DbService.getInstance().selectOtherChannel(infoType);

		GridView userGridView = (GridView) findViewById(R.id.userGridView);
		GridView otherGridView = (GridView) findViewById(R.id.otherGridView);
		// Each adapter wraps the live list, not a copy, so move() only has to change the lists and
		// notify.
		userAdapter = new ChannelAdapter(userChannels);
		otherAdapter = new ChannelAdapter(otherChannels);
		userGridView.setAdapter(userAdapter);
		otherGridView.setAdapter(otherAdapter);
		userGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StudyChannelItemInfo item = userChannels.get(position);
				// getLocked() is a boxed Integer, and the null check runs first so a channel
				// without a lock value counts as unlocked instead of failing on unboxing.
				if (item.getLocked() != null && item.getLocked() == 1)
					return;
				move(item, userChannels, otherChannels);
			}
		});
		otherGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				move(otherChannels.get(position), otherChannels, userChannels);
				StatisticsConfig.doEvent(mContext, "0".equals(infoType) ? StatisticsConfig.WORK_STUDY_ADD
						: StatisticsConfig.WORK_NEWS_ADD);
			}
		});
		overridePendingTransition(R.anim.umeng_socialize_slide_in_from_bottom, R.anim.noanim);
	}

	/**
	 * Removes item from one list by equals and appends it to the end of the other, then marks the
	 * screen as changed. Both adapters are refreshed because both grids change; with duplicates
	 * only the first match is removed.
	 */
	private void move(StudyChannelItemInfo item, ArrayList<StudyChannelItemInfo> from,
			ArrayList<StudyChannelItemInfo> to) {
		from.remove(item);
		to.add(item);
		changed = true;
		userAdapter.notifyDataSetChanged();
		otherAdapter.notifyDataSetChanged();
	}

	/**
	 * 按显示顺序重写该类型的频道, 并让频道任务上传后重新获取
	 */
	private void saveChannel() {
		// Followed channels get subscribed 1 and orders 1..n in grid order, and other channels
		// continue the count. For example, 3 followed and 2 others give orders 1, 2, 3 and then 4,
		// 5.
		ArrayList<StudyChannelItemInfo> all = new ArrayList<StudyChannelItemInfo>();
		for (int i = 0; i < userChannels.size(); i++) {
			StudyChannelItemInfo item = userChannels.get(i);
			item.setSubscribed(1);
			item.setOrderId(i + 1);
			all.add(item);
		}
		for (int i = 0; i < otherChannels.size(); i++) {
			StudyChannelItemInfo item = otherChannels.get(i);
			item.setSubscribed(0);
			item.setOrderId(userChannels.size() + i + 1);
			all.add(item);
		}
		// The type's rows are deleted before the insert so the table holds exactly this ordering,
		// with nothing left over.
		DbService.getInstance().deleteChannelByType(infoType);
		DbService.getInstance().insertChannelList(all);
		// 上传标记置 0, GetStudyChannelTask 先上传(Art/channel_save)再获取
		DbService.getInstance().modifyConfigItem("0".equals(infoType) ? DbService.TABLE_CONFIG_UPLOAD_CHANNEL_STUDY
				: DbService.TABLE_CONFIG_UPLOAD_CHANNEL_NEWS, "0");
		new GetStudyChannelTask(infoType).execute();
		// RESULT_OK tells the caller that the channels changed, and it is set only on this save
		// path.
		setResult(RESULT_OK);
	}

	/**
	 * 返回键和关闭按钮: 有修改时先保存
	 */
	@Override
	public void bottomExitfinish() {
		// If nothing moved, nothing is written or uploaded and no result is set.
		if (changed)
			saveChannel();
		super.bottomExitfinish();
	}

	/**
	 * One text cell per channel; convertView is reused and its TextView is looked up on every
	 * bind.
	 */
	private class ChannelAdapter extends BaseAdapter {
		private ArrayList<StudyChannelItemInfo> items;

		ChannelAdapter(ArrayList<StudyChannelItemInfo> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public StudyChannelItemInfo getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(StudyChannelActivity.this, R.layout.activity_study_channle_item, null);
			}
			TextView tv = (TextView) convertView.findViewById(R.id.text_item);
			StudyChannelItemInfo item = getItem(position);
			tv.setText(item.getName());
			// 锁定的频道不可移除
			tv.setEnabled(item.getLocked() == null || item.getLocked() != 1);
			return convertView;
		}
	}
}
