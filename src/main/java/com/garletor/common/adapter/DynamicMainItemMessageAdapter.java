/*
 * Shows the comments on one post inside DynamicMainItemMessageActivity and handles taps on them.
 * Tapping a row records its position in dynamic_posi_delete and slides up a shared bottom popup.
 * The popup's first button reads "回复" for other users' comments and "删除" for the current user's
 * own. That button either opens DynamicMainItemCommentaryActivity with request code 11, or, after
 * a confirm dialog, passes the comment id to act.getData with code 62. deleteSuccess removes the
 * row at the recorded position and refreshes. With no comments, the list shows a single blank
 * TextView as a placeholder.
 */
package com.garletor.common.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.DynamicMainItemCommentaryActivity;
import com.garletor.activity.DynamicMainItemMessageActivity;
import com.garletor.activity.DynamicMainUserInfoActivity;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.StringUtil;
import com.garletor.common.view.CommonDialog;
import com.garletor.entity.DynamicReviewInfo;
import com.garletor.entity.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class DynamicMainItemMessageAdapter extends BaseAdapter{

	private DynamicMainItemMessageActivity act;
	private ArrayList<DynamicReviewInfo> list;
	private String id;
	/**
	 * Remembers the most recent placeholder TextView so getView can refuse to reuse it as a
	 * comment row, since it has no ViewHolder tag.
	 */
	private TextView view;
	private UserInfo user;
	private PopupWindow pop;
	private LinearLayout ll_popup;
	/**
	 * Position of the comment tapped last. The popup button, the delete request and deleteSuccess
	 * all read it at the time they run, so a later tap changes which comment they act on.
	 */
	int dynamic_posi_delete;
	Button bt1;
	
	public DynamicMainItemMessageAdapter(DynamicMainItemMessageActivity act,
			String id,ArrayList<DynamicReviewInfo> list){
		
		this.id = id;
		this.list = list;
		this.user = act.getCurrentUser();
		this.act = act;
		// One popup is built per adapter and shared by every row. Only bt1's label and the
		// recorded position change between taps.
		pop = new PopupWindow(act);
		View view = act.getLayoutInflater().inflate(R.layout.delete_popupwindows, null);
		ll_popup = (LinearLayout) view.findViewById(R.id.ll_popup);
		pop.setWidth(LayoutParams.MATCH_PARENT);
		pop.setHeight(LayoutParams.WRAP_CONTENT);
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		pop.setContentView(view);
		RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
		bt1 = (Button) view.findViewById(R.id.delete);
		Button bt2 = (Button) view.findViewById(R.id.close);
		// Tapping the popup's parent area only stops the slide-in animation; the popup stays open.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_popup.clearAnimation();
			}
		});
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
				final DynamicReviewInfo dto = list.get(dynamic_posi_delete);
				// Decides reply versus delete by comparing the logged-in uid with the comment's
				// author. equals is called on uid, so uid must be non-null.
				if (!user.uid.equals(dto.getUserId())) {
					Intent it = new Intent(act,DynamicMainItemCommentaryActivity.class);
					it.putExtra("id", id);
					it.putExtra("review_id", dto.getId());
					it.putExtra("name", dto.getUserNickname());
					act.startActivityForResult(it, 11);
				}else{
					delete();// 删除评论
				}
			}
		});
		bt2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				pop.dismiss();
				ll_popup.clearAnimation();
			}
		});
	}

	@Override
	public int getCount() {
		// A null or empty list still reports one row, so the ListView asks getView for the
		// placeholder instead of showing nothing.
		if (list==null||list.size()==0) {
			return 1;
		}else{
			return list.size();
		}
	}

	@Override
	public DynamicReviewInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (list==null||list.size()==0) {
			view = new TextView(act.getApplicationContext());
			return view;
		}else{
			View view ;
			final ViewHolder holder;
			// A view offered for reuse is taken only if it is not the tracked placeholder.
			// Otherwise a fresh comment row is inflated and tagged.
			if (convertView!=null&&this.view!=convertView) {
				view = convertView;
				holder= (ViewHolder) view.getTag();
			}else{
				view = LayoutInflater.from(act).
						inflate(R.layout.activity_dynamic_message_speak_item, null);
				holder= new ViewHolder();
				holder.photo = (ImageView) view.findViewById(R.id.photo);
				holder.xiaoxiicon = (ImageView) view.findViewById(R.id.pl_icon);
				holder.username=(TextView) view.findViewById(R.id.username);
				holder.time = (TextView) view.findViewById(R.id.time);
				holder.message = (TextView) view.findViewById(R.id.message);
				view.setTag(holder);
			}
			final DynamicReviewInfo dto = getItem(position);
			// Only the first row shows pl_icon. The other rows keep its space by using INVISIBLE.
			if (position==0) {
				holder.xiaoxiicon.setVisibility(View.VISIBLE);
			}else{
				holder.xiaoxiicon.setVisibility(View.INVISIBLE);
			}
			GildeImageLoader.loadUserImage(act, 
					holder.photo, dto.getUserIcon());
			holder.username.setText(dto.getUserNickname());
			// created must be a numeric string of a long timestamp. Any other value throws
			// NumberFormatException.
			holder.time.setText(DateUtil.getTime(Long.parseLong(dto.getCreated())));
			holder.message.setText(StringUtil.toDBC(dto.getContent()));
			// Listeners are reassigned on every bind, so a recycled row acts on this row's dto and
			// position, not on the comment it displayed before.
			holder.photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(act,DynamicMainUserInfoActivity.class);
					it.putExtra("id", dto.getUserId());
					act.startActivity(it);
				}
			});
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dynamic_posi_delete = position;
					if (!user.uid.equals(dto.getUserId())) {
						bt1.setText("回复");
					}else{
						bt1.setText("删除");
					}
					ll_popup.startAnimation(AnimationUtils.loadAnimation(act, R.anim.activity_translate_in));
					pop.showAtLocation((View) act.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
			});
			return view;

		}
	}
	
	/**
	 * Removes whatever index dynamic_posi_delete holds when called, so it must run before another
	 * row is tapped.
	 */
	public void deleteSuccess(){
		list.remove(dynamic_posi_delete);
		notifyDataSetChanged();
	}
	
	/**
	 * Each dialog button reads the CommonDialog from the clicked view's tag in order to dismiss
	 * it. Confirming sends the recorded comment's review_id to act.getData with arguments 62 and
	 * 1.
	 */
	private void delete(){
		AppUtils.showNoTitleDialog(act, "您确定要删除这条评论吗?",
				new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog dialog = (CommonDialog)v.getTag();
				dialog.dismiss();
				LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
				map.put("review_id", list.get(dynamic_posi_delete).getId());
				act.getData(map, 62, 1);
			}
		}, 
				new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonDialog dialog = (CommonDialog)v.getTag();
				dialog.dismiss();
			}
		});
	}
	
	class ViewHolder{
		public ImageView photo;
		public TextView username;
		public TextView time;
		public ImageView xiaoxiicon;
		public TextView message;
	}
}
