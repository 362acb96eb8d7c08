/*
 * Shows one article and its comments. The article id from the launching intent drives a detail
 * request, and the returned page URL is loaded into a WebView that becomes the first header of a
 * pull-to-refresh list. Once that page first finishes loading, a second header is filled in with
 * the subscription, like and share controls and the related articles, and comment pages are then
 * fetched, each later page loaded by pulling up from the end. Collect, subscribe and like change
 * the display first, send a request, and on failure redraw from the unchanged state. Comment-page
 * results update the review count, and a subscription change is returned with result code 13 when
 * going back.
 */
package com.garletor.activity;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.garletor.R;
import com.garletor.common.adapter.StudyDetailAdapter;
import com.garletor.common.util.AppUtils;
import com.garletor.common.util.LogUtil;
import com.garletor.common.util.ShareUtil;
import com.garletor.common.view.FixedListView;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.StudyWebView;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.BaseInfo;
import com.garletor.entity.StudyArtInfo;
import com.garletor.entity.StudyCommentsInfo;
import com.garletor.entity.UserInfo;
import com.garletor.service.DbService;
import com.garletor.service.task.BaseHttpAsyncTask;
import com.garletor.service.task.GetBaseInfoTask;
import com.garletor.service.task.GetLearnArtCommentTask;
import com.garletor.service.task.GetLearnArtTask;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class StudyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the comment page; onActivityResult reloads the comments only when that page
     * returns result code 4.
     */
    public static final int REQUEST_COMMENT = 877;

    private ImageView mIvCollect, mIvShare;

    private LinearLayout mHeadLayRight;
    private StudyWebView mWebView;
    private PullToRefreshListView mListView;
    private RelativeLayout mMidView;
    private StudyDetailAdapter mLearnDetailAdapter;

    private LoadingLayout mLoading;
    private RelativeLayout mEditLayoyut;
    private TextView mEtComment;
    private ImageView mEditComment, mEditCollect, mEditShare;
    private TextView mEditCommentCount;
    private FrameLayout mMidRlType;
    /**
     * Confirmed like state. It only flips in the request's success callback, so the icon can show
     * the opposite state while a request is pending.
     */
    private boolean isZan;

    /**
     * 1-based comment page sent as "page". It is raised before each pull-up request, lowered again
     * by onPageRefreshFaied on error, and reset to 1 after a new comment is posted.
     */
    private int page = 1;
    private String mArticleId;
    /**
     * Cleared once a comment page comes back empty, after which pull-up no longer raises the page
     * or requests anything.
     */
    private boolean hasMore = true;
    /**
     * Guards onPageFinished so the middle header is added, and the first comment page requested,
     * once even if the WebView reports several finished pages.
     */
    private boolean hasfinished = false;
    /**
     * Set by a pull-up, cleared by bindCommentData or the comment error callback, so a second pull
     * during a request sends nothing.
     */
    private boolean mIsLoading;
    private StudyArtInfo mLearnArtDto;
    /**
     * Set after a subscription toggle succeeds here or when a page returns result code 13;
     * onBackPressed turns it into this activity's result.
     */
    private boolean isRssChanged = false;

    private List<StudyArtInfo.Relate> mRelateList;

    /**
     * Confirmed subscription state. The button may show the toggled text while a request is
     * pending.
     */
    private boolean isDoRss;
    /**
     * Like count shown when liked. doZan adjusts it before the server answers and its error path
     * reverts the change.
     */
    private int zancount;
    private boolean isCollect;

    private Bitmap mBitmap;
    private FixedListView mMidListview;
    private ImageView mMidIvPyq;
    private ImageView mMidIvWX;
    private ImageView mMidIvQQ;
    private LinearLayout mMidLiZan;
    private Button mMidDoRss;
    private TextView mMidArtType;
    private TextView mMidTvZan;
    private List<StudyCommentsInfo.ArrReview> mArrReview;
    private StudyCommentsInfo mCommentDto;
    /**
     * Count shown on the bottom bar. It starts from article.reviewCount, rises when a comment is
     * posted and falls in onDeleteSuccess.
     */
    private int mReviewCount = 0;
    /**
     * When true, the next comment result replaces the whole list instead of being appended.
     */
    private boolean isCommentBack = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be found before listeners are attached to them, and initData needs mLoading
        // and mListView, so these three calls must run in this order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_detail);
        initView();
        initListener();
        initData();
        overridePendingTransition(R.anim.enter_righttoleft, R.anim.noanim);
    }

    private void initView() {
        mHeadLayRight = (LinearLayout) findViewById(R.id.head_layout_right2);
        mHeadLayRight.setVisibility(View.VISIBLE);
        mIvCollect = (ImageView) findViewById(R.id.head_right_img1);
        mIvCollect.setImageResource(R.drawable.study_collect);
        mIvShare = (ImageView) findViewById(R.id.head_right_img2);
        mIvShare.setImageResource(R.drawable.study_share);

        // Inflated without a parent; it only joins the list as a header after the article page
        // loads, and stays invisible until bindMidViewData fills it.
        mMidView = (RelativeLayout) View.inflate(mContext, R.layout.view_learndetail_mid, null);
        mMidView.setVisibility(View.INVISIBLE);

        // Inflated with the application context, hidden, and added as the list's first header in
        // bindTopViewData.
        mWebView = (StudyWebView) View.inflate(getApplication(), R.layout.view_study_detil_web, null);
        mWebView.setVisibility(View.INVISIBLE);
        mListView = (PullToRefreshListView) findViewById(R.id.lv);
        mLoading = (LoadingLayout) findViewById(R.id.loading);
        mEditLayoyut = (RelativeLayout) findViewById(R.id.layout_edit);
        // Bottom comment bar stays hidden until bindMidViewData has data to put in it.
        mEditLayoyut.setVisibility(View.GONE);
        mEtComment = (TextView) findViewById(R.id.et_comment);
        mEditComment = (ImageView) findViewById(R.id.iv_comment_icon);
        mEditCommentCount = (TextView) findViewById(R.id.tv_comment_count);
        mEditCollect = (ImageView) findViewById(R.id.iv_edit_collect);
        mEditShare = (ImageView) findViewById(R.id.iv_edit_share);


    }

    private void initListener() {
        mIvCollect.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mEtComment.setOnClickListener(this);
        mEditComment.setOnClickListener(this);
        mEditCommentCount.setOnClickListener(this);
        mEditCollect.setOnClickListener(this);
        mEditShare.setOnClickListener(this);
        // Retry repeats what initData does for a valid id: it requests the article again and
        // installs a fresh, empty comment adapter.
        mLoading.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getArticleDetailFromNet();
                mArrReview = new ArrayList<>();
                mLearnDetailAdapter = new StudyDetailAdapter(StudyDetailActivity.this, mArticleId, mArrReview);
                mListView.setAdapter(mLearnDetailAdapter);
            }
        });

        // Only pulling from the end is enabled, and it is used as "load next comment page".
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down only ends the refresh indicator; nothing is reloaded.
                refreshView.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A pull while a request is in flight is ignored. Otherwise mIsLoading is set, and
                // if more pages exist the page is raised first, so the first pull after page 1
                // requests page 2.
                LogUtil.e("hasMore:" + hasMore + "mIsLoading:" + mIsLoading);
                if (!mIsLoading) {
                    mIsLoading = true;
                    if (hasMore) {
                        page++;
                        getCommentListsFromNet();
                        // Cleared so that this page's result is appended to mArrReview rather than
                        // replacing it.
                        isCommentBack = false;
                    }
                }
            }
        });
    }


    private void initData() {
        // With a missing or empty "article_id" extra, the empty state is shown with its button
        // hidden and no request is sent.
        mArticleId = getIntent().getStringExtra("article_id");
        if (TextUtils.isEmpty(mArticleId)) {
            mLoading.showEmpty();
            mLoading.setEmptyBtnContentVisibility(View.GONE);
        } else {
            getArticleDetailFromNet();
            mArrReview = new ArrayList<>();
            mLearnDetailAdapter = new StudyDetailAdapter(this, mArticleId, mArrReview);
            mListView.setAdapter(mLearnDetailAdapter);
        }
    }


    @Override
    public void onClick(View v) {
        // Several views share one handler. The top-bar and bottom-bar collect and share icons do
        // the same thing, and the comment icon and count both scroll to the comments. The
        // middle-header ids only receive clicks after initMidView registers them.
        switch (v.getId()) {
            case R.id.et_comment:
                toCommentPage();
                break;
            case R.id.iv_comment_icon:
                scrollScreenPosition();
                break;
            case R.id.tv_comment_count:
                scrollScreenPosition();
                break;
            case R.id.iv_edit_collect:
                doCollect();
                break;
            case R.id.iv_edit_share:
                doShare();
                break;
            case R.id.tv_title_type:
                goRssDetail();
                break;
            case R.id.btn_do_rss:
                doRss();
                break;
            case R.id.ll_zan:
                doZan();
                break;
            case R.id.iv_pyq:
                shareText(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.iv_wx:
                shareText(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.iv_qq:
                shareText(SHARE_MEDIA.QQ);
                break;
            case R.id.head_right_img1:
                doCollect();
                break;
            case R.id.head_right_img2:
                doShare();
                break;
            default:

                break;
        }
    }

    public void getCommentListsFromNet() {
        // Requests the current page of comments with the "hot" sort. The params are read from the
        // fields when the task builds its request, so page must be set before this call.
        GetLearnArtCommentTask task = new GetLearnArtCommentTask(new BaseHttpAsyncTask.HttpCallBack<StudyCommentsInfo>() {
            @Override
            public void onSuccess(StudyCommentsInfo dto) {
                bindCommentData(dto);
                mListView.onRefreshComplete();
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // Empty-view type 1 is only set on this error path; 0 is set for an empty first
                // page and 2 just before the first comment request.
                mLearnDetailAdapter.setEmptyViewType(1);
                doNetError(errorCode, errorMsg);
                mListView.onRefreshComplete();
                // Rolls page back so the next pull-up asks for the same page again.
                onPageRefreshFaied();
                mIsLoading = false;
            }

            @Override
            public String getProtocol() {
                return "?s=Art/review";
            }

            @Override
            public LinkedHashMap<String, String> getParams(LinkedHashMap<String, String> map) {
                map.put("id", mArticleId); //id
                map.put("page", String.valueOf(page));//页数
                map.put("type", "hot");//排序
                return map;
            }
        });
        task.execute();
    }

    private void getArticleDetailFromNet() {
        // The loading state stays up until bindMidViewData shows the content; on error the error
        // state offers retry.
        mLoading.showLoading();
        GetLearnArtTask task = new GetLearnArtTask(new BaseHttpAsyncTask.HttpCallBack<StudyArtInfo>() {
            @Override
            public void onSuccess(StudyArtInfo dto) {
                // Only an article with a non-empty url is shown. Anything else, including a
                // missing article object, switches to the empty state with a message and no
                // button.
                if (dto.article != null && !TextUtils.isEmpty(dto.article.url)) {
                    bindTopViewData(dto);
                } else {
                    mLoading.setEmptyBtnContentVisibility(View.INVISIBLE);
                    mLoading.setEmptyTvContent("文章不存在");
                    mLoading.showEmpty();
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                doNetError(errorCode, errorMsg);
                mLoading.showError();
            }

            @Override
            public String getProtocol() {
                return "?s=Art/detail";
            }

            @Override
            public LinkedHashMap<String, String> getParams(LinkedHashMap<String, String> params) {
                params.put("id", mArticleId); //id
                LogUtil.e("" + params);
                return params;
            }
        }
        );
        task.execute();
    }

    /**
     * 绑定评论内容
     *
     * @param dto
     */
    private void bindCommentData(StudyCommentsInfo dto) {
        // Stores the page, then handles an empty result. It clears hasMore and disables pulling.
        // If no pull-up is in progress, which is the case for the first load from bindTopViewData,
        // it also sets the empty-view type 0. A null list returns early, while an empty list falls
        // through and appends nothing. Otherwise, after a new comment the page replaces the list,
        // and after a pull-up it is appended: 10 reviews on page 1 plus 5 on page 2 gives 15 rows.
        mCommentDto = dto;
        if (mArrReview == null) {
            mArrReview = mCommentDto.arrReview;
        }
        if (dto == null || dto.arrReview == null || dto.arrReview.size() <= 0) {

            hasMore = false;
            mListView.onRefreshComplete();
            mListView.setMode(PullToRefreshBase.Mode.DISABLED);
            // Only the first load reaches this with mIsLoading false, so an empty later page keeps
            // the rows already shown instead of showing the empty view.
            if (!mIsLoading) {
                mLearnDetailAdapter.setEmptyViewType(0);

            }
            if (dto == null || dto.arrReview == null) {
                mIsLoading = false;
                return;
            }
        }
        if (isCommentBack) {
            mArrReview = mCommentDto.arrReview;
            mLearnDetailAdapter.setData(mArrReview);
        } else {
            if (mLearnDetailAdapter != null) {
                mArrReview.addAll(mCommentDto.arrReview);
                mLearnDetailAdapter.notifyDataSetChanged();
            } else {
                mLearnDetailAdapter = new StudyDetailAdapter(this, mArticleId, mArrReview);
            }
        }

        mIsLoading = false;
    }


    private void bindTopViewData(StudyArtInfo dto) {
        mLearnArtDto = dto;
        // The WebView is added as the first header, so the middle header added later sits between
        // the article and the comments.
        mListView.getRefreshableView().addHeaderView(mWebView);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Link taps are intercepted: returning true stops the WebView from navigating, and
                // the user is asked whether to open the link in a browser instead.
                askBrowerDialog(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                LogUtil.e("onPageFinished");
                if (!hasfinished) {
                    hasfinished = true;
                    // 200 ms after the first finished page, the WebView is shown, the middle
                    // header is filled and added, and the first comment page (page 1) is
                    // requested.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mWebView.setVisibility(View.VISIBLE);
                            bindMidViewData();
                            mListView.getRefreshableView().addHeaderView(mMidView);
                            mLearnDetailAdapter.setEmptyViewType(2);
                            getCommentListsFromNet();
                        }
                    }, 200);

                }
            }


        });

        mWebView.loadUrl(mLearnArtDto.article.url);

    }

    /**
     * Looks up the middle header's children and registers this activity for their clicks; these
     * fields are null until bindMidViewData calls it.
     */
    private void initMidView() {
        mMidArtType = (TextView) mMidView.findViewById(R.id.tv_title_type);//标题上的type
        mMidArtType.setOnClickListener(this);
        mMidDoRss = (Button) mMidView.findViewById(R.id.btn_do_rss);//订阅
        mMidDoRss.setOnClickListener(this);
        mMidLiZan = (LinearLayout) mMidView.findViewById(R.id.ll_zan);
        mMidLiZan.setOnClickListener(this);
        mMidTvZan = (TextView) mMidView.findViewById(R.id.tv_zan);
        mMidIvPyq = (ImageView) mMidView.findViewById(R.id.iv_pyq);
        mMidIvPyq.setOnClickListener(this);
        mMidIvWX = (ImageView) mMidView.findViewById(R.id.iv_wx);
        mMidIvWX.setOnClickListener(this);
        mMidIvQQ = (ImageView) mMidView.findViewById(R.id.iv_qq);
        mMidIvQQ.setOnClickListener(this);
        mMidListview = (FixedListView) mMidView.findViewById(R.id.flv_midview);
        mMidRlType = (FrameLayout) mMidView.findViewById(R.id.rl_type);
    }


    private void bindMidViewData() {
        mIvCollect.setVisibility(View.VISIBLE);
        mIvShare.setVisibility(View.VISIBLE);
        initMidView();
        try {
            // The subscription block is shown only if the id parses to a number above 0 and a name
            // is present. A non-numeric or missing id is caught here and leaves the block as the
            // layout set it.
            if (Integer.parseInt(mLearnArtDto.subscription.id) > 0 && !TextUtils.isEmpty(mLearnArtDto.subscription.name)) {
                mMidArtType.setText(mLearnArtDto.subscription.name);
                mMidRlType.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            e.printStackTrace();
        }
        // Server flags are the string "1" for true; any other value, including null, counts as
        // false.
        if ("1".equals(mLearnArtDto.article.favorited)) {
            isCollect = true;
        } else {
            isCollect = false;
            LogUtil.e("未收藏！");
        }
        initCollectIcon(isCollect);
        if ("1".equals(mLearnArtDto.subscription.attentioned)) {
            isDoRss = true;
        } else {
            isDoRss = false;
        }
        initRssBtnText(isDoRss);
        if ("1".equals(mLearnArtDto.article.iAgree)) {
            isZan = true;
        } else {
            isZan = false;
        }
        // The text set here is replaced by initZanIcon below, which shows the count when liked and
        // the placeholder text otherwise.
        if ("0".equals(mLearnArtDto.article.agreeCount)) {
            mMidTvZan.setText("赞");
        } else {
            mMidTvZan.setText(mLearnArtDto.article.agreeCount);
        }
        try {
            // If agreeCount does not parse, zancount keeps its previous value, 0 on a first load.
            zancount = Integer.parseInt(mLearnArtDto.article.agreeCount);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        initZanIcon(isZan);
        try {
            zancount = Integer.parseInt(mLearnArtDto.article.agreeCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // An unparsable reviewCount falls back to 0, which hides the count on the bottom bar.
            mReviewCount = Integer.parseInt(mLearnArtDto.article.reviewCount);
        } catch (Exception e) {
            e.printStackTrace();
            mReviewCount = 0;
            initReviewCount(mReviewCount);
        }
        initReviewCount(mReviewCount);


        //底部滑动底部显示
        mEditLayoyut.setVisibility(View.VISIBLE);
        //相关文章填入列表
        mRelateList = mLearnArtDto.relate;
        // Related articles are listed inside the middle header through MidViewAdapter.
        mMidListview.setAdapter(new MidViewAdapter(mRelateList));
        mMidView.setVisibility(View.VISIBLE);

        // The loading overlay gives way to the content only here, after the page has finished and
        // the 200 ms delay has passed.
        mLoading.showContent();

    }

    /**
     * 更新评论数
     *
     * @param reviewCount
     */
    private void initReviewCount(int reviewCount) {
        // The count is hidden at 0 or below; for example, 3 shows "3" and 0 shows nothing.
        mEditCommentCount.setText(String.valueOf(reviewCount));
        if (reviewCount <= 0) {
            mEditCommentCount.setVisibility(View.INVISIBLE);
        } else {
            mEditCommentCount.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 删除评论之后，评论数减1
     */
    public void onDeleteSuccess() {
        // A count of 1 drops to 0 here, so the count on the bottom bar is hidden.
        mReviewCount--;
        initReviewCount(mReviewCount);
    }

    /**
     * Draws either the subscribed or the unsubscribed look. Callers pass the state to display,
     * which during a pending request is the opposite of isDoRss.
     */
    private void initRssBtnText(boolean isDoRss2) {
        if (isDoRss2) {
            mMidDoRss.setTextColor(Color.parseColor("#CBCBCB"));//颜色
            mMidDoRss.setBackgroundResource(R.drawable.rss_btn_pressed);//背景
            mMidDoRss.setText("已订阅");
        } else {
            mMidDoRss.setTextColor(Color.parseColor("#19E1B7"));//颜色
            mMidDoRss.setText("订阅");
            mMidDoRss.setBackgroundResource(R.drawable.rss_btn_normal);//背景
        }
    }

    private void initZanIcon(boolean isZan) {
        if (isZan) {
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first, or the icon would not appear.
            Drawable topDrawable = getResources().getDrawable(R.drawable.learn_zan_pressed);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            mMidTvZan.setCompoundDrawables(null, topDrawable, null, null);
            // Only the liked state shows the number; the unliked state always shows the
            // placeholder text, whatever zancount holds.
            mMidTvZan.setText(String.valueOf(zancount));
        } else {
            Drawable topDrawable = getResources().getDrawable(R.drawable.learn_zan);
            topDrawable.setBounds(0, 0, topDrawable.getMinimumWidth(), topDrawable.getMinimumHeight());
            mMidTvZan.setCompoundDrawables(null, topDrawable, null, null);
            mMidTvZan.setText("赞");
        }
    }


    private void initCollectIcon(boolean iscollect) {
        // Keeps the top-bar and bottom-bar collect icons in step, since both trigger doCollect.
        if (iscollect) {
            mEditCollect.setImageResource(R.drawable.study_collect_pressed);
            mIvCollect.setImageResource(R.drawable.study_collect_pressed);
        } else {
            mEditCollect.setImageResource(R.drawable.study_edit_collect);
            mIvCollect.setImageResource(R.drawable.study_collect);
        }
    }

    private void goRssDetail() {
        // Opens the subscription page with request code 740; if it returns result 740,
        // onActivityResult flips the subscription display.
        Intent it = new Intent(getApplicationContext(), StudyRssDetailActivity.class);
        it.putExtra("id", mLearnArtDto.subscription.id);
        startActivityForResult(it, 740);
    }

    private void doNetError(String errorCode, String errorMsg) {
        // Only error code "000" produces a message; every other error is silent here.
        if ("000".equals(errorCode)) {
            showToast(getResources().getString(R.string.http_no_net_tip));
        }
    }


    private void doShare() {
        // Does nothing before the article detail has loaded. Empty share fields are passed as ""
        // rather than null.
        if (mLearnArtDto != null && mLearnArtDto.article != null) {
            LogUtil.e("mLearnArtDto.article.shareUrl:" + mLearnArtDto.article.shareUrl);
            ShareUtil.shareStudyUrl(this,
                    (TextUtils.isEmpty(mLearnArtDto.article.shareUrl) ? "" : mLearnArtDto.article.shareUrl),
                    (TextUtils.isEmpty(mLearnArtDto.article.shareSubject) ? "" : mLearnArtDto.article.shareSubject),
                    (TextUtils.isEmpty(mLearnArtDto.article.shareIntro) ? "" : mLearnArtDto.article.shareIntro),
                    (TextUtils.isEmpty(mLearnArtDto.article.shareIcon) ? "" : mLearnArtDto.article.shareIcon));
        }
    }

    private void doCollect() {
        // Shows the toggled icon at once and disables both collect icons until the request ends,
        // so repeated taps cannot send overlapping requests.
        initCollectIcon(!isCollect);
        mEditCollect.setEnabled(false);
        mIvCollect.setEnabled(false);
        GetBaseInfoTask task = new GetBaseInfoTask(new BaseHttpAsyncTask.HttpCallBack<BaseInfo>() {
            @Override
            public void onSuccess(BaseInfo dto) {
                isCollect = !isCollect;
                initCollectIcon(isCollect);
                mEditCollect.setEnabled(true);
                mIvCollect.setEnabled(true);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // isCollect was never flipped, so redrawing from it reverts the icon.
                initCollectIcon(isCollect);
                mEditCollect.setEnabled(true);
                mIvCollect.setEnabled(true);
            }

            @Override
            public String getProtocol() {
                return "?s=Art/favorite_add";
            }

            @Override
            public LinkedHashMap<String, String> getParams(LinkedHashMap<String, String> params) {
                params.put("id", mArticleId);
                // act is taken from the unchanged isCollect: an article already collected sends
                // "0", otherwise "1". For example, with isCollect false the pressed icon shows,
                // "1" is sent, and success sets isCollect to true.
                if (isCollect) {
                    params.put("act", "0");
                } else {
                    params.put("act", "1");
                }
                return params;
            }
        });

        task.execute();
    }

    /**
     * 订阅的实现
     */
    private void doRss() {
        // Same toggle-then-confirm pattern as doCollect, but the button stays enabled and the
        // request uses the subscription id rather than the article id.
        initRssBtnText(!isDoRss);
        GetBaseInfoTask task = new GetBaseInfoTask(new BaseHttpAsyncTask.HttpCallBack<BaseInfo>() {
            @Override
            public void onSuccess(BaseInfo dto) {
                isDoRss = !isDoRss;
                initRssBtnText(isDoRss);

                // Remembered so that going back reports the subscription change to the caller.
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
                params.put("id", mLearnArtDto.subscription.id);
                if (isDoRss) {
                    params.put("act", "0");
                } else {
                    params.put("act", "1");
                }
                return params;
            }
        });

        task.execute();
    }

    private void shareText(SHARE_MEDIA media) {
        if (mLearnArtDto != null && mLearnArtDto.article != null) {
            // Without a share icon URL, the bundled share bitmap is attached; otherwise the image
            // is built from the icon URL. Text, link and title fall back to "" when empty.
            if (TextUtils.isEmpty(mLearnArtDto.article.shareIcon)) {
                mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);
                new ShareAction(this)
                        .setPlatform(media)
                        .withText(TextUtils.isEmpty(mLearnArtDto.article.shareIntro) ? "" : mLearnArtDto.article.shareIntro)
                        .withTargetUrl(TextUtils.isEmpty(mLearnArtDto.article.shareUrl) ? "" : mLearnArtDto.article.shareUrl)
                        .withTitle(TextUtils.isEmpty(mLearnArtDto.article.shareSubject) ? "" : mLearnArtDto.article.shareSubject)
                        .withMedia(new UMImage(this, mBitmap))
                        .share();
            } else {
                new ShareAction(this)
                        .setPlatform(media)
                        .withText(TextUtils.isEmpty(mLearnArtDto.article.shareIntro) ? "" : mLearnArtDto.article.shareIntro)
                        .withTargetUrl(TextUtils.isEmpty(mLearnArtDto.article.shareUrl) ? "" : mLearnArtDto.article.shareUrl)
                        .withTitle(TextUtils.isEmpty(mLearnArtDto.article.shareSubject) ? "" : mLearnArtDto.article.shareSubject)
                        .withMedia(new UMImage(this, mLearnArtDto.article.shareIcon))
                        .share();
            }
        }
    }

    public void toCommentPage() {
        // Opens the comment editor for this article with request code REQUEST_COMMENT.
        Intent it = new Intent(mContext, DynamicMainItemCommentaryActivity.class);
        it.putExtra("id", mArticleId);
        it.putExtra("editType", "study");
        startActivityForResult(it, REQUEST_COMMENT);
    }

    @TargetApi(11)
    private void scrollScreenPosition() {

        // Jumps to the top, then, if the list is at its first rows, scrolls smoothly over the
        // WebView and most of the middle header in 1000 ms. For example, heights of 2000 and 600
        // give 2000 + 520 = 2520 px. Before layout the measured heights are 0.
        int webHeight = mWebView.getMeasuredHeight();
        int midHeight = mMidView.getMeasuredHeight() - 80;
        mListView.getRefreshableView().setSelection(0);
        if (mListView.getRefreshableView().getFirstVisiblePosition() <= 1) {
            mListView.getRefreshableView().smoothScrollBy(webHeight + midHeight, 1000);
        }

    }

    /**
     * 做赞的操作
     */
    private void doZan() {
        // The count moves before the server answers. When liked with 5 it becomes 4 and the
        // unliked icon shows; when unliked with 5 it becomes 6.
        if (isZan) {
            zancount = zancount - 1;
        } else {
            zancount = zancount + 1;
        }
        initZanIcon(!isZan);
        mMidLiZan.setEnabled(false);
        GetBaseInfoTask task = new GetBaseInfoTask(new BaseHttpAsyncTask.HttpCallBack<BaseInfo>() {
            @Override
            public void onSuccess(BaseInfo dto) {
                isZan = !isZan;
                initZanIcon(isZan);
                mMidLiZan.setEnabled(true);
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                // isZan is still the old state here, so this undoes the earlier change: a liked
                // article that went 5 to 4 goes back to 5.
                if (isZan) {
                    zancount = zancount + 1;
                } else {
                    zancount = zancount - 1;
                }
                initZanIcon(isZan);
                mMidLiZan.setEnabled(true);
            }

            @Override
            public String getProtocol() {
                return "?s=Art/agree_art";
            }

            @Override
            public LinkedHashMap<String, String> getParams(LinkedHashMap<String, String> params) {
                params.put("id", mArticleId);
                // As in doCollect, act comes from the unchanged state: liked sends "0", unliked
                // sends "1".
                if (isZan) {
                    params.put("act", "0");
                } else {
                    params.put("act", "1");
                }
                return params;
            }
        });
        task.execute();
    }


    /**
     * 获取当前用户
     *
     * @return UserInfo
     */
    @Override
    public UserInfo getCurrentUser() {
        // A stored uid of "0" means no user and returns null; any other value is looked up in the
        // local database.
        String uid = DbService.getInstance().getConfigItem("uid");
        if (!"0".equals(uid)) {
            return DbService.getInstance().selectOneUserDto(uid);
        }
        return null;
    }

    private void askBrowerDialog(final String url) {
        AppUtils.showNoTitleDialog(this, "确定浏览器打开链接吗？", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog helper is expected to put the Dialog in each button's tag, so both
                // buttons dismiss it through the tag.
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
                Uri uri = Uri.parse(url);
                // A confirmed link is handed to any app that can view it, as an ACTION_VIEW
                // intent.
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Dialog dialog = (Dialog) v.getTag();
                dialog.dismiss();
            }
        });

    }

    private void onPageRefreshFaied() {
        // Undoes the raise made before a failed request; for example, a failed page 3 sets page to
        // 2, so the next pull asks for 3 again.
        if (page >= 1) {
            page--;
        }
    }


    /**
     * 处理评论页、订阅页返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK first so its share callbacks still arrive.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // After a new comment, page 1 is reloaded and replaces the list, and the count goes up by
        // one right away.
        if (requestCode == REQUEST_COMMENT && resultCode == 4) {
            //刷新评论列表
            page = 1;
            isCommentBack = true;
            getCommentListsFromNet();
            mReviewCount++;
            initReviewCount(mReviewCount);
        } else if (resultCode == 13) {
            isRssChanged = true;
        } else if (requestCode == 740 && resultCode == 740) {
            isDoRss = isDoRss ? false : true;
            initRssBtnText(isDoRss);
        }
    }

    @Override
    public void onBackPressed() {
        if (isRssChanged) {
            // The result must be set before super.onBackPressed finishes the activity, or the
            // caller would not receive it.
            Intent it = new Intent();
            it.putExtra("subscriptions", true);
            setResult(13, it);
        }
        super.onBackPressed();
    }


    /**
     * Lists the related articles in the middle header; each row's text opens that article in a new
     * instance of this activity.
     */
    public class MidViewAdapter extends BaseAdapter {
        private List<StudyArtInfo.Relate> relateList;

        /**
         * Leaves relateList null; only the list constructor is used in this activity.
         */
        public MidViewAdapter() {

        }

        public MidViewAdapter(List<StudyArtInfo.Relate> relateList) {
            this.relateList = relateList;
        }

        @Override
        public int getCount() {
            // The row count is the list size, so the list must be set before the adapter is
            // attached.
            return relateList.size();
        }

        @Override
        public Object getItem(int position) {

            return relateList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row's TextView is kept in the view's tag, so a recycled row skips findViewById.
            TextView subject = null;
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.view_learn_detail_midlist_item, null);
                subject = (TextView) convertView.findViewById(R.id.tv_item);
                convertView.setTag(subject);
            } else {
                subject = (TextView) convertView.getTag();
            }
            final StudyArtInfo.Relate item = (StudyArtInfo.Relate) getItem(position);
            subject.setText(item.subject);
            // A new listener is set on each bind, so a recycled row opens the article now shown
            // rather than an earlier one.
            subject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, StudyDetailActivity.class);
                    // The id is turned into a string because the extra is read back with
                    // getStringExtra.
                    it.putExtra("article_id", "" + item.id);
                    startActivity(it);
                }
            });

            return convertView;
        }

    }

}
