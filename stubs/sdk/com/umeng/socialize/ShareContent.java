package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

/**
 * Plain stand-in for the Umeng share SDK (not served by any registry): the text, title, link
 * and image of one share.
 */
public class ShareContent {
	public String mText;
	public String mTitle;
	public String mTargetUrl;
	public UMImage mMedia;
}
