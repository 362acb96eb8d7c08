/*
 * WebView that turns on JavaScript and hides both scroll bars; the one-argument constructor passes
 * a null attribute set to the two-argument one, where all setup happens.
 */
package com.garletor.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 文章详情的网页, 作为评论列表的头部, 随列表一起滚动
 */
public class StudyWebView extends WebView {

	public StudyWebView(Context context) {
		this(context, null);
	}

	@SuppressLint("SetJavaScriptEnabled")
	public StudyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
	}
}
