/*
 * Bottom share sheet that sends the given ShareContent to social platforms through ShareAction, or
 * opens a forwarding screen. The three-argument constructor keeps type 0 (image-and-text shares,
 * forwarding available); the two-argument one sets type 1 (text-only shares, forwarding row
 * hidden). Showing dims the activity window to half opacity and any dismissal restores it. Before
 * the forwarding item is tapped, setDto (dynamic) or setInfo (topic) must have been called.
 */
package com.garletor.common.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.activity.DynamicForwordActivity;
import com.garletor.entity.DynamicInfo;
import com.garletor.entity.TopicItemInfo;

@SuppressWarnings("deprecation")
public class MyPopupWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {
	private Activity context;
	private View mainview;
	private ShareContent content;
	/**
	 * When true, the Sina share sends the title in place of the text.
	 */
	private boolean isStudy = false;
	public MyPopupWindow(BaseActivity context, ShareContent content,
			boolean isdynamic) {
		super(context);
		// The field initialiser isdynamic = true runs before this body even though it appears
		// below, so this assignment wins; the two-argument constructor keeps true.
		this.isdynamic = isdynamic;
		this.context = context;
		this.content = content;
		init();
	}

	private boolean isdynamic = true;
	private DynamicInfo dto;
	private TopicItemInfo topicinfo;

	private int type = 0;

	@SuppressLint("InflateParams")
	public MyPopupWindow(BaseActivity context, ShareContent shareContent) {
		super(context);
		// Must be set before init(), which reads type to hide the forwarding row.
		type = 1;// 分享学习的函数
		this.context = context;
		this.content = shareContent;
		init();

	}
	
	public void setIsStudy(boolean isStudy) {
		this.isStudy = isStudy;
	}

	void init() {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mainview = mInflater.inflate(R.layout.app_share_layout, null);
		View weixin = mainview.findViewById(R.id.weixin);
		View friends = mainview.findViewById(R.id.friends);
		View qq = mainview.findViewById(R.id.qq);
		View sms = mainview.findViewById(R.id.sms);
		View sino = mainview.findViewById(R.id.sino);
		View yxh = mainview.findViewById(R.id.yxh);
		View close = mainview.findViewById(R.id.close);
		weixin.setOnClickListener(this);
		close.setOnClickListener(this);
		friends.setOnClickListener(this);
		qq.setOnClickListener(this);
		sms.setOnClickListener(this);
		yxh.setOnClickListener(this);
		sino.setOnClickListener(this);

		// Full width and content height; focus plus a background drawable let Back and outside
		// taps dismiss it.
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimBottom1);
		this.setContentView(mainview);
		this.setOnDismissListener(this);
		if (type == 1) {
			mainview.findViewById(R.id.yxhlayout).setVisibility(View.GONE);
		}
	}

	/**
	 * Changes the alpha of the whole host window, not of the popup.
	 */
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		context.getWindow().setAttributes(lp);
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		backgroundAlpha(0.5f);
		super.showAtLocation(parent, gravity, x, y);
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		backgroundAlpha(0.5f);
		super.showAsDropDown(anchor, xoff, yoff);
	}

	public void goneYXH() {
		mainview.findViewById(R.id.yxhlayout).setVisibility(View.GONE);
	}

	public void setDto(DynamicInfo dto) {
		this.dto = dto;
	}

	public void setInfo(TopicItemInfo topicid) {
		this.topicinfo = topicid;

	}

	@Override
	public void onDismiss() {
		backgroundAlpha(1f);
	}

	@Override
	public void onClick(View view) {// 点击事件
		// Each share path dismisses after issuing its share. The sms view has a listener but no
		// case, so tapping it does nothing.
		switch (view.getId()) {
		case R.id.close:
			dismiss();
			break;
		case R.id.weixin:
			// Type 0 sends title, text, target URL and media, and the media must be a UMImage for
			// the cast; type 1 sends only the text.
			if (this.type == 0) {
				shareImageText(SHARE_MEDIA.WEIXIN);
			} else {
				shareText(SHARE_MEDIA.WEIXIN);
			}
			break;
		case R.id.friends:
			if (this.type == 0) {
				shareImageText(SHARE_MEDIA.WEIXIN_CIRCLE);
			} else {
				shareText(SHARE_MEDIA.WEIXIN_CIRCLE);
			}
			break;
		case R.id.qq:
			if (this.type == 0) {
				shareImageText(SHARE_MEDIA.QQ);
			} else {
				shareText(SHARE_MEDIA.QQ);
			}
			break;
		case R.id.sino:
			if (this.type == 0) {
				// Percent-encodes the target URL but leaves the listed characters, including an
				// existing '%', as they are; the title is a single space.
				String targetUrl = Uri.encode(content.mTargetUrl, "@#&=*+-_.,:!?()/~'%");
				new ShareAction(context).setPlatform(SHARE_MEDIA.SINA)
						.withTitle(" ")
						.withText(isStudy ? content.mTitle : content.mText).withTargetUrl(targetUrl)
						.withMedia((UMImage) content.mMedia).share();
				dismiss();
			} else {
				shareText(SHARE_MEDIA.SINA);
			}
			break;
		case R.id.yxh:
			// Started with request code 5, so the host activity gets the result under that code.
			Intent it = new Intent(context, DynamicForwordActivity.class);
			if (isdynamic) {
				String type = dto.getType();
				String aim_id = "";
				String title = "";
				String img = "";
				String url = "";
				// dto type "0" forwards the post itself, "1" the post it forwards, "2" a shared
				// article with its URL. Only the first preview image is sent, or an empty string
				// when there is none. Any other type sends empty strings and no "type" extra.
				if (type.equals("0")) {
					aim_id = dto.getId();
					title = dto.getContent();
					String[] smailimg = dto.getImgPreview();
					if (smailimg != null && smailimg.length > 0) {
						img = smailimg[0];
					}
					it.putExtra("type", "1");
				} else if (type.equals("1")) {
					aim_id = dto.getForward().getPost_id();
					title = dto.getForward().getContent();
					String[] smailimg = dto.getForward().getImgPreview();
					if (smailimg != null && smailimg.length > 0) {
						img = smailimg[0];
					}
					it.putExtra("type", "1");
				} else if (type.equals("2")) {
					aim_id = dto.getShare().getArticle_id();
					title = dto.getShare().getTitle();
					img = dto.getShare().getImg();
					url = dto.getShare().getUrl();

					it.putExtra("type", "2");
				}
				it.putExtra("aim_id", aim_id);
				it.putExtra("title", title);
				it.putExtra("img", img);
				it.putExtra("url", url);
			} else {
				// Topic forwarding joins title and text into one string and sends the topic's id
				// and icon.
				it.putExtra("type", "2");
				it.putExtra("aim_id", topicinfo.getId());
				it.putExtra("title", this.content.mTitle+this.content.mText);
				it.putExtra("img", topicinfo.getTopicicon());
				it.putExtra("url", this.content.mTargetUrl);
			}

			context.startActivityForResult(it, 5);
			dismiss();
			break;
		}
	}

	private void shareImageText(SHARE_MEDIA share_media) {
		new ShareAction(context).setPlatform(share_media)
				.withTitle(content.mTitle).withText(content.mText)
				.withTargetUrl(content.mTargetUrl)
				.withMedia((UMImage) content.mMedia)
				.share();
		dismiss();
	}

	private void shareText(SHARE_MEDIA share_media) {
		new ShareAction(context).setPlatform(share_media).withText(content.mText).share();
		dismiss();
	}

}
