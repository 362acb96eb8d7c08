/*
 * Shows one subscription column: a header with its icon, title and intro above a paged article
 * list, plus a subscribe toggle and a share button in the title bar. The column id comes from the
 * launching Intent. getInfoFromNet sends the id and page as request 73 through getData, and
 * refresh receives the reply, passing successes to bindData and failures to onPageRefreshFaied.
 * Pull-down resets to page 1 and drops the list and adapter so the next bind rebuilds them, while
 * pull-up advances the page and appends. Leaving after a successful toggle sets result 740 for the
 * caller.
 */
package com.garletor.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.garletor.R;
import com.garletor.common.adapter.StudyArticleAdapter;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.LogUtil;
import com.garletor.common.util.ShareUtil;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.ArticleInfo;
import com.garletor.entity.BaseInfo;
import com.garletor.entity.RssDetailInfo;
import com.garletor.service.task.BaseHttpAsyncTask;
import com.garletor.service.task.GetBaseInfoTask;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 订阅专栏详情界面
 */
public class StudyRssDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Page sent with each request. Pull-up increments it before requesting, and onPageRefreshFaied
	 * steps it back when that request fails.
	 */
	private int mPage = 1;

	private ImageView mIvhead, mIvShare;
	private TextView mTvRssName, mTvRssDesc;
	private LoadingLayout mLoading;
	private LinearLayout mHeadLayRight, mHeaderView;
	private Button mBtnDoRss;

	private String mId;
	/**
	 * Subscription state as last confirmed by a bind or a successful toggle; doRss flips it only
	 * in onSuccess.
	 */
	private boolean isDoRss = false;
	private RssDetailInfo mDto;
	/**
	 * Set when any toggle succeeds; onBackPressed reads it to choose the result code.
	 */
	private boolean isRssChanged = false;

	private PullToRefreshListView mListView;
	private StudyArticleAdapter mAdapter;
	/**
	 * bindData appends later pages to this same list object, and the adapter built on it then only
	 * needs notifyDataSetChanged.
	 */
	private List<ArticleInfo> mArticles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_learn_rss_detail);
		initView();
		initListener();
		initData();
		overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
	}

	private void initView() {
		mHeadLayRight = (LinearLayout) findViewById(R.id.head_layout_right2);
		mHeadLayRight.setVisibility(View.VISIBLE);
		mBtnDoRss = (Button) findViewById(R.id.head_right_btn1);
		mIvShare = (ImageView) findViewById(R.id.head_right_img2);
		mIvShare.setImageResource(R.drawable.study_share);

		mLoading = (LoadingLayout) findViewById(R.id.loading);
		mLoading.showContent();

		mListView = (PullToRefreshListView) findViewById(R.id.lv);
		// BOTH enables pull-down reload and pull-up paging; bindData narrows this to
		// PULL_FROM_START when a page comes back empty.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);

		// Inflated without a parent; it is attached to the list only in initData, when an id is
		// present.
		mHeaderView = (LinearLayout) View.inflate(mContext, R.layout.view_rss_detail_head, null);
		mIvhead = (ImageView) mHeaderView.findViewById(R.id.iv_head);
		mTvRssName = (TextView) mHeaderView.findViewById(R.id.tv_rss_name);
		mTvRssDesc = (TextView) mHeaderView.findViewById(R.id.tv_rss_desc);
	}

	private void initListener() {
		mBtnDoRss.setOnClickListener(this);
		mIvShare.setOnClickListener(this);

		// 列表上拉下拉刷新监听
		mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新，则清空集合，重置界面
				mListView.setMode(PullToRefreshBase.Mode.BOTH);
				// With both nulled, bindData takes its replace branch and builds a fresh adapter,
				// so old pages are not kept.
				mArticles = null;
				mAdapter = null;
				mPage = 1;
				getInfoFromNet();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, at page 2 a pull-up requests page 3; if that reply fails,
				// onPageRefreshFaied sets mPage back to 2.
				mPage++;
				getInfoFromNet();
			}
		});
	}

	private void initData() {
		// 订阅专栏ID
		mId = getIntent().getStringExtra("id");
		// Without an id no request is made, and the empty state's button is hidden, so nothing on
		// the page can trigger a load.
		if (TextUtils.isEmpty(mId)) {// 没有专栏ID
			mLoading.showEmpty();
			// 隐藏刷新按钮
			mLoading.setEmptyBtnContentVisibility(View.GONE);
		} else {// 加载中
			mLoading.showLoading();
			// 从服务器获取数据
			getInfoFromNet();
			// The header is added before any adapter is set, which ListView required on older
			// platform versions.
			mListView.getRefreshableView().addHeaderView(mHeaderView);
			// 先设置占位适配器
			mListView.setAdapter(new BaseAdapter() {
				@Override
				public int getCount() {
					return 1;
				}

				@Override
				public Object getItem(int position) {
					return null;
				}

				@Override
				public long getItemId(int position) {
					return 0;
				}

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					return new TextView(mContext);
				}
			});
		}

	}

	private void getInfoFromNet() {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("id", mId);
		map.put("page", String.valueOf(mPage));
		// The tag 73 comes back as param[0] in refresh, which uses it to recognise this reply.
		getData(map, 73, 0);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void refresh(Object... param) {
		super.refresh(param);
		try {
			// param[0] is the request tag and param[1] the parsed reply or null. A wrong type
			// throws here and is caught below.
			int type = (Integer) param[0];
			Object obj = param[1];
			switch (type) {
			case 73:
				if (obj != null) {
					RssDetailInfo dto = (RssDetailInfo) obj;
					// Status "1" means success; any other status shows the server's errmsg in the
					// error layout and undoes the page step.
					if ("1".equals(dto.getStatus())) {
						bindData(dto);
					} else {
						showToast(getResources().getString(R.string.server_date_error));
						mLoading.setErrorTvContent(dto.getErrmsg());
						mLoading.showError();
						onPageRefreshFaied();
					}
				} else {
					// A null reply is treated as no network.
					showToast(getResources().getString(R.string.http_no_net_tip));
					mLoading.setErrorTvContent(getResources().getString(R.string.http_no_net_tip));
					mLoading.showError();
					onPageRefreshFaied();
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void bindData(RssDetailInfo dto) {
		// 设置右上角两个按钮
		mBtnDoRss.setVisibility(View.VISIBLE);
		mIvShare.setVisibility(View.VISIBLE);

		mDto = dto;

		// 设置列表数据
		if (dto.articles == null || dto.articles.size() <= 0) {// 当数据为空时，则结束刷新并只允许下拉刷新
			// An empty page stops the spinner and turns off pull-up, so paging stops at the end; a
			// pull-down restores BOTH.
			mListView.onRefreshComplete();
			mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		// Later pages are appended to the existing list. When there is no list yet, the reply's
		// list is adopted as is, so a null first page leaves mArticles null.
		if (mArticles != null && mArticles.size() > 0) {
			if (dto.articles != null) {
				mArticles.addAll(dto.articles);
			}
		} else {
			mArticles = dto.articles;
		}

		// 图片加载
		GildeImageLoader.loadRssImage(this, mIvhead, dto.icon);
		// 设置标题
		mTvRssName.setText(dto.subject);
		// 设置简介
		if (dto.intro == null || TextUtils.isEmpty(dto.intro.trim())) {
			mTvRssDesc.setText("暂无介绍");
		} else {
			mTvRssDesc.setText(dto.intro);
		}

		// The first bind, or the first bind after a pull-down, creates the adapter; later binds
		// only notify it.
		if (mAdapter == null) {
			mAdapter = new StudyArticleAdapter(this, mArticles);
			mListView.setAdapter(mAdapter);
		} else {
			mAdapter.notifyDataSetChanged();
		}
		// 动画隐藏
		mLoading.showContent();
		mListView.onRefreshComplete();
		// Only "0" means not subscribed; any other value, including null, counts as subscribed.
		if ("0".equals(dto.attentioned)) {
			isDoRss = false;
		} else {
			isDoRss = true;
		}
		initRssBtnText(isDoRss);

		// 设置条目点击监听
		mAdapter.setOnItemClickListener(new StudyArticleAdapter.ItemClick() {
			@Override
			public void setOnItemClickListener(View v, int posi) {
				Intent it = new Intent(mContext, StudyDetailActivity.class);
				it.putExtra("article_id", mArticles.get(posi).getId());
				startActivity(it);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_right_btn1:
			doRss();
			break;
		case R.id.head_right_img2:
			doShare();
			break;

		default:
			break;
		}
	}

	private void doRss() {
		// 先切换按钮样式，请求失败时再恢复
		initRssBtnText(!isDoRss);
		new GetBaseInfoTask(new BaseHttpAsyncTask.HttpCallBack<BaseInfo>() {

			@Override
			public void onSuccess(BaseInfo dto) {
				isDoRss = !isDoRss;
				initRssBtnText(isDoRss);
				isRssChanged = true;
			}

			@Override
			public void onError(String errorCode, String errorMsg) {
				initRssBtnText(isDoRss);
			}

			@Override
			public String getProtocol() {
				return "?s=Art/subscription_attention";
			}

			@Override
			public LinkedHashMap<String, String> getParams(LinkedHashMap<String, String> params) {
				// isDoRss still holds the state from before this tap, so act is "0" when currently
				// subscribed and "1" when not.
				params.put("id", mId);
				if (isDoRss) {
					params.put("act", "0");
				} else {
					params.put("act", "1");
				}
				return params;
			}
		}).execute();
	}

	/**
	 * 初始化订阅按钮样式
	 *
	 * @param isDoRss
	 */
	private void initRssBtnText(boolean isDoRss) {
		if (isDoRss) {
			mBtnDoRss.setTextColor(Color.parseColor("#CBCBCB"));
			mBtnDoRss.setBackgroundResource(R.drawable.rss_btn_pressed);
			mBtnDoRss.setText("已订阅");
		} else {
			mBtnDoRss.setTextColor(Color.parseColor("#19E1B7"));
			mBtnDoRss.setText("订阅");
			mBtnDoRss.setBackgroundResource(R.drawable.rss_btn_normal);
		}
	}

	private void doShare() {
		// Does nothing before the first successful bind. The shared link is shareUrl with the
		// column id appended, and any empty field is passed as "".
		if (mDto != null) {
			LogUtil.e("mDto.shareUrl:" + mDto.shareUrl + "\n");
			LogUtil.e("mDto.shareSubject:" + mDto.shareSubject + "\n");
			LogUtil.e("mDto.shareIntro:" + mDto.shareIntro + "\n");
			LogUtil.e("mDto.shareIcon:" + mDto.shareIcon + "\n");
			ShareUtil.shareStudyUrl(this, TextUtils.isEmpty(mDto.shareUrl) ? "" : mDto.shareUrl + mId,
					TextUtils.isEmpty(mDto.shareSubject) ? "" : mDto.shareSubject,
					TextUtils.isEmpty(mDto.shareIntro) ? "" : mDto.shareIntro,
					TextUtils.isEmpty(mDto.shareIcon) ? "" : mDto.shareIcon);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards activity results to UMShareAPI so that the share started by doShare receives
		// them.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void onPageRefreshFaied() {
		// For example, a failed request for page 3 leaves 2, and a failed first load leaves 0, so
		// the next pull-up asks for page 1.
		if (mPage >= 1) {
			--mPage;
		}
		mListView.onRefreshComplete();
	}

	@Override
	public void onBackPressed() {
		// Result 740 is set only after a successful toggle; StudyRssListActivity reloads its list
		// when it sees it.
		if (isRssChanged)
			setResult(740);
		super.onBackPressed();
	}
}
