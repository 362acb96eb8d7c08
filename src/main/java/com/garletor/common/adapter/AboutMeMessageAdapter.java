/*
 * Binds a list of MessageInfo records to ListView rows and reuses each row's child views through a
 * ViewHolder kept as the view's tag. getView fills the sender name, title, date and avatar for
 * each row. It then uses msgType to decide what the right-hand panel shows. Types "1" and "3" hide
 * the panel. Types "2" and "4" show an article thumbnail when a URL exists, otherwise the article
 * text, otherwise nothing. The adapter keeps the caller's list object and has no setter, so the
 * rows follow whatever that list holds when the ListView next asks.
 */
package com.garletor.common.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.entity.MessageInfo;

import java.util.List;

/**
 * 与我相关的消息适配器
 */
@SuppressLint("InflateParams")
public class AboutMeMessageAdapter extends BaseAdapter {
	/**
	 * Kept only to give the image loader a context for the avatar and thumbnail requests.
	 */
	private Context mContext;
	private List<MessageInfo> list;
	private LayoutInflater inflater;

	public AboutMeMessageAdapter(Context context, List<MessageInfo> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public MessageInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its children looked up only once. A recycled convertView already
		// carries its ViewHolder tag, so the findViewById calls are skipped.
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.activity_about_me_message_list_item, null);
			holder = new ViewHolder();
			holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
			holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
			holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
			holder.tv4 = (TextView) convertView.findViewById(R.id.tv4);
			holder.img1 = (ImageView) convertView.findViewById(R.id.img1);
			holder.img2 = (ImageView) convertView.findViewById(R.id.img2);
			holder.rightView = convertView.findViewById(R.id.right_view);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		final MessageInfo msg = list.get(position);

		// The title and date are set only when the message has them. An empty sender name clears
		// the text, and without a head-photo URL the avatar shows the default icon.
		if (!TextUtils.isEmpty(msg.fromNickname)) {
			holder.tv1.setText(msg.fromNickname);// 消息来源
		} else {
			holder.tv1.setText("");
		}

		if (!TextUtils.isEmpty(msg.title)) {
			holder.tv2.setText(msg.title);// 消息主题
		}

		if (!TextUtils.isEmpty(msg.date)) {
			holder.tv3.setText(DateUtil.getMessageTime(msg.date));// 消息日期
		}

		GildeImageLoader.loadUserImage(this.mContext, holder.img1, msg.fromHeadphoto);

		// Each known type sets the panel's visibility because a recycled row may still show the
		// panel from the message it displayed before.
		if ("1".equals(msg.msgType)) {
			holder.rightView.setVisibility(View.GONE);
		} else if ("2".equals(msg.msgType)) {
			// A thumbnail URL takes priority over text. With both toArticleUrl and
			// toArticleContent set, only img2 is shown and tv4 is hidden.
			if (!TextUtils.isEmpty(msg.toArticleUrl)) {
				GildeImageLoader.loadSmallImage(this.mContext, holder.img2, msg.toArticleUrl);
				holder.img2.setVisibility(View.VISIBLE);
				holder.tv4.setVisibility(View.GONE);
				holder.rightView.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(msg.toArticleContent)) {
				holder.tv4.setText(msg.toArticleContent);
				holder.tv4.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.GONE);
				holder.rightView.setVisibility(View.VISIBLE);
			} else {
				holder.rightView.setVisibility(View.GONE);
			}
		} else if ("3".equals(msg.msgType)) {
			holder.rightView.setVisibility(View.GONE);
		} else if ("4".equals(msg.msgType)) {
			// Same image-then-text-then-hide choice as type "2".
			if (!TextUtils.isEmpty(msg.toArticleUrl)) {
				GildeImageLoader.loadSmallImage(this.mContext, holder.img2, msg.toArticleUrl);
				holder.img2.setVisibility(View.VISIBLE);
				holder.tv4.setVisibility(View.GONE);
				holder.rightView.setVisibility(View.VISIBLE);
			} else if (!TextUtils.isEmpty(msg.toArticleContent)) {
				holder.tv4.setText(msg.toArticleContent);
				holder.tv4.setVisibility(View.VISIBLE);
				holder.img2.setVisibility(View.GONE);
				holder.rightView.setVisibility(View.VISIBLE);
			} else {
				holder.rightView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	/**
	 * Holds the views found once per inflated row so that later binds only assign text, images and
	 * visibility.
	 */
	static class ViewHolder {
		TextView tv1, tv2, tv3, tv4;
		ImageView img1, img2;
		View rightView;
	}

}
