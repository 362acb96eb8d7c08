/*
 * Lists subscription entries with an icon, a title, an intro and a subscribe toggle button.
 * Tapping a row opens StudyRssDetailActivity for that entry with request code 740. Tapping the
 * button flips the entry's attentioned value between "0" and "1" and restyles the button at once,
 * then sends the new value to the server. On error it flips both back, and on success it calls
 * IHasDoRss.hasDoRss.
 */
package com.garletor.common.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.activity.StudyRssDetailActivity;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.LogUtil;
import com.garletor.entity.BaseInfo;
import com.garletor.entity.RssListInfo.ArrSubscription;
import com.garletor.service.task.BaseHttpAsyncTask;
import com.garletor.service.task.GetBaseInfoTask;

import java.util.LinkedHashMap;
import java.util.List;

public class StudyRssListsAdapter extends BaseAdapter {

	private List<ArrSubscription> list;
	/**
	 * This is called after each toggle request that succeeds.
	 */
	private final IHasDoRss iHasDoRss;
	private BaseActivity  act;

	public StudyRssListsAdapter(BaseActivity act, IHasDoRss hasDoRss,List<ArrSubscription> mArrSubscription) {
		this.list = mArrSubscription;
		iHasDoRss = hasDoRss;
		this.act = act;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	static class ViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView desc;
		public Button btn;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(parent.getContext(), R.layout.view_rss_list_item, null);

			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.desc = (TextView) convertView.findViewById(R.id.tv_desc);
			holder.btn = (Button) convertView.findViewById(R.id.btn_do_rss);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final ArrSubscription item = (ArrSubscription) getItem(position);

		GildeImageLoader.loadRssImage(parent.getContext(), holder.icon, item.icon);

		holder.title.setText(item.subject);
		holder.desc.setText(item.intro);

		// "1" gets the subscribed style and "0" the unsubscribed one. Any other value leaves
		// whatever style the recycled button already had.
		if ("1".equals(item.attentioned)) {

			holder.btn.setTextColor(Color.parseColor("#CBCBCB"));
			holder.btn.setBackgroundResource(R.drawable.rss_btn_pressed);
			holder.btn.setText("已订阅");
		} else if ("0".equals(item.attentioned)) {
			holder.btn.setTextColor(Color.parseColor("#19E1B7"));
			holder.btn.setText("订阅");
			holder.btn.setBackgroundResource(R.drawable.rss_btn_normal);
		}

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(parent.getContext(), StudyRssDetailActivity.class);
				it.putExtra("id", list.get(position).id);
				act.startActivityForResult(it, 740);
			}
		});

		// The holder is copied into a final local so the click and request callbacks can restyle
		// this row's button.
		final ViewHolder finalHolder = holder;
		holder.btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any value other than "0" counts as subscribed and becomes "0". The model and the
				// button change before the request is sent.
				if ("0".equals(list.get(position).attentioned)) {
					list.get(position).attentioned = "1";

					finalHolder.btn.setTextColor(Color.parseColor("#CBCBCB"));
					finalHolder.btn.setBackgroundResource(R.drawable.rss_btn_pressed);
					finalHolder.btn.setText("已订阅");

				} else {
					list.get(position).attentioned = "0";

					finalHolder.btn.setTextColor(Color.parseColor("#19E1B7"));
					finalHolder.btn.setText("订阅");
					finalHolder.btn.setBackgroundResource(R.drawable.rss_btn_normal);
				}

				new GetBaseInfoTask(new BaseHttpAsyncTask.HttpCallBack<BaseInfo>() {

					@Override
					public void onSuccess(BaseInfo dto) {
						LogUtil.e("=========hasDoRss");
						iHasDoRss.hasDoRss();
					}

					@Override
					public void onError(String errorCode, String errorMsg) {
						// On error the toggle is reversed. Example: a tap turned "0" into "1", the
						// request fails, the handler sees "1" and sets it back to "0" with the
						// unsubscribed style.
						if ("0".equals(list.get(position).attentioned)) {
							list.get(position).attentioned = "1";
							finalHolder.btn.setTextColor(Color.parseColor("#CBCBCB"));
							finalHolder.btn.setBackgroundResource(R.drawable.rss_btn_pressed);
							finalHolder.btn.setText("已订阅");
						} else {
							list.get(position).attentioned = "0";
							finalHolder.btn.setTextColor(Color.parseColor("#19E1B7"));
							finalHolder.btn.setBackgroundResource(R.drawable.rss_btn_normal);
							finalHolder.btn.setText("订阅");
						}
					}

					@Override
					public String getProtocol() {
						return "?s=Art/subscription_attention";
					}

					@Override
					public LinkedHashMap<String, String> getParams(LinkedHashMap<String, String> params) {
						params.put("id", list.get(position).id);
						// act carries the value already flipped by the tap, so the server gets the
						// state the user asked for.
						params.put("act", list.get(position).attentioned);

						return params;
					}
				}).execute();
			}
		});
		return convertView;
	}
	
	/**
	 * The host implements this to react once a subscription change has succeeded.
	 */
	public interface IHasDoRss{
		public void hasDoRss();
	}
}
