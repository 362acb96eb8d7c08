package com.umeng.socialize.bean;

/**
 * Plain stand-in for the Umeng share SDK (not served by any registry): the share platforms the
 * app offers.
 */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, SINA
}
