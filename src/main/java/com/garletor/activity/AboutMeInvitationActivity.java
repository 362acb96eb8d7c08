/*
 * Shows the user's invitation stats and invited friends, and shares an invite link. onCreate
 * builds a list header with share buttons and counters, composes the share text from a string
 * resource and the invite code, then requests operation 69; refresh receives that result, fills
 * the counters and swaps in a list adapter. shareText uses the stored text and the user's uid, and
 * onActivityResult hands results to the sharing SDK.
 */
package com.garletor.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.garletor.AppConfig;
import com.garletor.R;
import com.garletor.common.util.DateUtil;
import com.garletor.entity.ArrInviteInfo;
import com.garletor.entity.InvitaInfo;
import com.garletor.entity.InviteInfo;
import com.garletor.entity.UserInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AboutMeInvitationActivity extends BaseActivity implements View.OnClickListener{

	private TextView inivtationcount;
	private TextView inivtationmoney;
	private List<ArrInviteInfo> arrayList;
	private ListView lv;
	private Myadapter myadapter;
	/**
	 * Current user, read once in onCreate; supplies the invite code and the uid used in the share
	 * link.
	 */
	private UserInfo dto;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_me_invatation);
		lv = (ListView) findViewById(R.id.lv);

		dto = getCurrentUser();
        TextView mTitle = (TextView) findViewById(R.id.head_layout_tv);

        mTitle.setText("邀请好友");
        View v = View.inflate(mContext, R.layout.incold_invata_titleview, null);
        v.findViewById(R.id.weixin).setOnClickListener(this);
        v.findViewById(R.id.friends).setOnClickListener(this);
        v.findViewById(R.id.sino).setOnClickListener(this);
        v.findViewById(R.id.qq).setOnClickListener(this);
        v.findViewById(R.id.ad).setOnClickListener(this);
        // text must be set before any share button is tapped, since shareText reads it as the
        // message.
        text = getResources().getString(R.string.about_me_invata) + dto.inviteCode;
        
    	inivtationcount = (TextView) v.findViewById(R.id.inivtationcount);
    	inivtationmoney = (TextView) v.findViewById(R.id.inivtationmoney);
		TextView myshareid = (TextView) v.findViewById(R.id.myshareid);
        myshareid.setText(getCurrentUser().inviteCode);
    	
    	httpClint();
    	
		arrayList = new ArrayList<ArrInviteInfo>();
		// Header and footer are added before setAdapter, which older ListView versions require.
		lv.addHeaderView(v);
		lv.addFooterView(View.inflate(mContext, R.layout.incold_invata_footview, null));
		
		myadapter = new Myadapter(arrayList);
		lv.setAdapter(myadapter);
		// A color of 0 is fully transparent, so list rows show no selection highlight.
		lv.setSelector(new ColorDrawable(0));
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
		
	}
	
	/**
	 * Sends an empty parameter map under operation code 69; the reply arrives through refresh with
	 * that same code.
	 */
	void httpClint(){
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		getData(map, 69, -1);
	}
	
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		// The dialog is closed for every result code, before the code is checked.
		closeDialog();
		// Matches only when param[0] is an Integer equal to 69; a null result object means no
		// network, and a status other than 1 means bad server data.
		if(param[0].equals(69))
		{
			InvitaInfo invitaDto = (InvitaInfo)param[1];
			if(invitaDto != null)
			{
				if(invitaDto.getStatus().equals("1"))
				{
					InviteInfo invite = invitaDto.getInvite();
					List<ArrInviteInfo> arrInvites = invitaDto.getArrInvite();
					
					if(invite != null)
					{
						initNumber(invite.getInvite_num(),invite.getChecked_num(),invite.getMoney());
					}
					
					//如果邀请的好友不等于0的话
					if(arrInvites != null&&arrInvites.size()!=0)
					{
						// A non-empty list replaces the reference and gets a new adapter; an empty
						// or null list leaves the initial empty adapter in place.
						arrayList = arrInvites;
						lv.setAdapter(new Myadapter(arrayList));
					}
					
				}else{
					showToast(R.string.server_date_error);
				}
			}else{
				showToast(R.string.http_no_net_tip);
			}
		}
	}
	
	/**
	 * Appends rather than replaces, so each call adds after the existing text. With 3, 2 and 10
	 * the lines read 已邀请  3  人 / 已认证  2 人 and 已获得  10  元, each number tinted 0xffffbe4a with no
	 * underline.
	 */
	public void initNumber(String Invite_num,String checked_num,String money){
		inivtationcount.append("已邀请  ");
		SpannableString sp = new SpannableString(Invite_num);
		// ClickableSpan is used here only for its drawing hook; onClick does nothing.
		sp.setSpan(new ClickableSpan() {
			
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(0xffffbe4a);
				ds.setUnderlineText(false);
			}
			
			public void onClick(View widget) {
			}
		}, 0, Invite_num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		inivtationcount.append(sp);
		inivtationcount.append("  人 / 已认证  ");
		SpannableString sp2 = new SpannableString(checked_num);
		sp2.setSpan(new ClickableSpan() {
			
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(0xffffbe4a);
				ds.setUnderlineText(false);
			}
			
			public void onClick(View widget) {
			}
		}, 0, checked_num.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		inivtationcount.append(sp2);
		inivtationcount.append(" 人");
		
		inivtationmoney.append("已获得  ");
		SpannableString sp1 = new SpannableString(money);
		sp1.setSpan(new ClickableSpan() {
			
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(0xffffbe4a);
				ds.setUnderlineText(false);
			}
			
			public void onClick(View widget) {
				
			}
		}, 0, money.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		inivtationmoney.append(sp1);
		inivtationmoney.append("  元");
	}
	
	class Myadapter extends BaseAdapter{

		List<ArrInviteInfo> arrInvites;
		
		public Myadapter(List<ArrInviteInfo> arrInvites) {
			this.arrInvites = arrInvites;
		}
		
		@Override
		public int getCount() {
			return arrInvites.size();
		}

		@Override
		public Object getItem(int position) {
			return arrInvites.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Recycled rows keep their ViewHolder in the tag, so findViewById runs only when a row
			// is first inflated.
			ViewHolder holder;
			if(v==null){
				v = View.inflate(mContext, R.layout.incold_invata_lv, null);
				holder = new ViewHolder();
				holder.phone = (TextView) v.findViewById(R.id.phone);
				holder.checkis = (TextView) v.findViewById(R.id.checkis);
				holder.date = (TextView) v.findViewById(R.id.date);
				v.setTag(holder);
			}else{
				holder = (ViewHolder) v.getTag();
			}
			holder.phone.setText(arrInvites.get(position).getMobile());
			// An is_checked of 0 shows an empty label; any other value shows the verified label.
			holder.checkis.setText(arrInvites.get(position).getIs_checked().equals("0")?"":"已认证");
			holder.date.setText(DateUtil.TimeStamp3Date(arrInvites.get(position).getCreated()));
			return v;
		}
		
		private class ViewHolder{
			public TextView phone;
			public TextView checkis;
			public TextView date;
		}
	}

	private String text;

	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.weixin){//微信好友
			shareText(SHARE_MEDIA.WEIXIN);
		}else if(view.getId() == R.id.friends){//微信朋友圈
			shareText(SHARE_MEDIA.WEIXIN_CIRCLE);
		}else if(view.getId() == R.id.sino){//新浪微博
			shareText(SHARE_MEDIA.SINA);
		}else if(view.getId() == R.id.qq){//QQ好友
			shareText(SHARE_MEDIA.QQ);
		}else if(view.getId() == R.id.ad){
		}
	}

	private void shareText(SHARE_MEDIA platform) {
		new ShareAction(this).setPlatform(platform)
		.withText(text).withTargetUrl(AppConfig.getSharePath() + "/?s=Share/invite&id=" + dto.uid)
		.withMedia(new UMImage(this, BitmapFactory.decodeResource(getResources(), R.drawable.icon_share)))
		.share();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result to UMShareAPI, which the sharing flow needs to receive replies from
		// the share platform.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

}
