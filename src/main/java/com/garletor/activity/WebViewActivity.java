/*
 * Hosts one web page in a WebView with JavaScript and DOM storage on, plus a progress bar and an
 * optional share button. The intent supplies url, title and two flags. Unless noSetTitleContent is
 * set, page titles replace both the header and the stored title, so sharing uses the latest page
 * title. Link taps load in the same view, Back steps through page history before closing, and
 * share results reach UMShareAPI through onActivityResult.
 */
package com.garletor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.garletor.R;
import com.garletor.common.util.ShareUtil;

/**
 * 网页界面: 协议, 规则, 动态中的链接, 发现页的广告
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView webView;
	private ProgressBar progressBar;
	private TextView titleTv;
	private String url;
	private String title;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview_content);
		url = getIntent().getStringExtra("url");
		title = getIntent().getStringExtra("title");
		// 未传时可分享; 协议和规则页传 false
		boolean isShare = getIntent().getBooleanExtra("isShare", true);
		// 为 true 时标题不随网页标题改变
		final boolean noSetTitleContent = getIntent().getBooleanExtra("noSetTitleContent", false);

		titleTv = (TextView) findViewById(R.id.head_layout_tv);
		if (!TextUtils.isEmpty(title))
			titleTv.setText(title);
		View shareView = findViewById(R.id.head_layout_right_img);
		shareView.setVisibility(isShare ? View.VISIBLE : View.GONE);
		shareView.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps every link navigation inside this
				// view.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// Hidden at 100 percent, and shown again when a new load reports lower progress.
				progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onReceivedTitle(WebView view, String webTitle) {
				if (!noSetTitleContent && !TextUtils.isEmpty(webTitle)) {
					// title is updated as well so the share button sends the page's current title.
					title = webTitle;
					titleTv.setText(webTitle);
				}
			}
		});
		// With no url the page stays blank, and onClick ignores the share button.
		if (!TextUtils.isEmpty(url))
			webView.loadUrl(url);
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.head_layout_right_img && !TextUtils.isEmpty(url)) {
			// A null title is passed as empty text.
			ShareUtil.shareUrl(this, url, title == null ? "" : title, "", "");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// UMShareAPI needs the results of the screens it opens in order to finish a share.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// 先在网页内后退
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			webView.destroy();
		}
		super.onDestroy();
	}
}
