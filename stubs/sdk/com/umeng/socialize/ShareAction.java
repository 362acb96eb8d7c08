package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Plain stand-in for the Umeng share SDK (not served by any registry). The real share() opens
 * the platform app (WeChat, QQ, Weibo, SMS) with the content; this one adds the action to
 * {@link #shared}, where tests read the platform and the content that would have been sent.
 */
public class ShareAction {
	/** Every action shared so far, oldest first. */
	public static final List<ShareAction> shared = new ArrayList<ShareAction>();

	private SHARE_MEDIA platform;
	private final ShareContent content = new ShareContent();

	public ShareAction(Activity activity) {
	}

	public ShareAction setPlatform(SHARE_MEDIA platform) {
		this.platform = platform;
		return this;
	}

	public ShareAction withText(String text) {
		content.mText = text;
		return this;
	}

	public ShareAction withTitle(String title) {
		content.mTitle = title;
		return this;
	}

	public ShareAction withTargetUrl(String url) {
		content.mTargetUrl = url;
		return this;
	}

	public ShareAction withMedia(UMImage image) {
		content.mMedia = image;
		return this;
	}

	public void share() {
		shared.add(this);
	}

	public SHARE_MEDIA getPlatform() {
		return platform;
	}

	public ShareContent getShareContent() {
		return content;
	}
}
