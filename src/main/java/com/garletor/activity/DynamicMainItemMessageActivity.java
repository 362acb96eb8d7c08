/*
 * Shows one feed post by id with its likes and comments, and lets the user like it, share it, open
 * the comment screen or open the author's profile. onCreate builds the views and then requests the
 * post. Every answer comes back through refresh, which uses the request code to rebuild the header
 * and comment list, settle a like, or apply a comment deletion. All of this works on the single
 * DynamicAgreeAndReviewInfo held in list, whose review list is also the adapter's backing list. A
 * like shows on screen at once and is flipped back if the server reports failure, and goFinish
 * hands the final counts back to the caller.
 */
package com.garletor.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;
import com.garletor.R;
import com.garletor.common.adapter.DynamicGridImageAdapter;
import com.garletor.common.adapter.DynamicMainItemMessageAdapter;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.DisplayUtil;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.LogUtil;
import com.garletor.common.util.ShareUtil;
import com.garletor.common.util.StringUtil;
import com.garletor.common.view.FixedGridView;
import com.garletor.common.view.ForwordView;
import com.garletor.common.view.LoadingLayout;
import com.garletor.common.view.SubstringTextView;
import com.garletor.common.view.WeiXinUrlViewLayout;
import com.garletor.common.view.ZanImagesView;
import com.garletor.common.view.imagezoom.ImageViewShowActivity;
import com.garletor.common.view.pulltorefresh.PullToRefreshBase;
import com.garletor.common.view.pulltorefresh.PullToRefreshListView;
import com.garletor.entity.DynamicAgreeAndReviewInfo;
import com.garletor.entity.DynamicAgreeInfo;
import com.garletor.entity.ForwardInfo;
import com.garletor.entity.ShareInfo;
import com.garletor.entity.StatusInfo;
import com.garletor.entity.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class DynamicMainItemMessageActivity extends BaseActivity implements View.OnClickListener {
    private String dynamicId;
    private LoadingLayout loadingLayout;
    private ImageView photo;
    private TextView mNickname, mAddress;
    private View titleView;
    private LinearLayout mTitleZhuanFa, mTitlePinglun,mLiZans, mPLLayout;
    private ZanImagesView mZiv;
    private TextView mPinglunCount, mZanCount;
    /**
     * When true, the first successful load that has comments scrolls the list past the header so
     * the first comment is in view.
     */
    private boolean ispinglun=false;
    private PullToRefreshListView listView;
    private WeiXinUrlViewLayout weixinurl;
    private FixedGridView imagegrid;
    private RelativeLayout mUserTop;
    private ForwordView forwordView;
    private View lvbline;
    private DynamicMainItemMessageAdapter adapter;
    /**
     * Holds the loaded post and its like and comment lists. Its reviewDtos object is handed to the
     * adapter once, so it must be refilled in place; assigning a new list would leave the adapter
     * showing the old one.
     */
    private DynamicAgreeAndReviewInfo list;
    /**
     * Preview image URLs of an image post. The first one becomes the share thumbnail, and the
     * field stays null for other post types.
     */
    private String[] images;
    /**
     * Makes the scroll-to-comments jump happen on the first load only, not on later
     * pull-to-refresh reloads.
     */
    private boolean isLoaded=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dynamic_item_message);
        Intent intent= getIntent();
        dynamicId=intent.getStringExtra("id");
        ispinglun=intent.getBooleanExtra("ispinglun",false);
        // Views must exist before initData, because the request path calls listView.setRefreshing.
        initView();
        initData();
        overridePendingTransition(R.anim.enter_righttoleft,R.anim.noanim);
    }

    private void initView() {
        loadingLayout = (LoadingLayout)findViewById(R.id.loading_layout);
        loadingLayout.setErrorTvContent(getString(R.string.server_date_error));
        loadingLayout.setOnErrorClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after an error: the comment bar and divider are hidden again until a fresh
                // load succeeds.
                loadingLayout.showLoading();
                if(mPLLayout!=null) {
                    mPLLayout.setVisibility(View.INVISIBLE);
                }
                lvbline.setVisibility(View.GONE);
                getDynamicInfo();
            }
        });
        loadingLayout.showLoading();
        titleView = View.inflate(mContext, R.layout.incold_dynamic_message_titleview, null);
        listView = (PullToRefreshListView)findViewById(R.id.listView);
        // The header is added before setAdapter, since older ListView versions reject
        // addHeaderView once an adapter is set. The post header then scrolls together with the
        // comments.
        listView.getmRefreshableView().addHeaderView(titleView);
        list=new DynamicAgreeAndReviewInfo();
        // The adapter keeps this exact list, and refreshSuccessUI later fills it.
        adapter =new DynamicMainItemMessageAdapter(this, dynamicId,list.reviewDtos);
        listView.setAdapter(adapter);
        mNickname = (TextView) titleView.findViewById(R.id.nickname);
        mAddress = (TextView) titleView.findViewById(R.id.address);
        imagegrid = (FixedGridView) titleView.findViewById(R.id.imagegrid);
        photo = (ImageView) titleView.findViewById(R.id.photo);
        //title按钮
        mUserTop=(RelativeLayout)titleView.findViewById(R.id.user_top);
        mTitleZhuanFa = (LinearLayout) titleView.findViewById(R.id.zhuanfa);
        mTitlePinglun = (LinearLayout) titleView.findViewById(R.id.pinglun);
        mPLLayout = (LinearLayout) findViewById(R.id.pinglunlayout);
        forwordView = (ForwordView) titleView.findViewById(R.id.forword);
        weixinurl = (WeiXinUrlViewLayout) titleView.findViewById(R.id.weixinurl);
        mLiZans=(LinearLayout) titleView.findViewById(R.id.ll_zans);
        mZiv=(ZanImagesView) titleView.findViewById(R.id.ziv);
        mPinglunCount=(TextView)titleView.findViewById(R.id.pingluncount);
        mZanCount=(TextView)titleView.findViewById(R.id.zancount);
        lvbline=findViewById(R.id.lv_bline);
        // The author header gets its click listener only in refreshSuccessUI, and only for
        // non-anonymous posts.
        titleView.findViewById(R.id.zan).setOnClickListener(this);
        mPLLayout.setOnClickListener(this);
        mTitleZhuanFa.setOnClickListener(this);
        mTitlePinglun.setOnClickListener(this);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDynamicInfo();
            }
        });
        // The comment bar and divider stay hidden until a load succeeds.
        mPLLayout.setVisibility(View.INVISIBLE);
        lvbline.setVisibility(View.GONE);
    }

    private void initData() {
        // Without an id no request is made and the error view is shown.
        if (TextUtils.isEmpty(dynamicId)) {
            loadingLayout.showError();
        } else {
            getDynamicInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Reached only when the post's anonymity is "0", the only case that registers this
            // listener.
            case R.id.user_top:
                Intent intent=new Intent(mContext,DynamicMainUserInfoActivity.class);
                intent.putExtra("id",list.dynamicDto.getUserId());
                startActivity(intent);
                break;
            case R.id.zhuanfa:
                // The share thumbnail falls back to an empty string when the post has no preview
                // images.
                String imageurl="";
                if(images!=null&&images.length!=0){
                    imageurl=images[0];
                }
                ShareUtil.shareUrl(this, true,list.dynamicDto.getId(),list.dynamicDto.getContent(),imageurl,list.dynamicDto.getContent(),list.dynamicDto);
                break;
            // Both the comment button and the bottom comment bar open the comment screen with
            // request code 11, passing on tabnum and posi exactly as this screen received them.
            case R.id.pinglun:
                Intent it=new Intent(this,DynamicMainItemCommentaryActivity.class);
                it.putExtra("id",dynamicId);
                it.putExtra("tabnum",getIntent().getIntExtra("tabnum",-1));
                it.putExtra("posi",getIntent().getIntExtra("posi",0));
                startActivityForResult(it, 11);
                break;
            case R.id.zan:
                // iszanclick blocks further taps while a like request is pending; refresh clears
                // it when the code 44 answer arrives.
                if(!list.dynamicDto.isIszanclick()) {
                    addZan();
                    list.dynamicDto.setIszanclick(true);
                }
                break;
            case R.id.pinglunlayout:
                Intent it2=new Intent(this,DynamicMainItemCommentaryActivity.class);
                it2.putExtra("id",dynamicId);
                it2.putExtra("tabnum",getIntent().getIntExtra("tabnum",-1));
                it2.putExtra("posi",getIntent().getIntExtra("posi",0));
                startActivityForResult(it2, 11);
                break;
        }
    }

    @Override
    public void refresh(Object... param) {
        super.refresh(param);
        closeDialog();
        // param[0] is the request code and param[1] the parsed answer. Code 42 is the post fetch,
        // and a null body or missing dynamicDto counts as a failure.
        if (param[0].equals(42)) {
            DynamicAgreeAndReviewInfo data = (DynamicAgreeAndReviewInfo) param[1];
            if (data == null || data.dynamicDto == null) {
                refreshFaildedUI();
            } else {
                refreshSuccessUI(data);
            }
            // Stops the pull-to-refresh indicator whatever the outcome.
            listView.onRefreshComplete();
        }

        // Like answer: the button is unblocked first. On any status other than "1", setZanStatus
        // runs again, which undoes the change already shown on screen.
        if(param[0].equals(44)){
            list.dynamicDto.setIszanclick(false);
            UserInfo dt = (UserInfo) param[1];
            if (dt.getStatus().equals("1")){
                LogUtil.e("点赞成功");
            }else {
                LogUtil.e("点赞失败！网络错误！");
                setZanStatus();
            }

        }

        // Deletion answer: on success the adapter drops the comment and the count goes down in
        // both the view and the model. For example, "5" becomes 4 on screen and "4" in dynamicDto.
        if(param[0].equals(62)){
            StatusInfo dt = (StatusInfo) param[1];
            if (dt.getStatus().equals("1")){
                LogUtil.e("删除成功");
                adapter.deleteSuccess();
                ((TextView) findViewById(R.id.pingluncount)).setText("" + (Integer.parseInt(list.dynamicDto.getReviewCount()) - 1));
                list.dynamicDto.setReviewCount("" + (Integer.parseInt(list.dynamicDto.getReviewCount()) - 1));
            }else {
                LogUtil.e("删除失败！网络错误！");
            }

        }
    }

    private void refreshSuccessUI(DynamicAgreeAndReviewInfo data) {
        list.dynamicDto=data.dynamicDto;
        // Clears and copies instead of assigning new lists, so the adapter, which holds
        // reviewDtos, sees the new comments.
        list.reviewDtos.clear();
        list.agreeDtos.clear();
        list.reviewDtos.addAll(data.reviewDtos);
        list.agreeDtos.addAll(data.agreeDtos);
        // Full text is the default on this detail screen; the type 4 callback toggles it.
        list.dynamicDto.setShowAll(true);
        // Anonymity "1" keeps the default avatar, and only "0" makes the author header open the
        // profile. Any other value shows the photo without a link.
        if(!"1".equals(list.dynamicDto.getAnonymity())) {
            GildeImageLoader.loadUserImage(this, photo, list.dynamicDto.getUserIcon());
        }
        if (list.dynamicDto.getAnonymity().equals("0")) {
            mUserTop.setOnClickListener(this);
        }
        mNickname.setText(list.dynamicDto.getUserNickname());
        // User types "1", "2", "3" and "9" each map to a badge drawable. Any other type, or a post
        // whose checked is "0", hides the badge.
        int resid=-1;
        if (list.dynamicDto.getUserType().equals("1")) {
            resid= R.drawable.dynamic_type_xue;
        }else if(list.dynamicDto.getUserType().equals("2")){
            resid= R.drawable.dynamic_type_hu;
        }else if(list.dynamicDto.getUserType().equals("3")){
            resid= R.drawable.dynamic_type_yi;
        }else if(list.dynamicDto.getUserType().equals("9")){
            resid= R.drawable.dynamic_type_guan;
        }
        if(resid!=-1&&!"0".equals(list.dynamicDto.getChecked())) {
            titleView.findViewById(R.id.typeimage).setBackgroundResource(resid);
            titleView.findViewById(R.id.typeimage).setVisibility(View.VISIBLE);
        }else{
            titleView.findViewById(R.id.typeimage).setVisibility(View.GONE);
        }
        int resid2=-1;
        // The sex value is trimmed: "0" and "1" pick an icon, and anything else hides it.
        if (list.dynamicDto.getSex().trim().equals("0")) {
            resid2 = R.drawable.dynamic_women;
        }else if(list.dynamicDto.getSex().trim().equals("1")){
            resid2 = R.drawable.dynamic_men;
        }
        if(resid2==-1){
            titleView.findViewById(R.id.sax).setVisibility(View.GONE);
        }else{
            titleView.findViewById(R.id.sax).setBackgroundResource(resid2);
            titleView.findViewById(R.id.sax).setVisibility(View.VISIBLE);
        }
        mAddress.setText(list.dynamicDto.getArea());
        ((TextView) titleView.findViewById(R.id.time)).setText(DateUtil.getTime(Long.parseLong(list.dynamicDto.getCreated())));
        final SubstringTextView message = (SubstringTextView) titleView.findViewById(R.id.message);
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // The text is measured against the screen width minus 25dp and cut to at most 5 lines.
        int viewwidth = width - DisplayUtil.dip2px(this, 25);
        message.setviewwidth(viewwidth);
        message.setViewMaxLines(5);
        final String content = StringUtil.toDBC(list.dynamicDto.getContent());
        message.setCallback(new SubstringTextView.Callbace() {
            @Override
            public void click(int type, String text) {
                if(type==1){
                    Intent it=new Intent(DynamicMainItemMessageActivity.this,WebViewActivity.class);
                    it.putExtra("url",text);
                    startActivity(it);
                }else if(type==2){
                    Intent it=new Intent(DynamicMainItemMessageActivity.this,DynamicTopicDetialActivity.class);
                    it.putExtra("keyword",text);
                    it.putExtra("id","");
                    startActivity(it);
                }else if(type==4){
                    message.setText("");
                    list.dynamicDto.setShowAll(!list.dynamicDto.isShowAll());
                    // After the flip, showAll true re-appends substringText and false re-appends
                    // the full content.
                    message.appendSubstrText(list.dynamicDto.isShowAll()?message.substringText:content,true,list.dynamicDto.isShowAll());
                }
            }
        });
        message.setSubstringText(content,false);
        // Image post: the grid shows the previews, but the viewer receives the getImg list and the
        // tapped position.
        if ("0".equals(list.dynamicDto.getType())) {
            images = list.dynamicDto.getImgPreview();
            imagegrid.setAdapter(new DynamicGridImageAdapter(this, images));
            // A transparent selector removes the tap highlight on grid cells.
            imagegrid.setSelector(new ColorDrawable(0));
            imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    List<String> photoList = new ArrayList<>();
                    Collections.addAll(photoList, list.dynamicDto.getImg());
                    Intent it = new Intent(DynamicMainItemMessageActivity.this, ImageViewShowActivity.class);
                    it.putExtra("list", (Serializable) photoList);
                    it.putExtra("pos", position);
                    startActivity(it);
                }
            });
        }else if("1".equals(list.dynamicDto.getType())&&list.dynamicDto.getForward()!=null) {//转发
            final ForwardInfo forward = list.dynamicDto.getForward();
            forwordView.setVisibility(View.VISIBLE);
            forwordView.setMessage(this, forward.getPost_id(), forward.getContent(), forward.getImgPreview(), forward.getImg());
            forwordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DynamicMainItemMessageActivity.this, DynamicMainItemMessageActivity.class);
                    intent.putExtra("id", list.dynamicDto.getForward().getPost_id());
                    intent.putExtra("isdynamic", true);
                    startActivity(intent);
                }
            });
        }else if("2".equals(list.dynamicDto.getType())&&list.dynamicDto.getShare()!=null){
            final ShareInfo share = list.dynamicDto.getShare();
            weixinurl.setVisibility(View.VISIBLE);
            weixinurl.setMessage(share.getTitle(),share.getImg());
            weixinurl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent it=new Intent(DynamicMainItemMessageActivity.this,WebViewActivity.class);
                    it.putExtra("url",share.getUrl());
                    it.putExtra("title",share.getTitle());
                    startActivity(it);
                }
            });
        }

        // A count of "0" shows the label text instead of the number, at 14 instead of 17. The dp
        // value is converted to px and then to sp, because setTextSize takes sp.
        mPinglunCount.setText(list.dynamicDto.getReviewCount().equals("0")?"评论":list.dynamicDto.getReviewCount());
        mZanCount.setText(list.dynamicDto.getAgreeCount().equals("0")?"赞":list.dynamicDto.getAgreeCount());
        mZanCount.setTextSize(DisplayUtil.px2sp(this,list.dynamicDto.getAgreeCount().equals("0")? DisplayUtil.dip2px(this,14):DisplayUtil.dip2px(this,17)));
        mPinglunCount.setTextSize(DisplayUtil.px2sp(this,list.dynamicDto.getReviewCount().equals("0")? DisplayUtil.dip2px(this,14):DisplayUtil.dip2px(this,17)));
        // The avatar row is shown only when there are likes; setZansRefresh hides it when the list
        // becomes empty.
        if(list.agreeDtos.size()!=0){
            mZiv.setResources(list.agreeDtos);
            mLiZans.setVisibility(View.VISIBLE);
        }
        // A null, "0" or empty iAgree means the current user has not liked the post.
        if(list.dynamicDto.getIAgree()!=null&&!list.dynamicDto.getIAgree().equals("0")&&!list.dynamicDto.getIAgree().equals("")){
            titleView.findViewById(R.id.zanimage).setSelected(true);
        }else{
            titleView.findViewById(R.id.zanimage).setSelected(false);
        }
        // Reveals the comment bar and content only after every header field is filled.
        mPLLayout.setVisibility(View.VISIBLE);
        lvbline.setVisibility(View.VISIBLE);
        loadingLayout.showContent();
        adapter.notifyDataSetChanged();
        // Runs at most once. The 100ms delay gives the list time to lay out, then position
        // getHeaderViewsCount is selected, which is the first comment row.
        if(!isLoaded&&ispinglun&&list.reviewDtos.size() != 0){
            isLoaded=true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    listView.requestFocusFromTouch();
                    listView.getmRefreshableView().setSelection(listView.getmRefreshableView().getHeaderViewsCount());
                }
            },100);
        }
    }

    /**
     * A failed load reuses the empty state with the no-network text and hides the comment bar
     * again.
     */
    private void refreshFaildedUI() {
        String error = getResources().getString(R.string.http_no_net_tip);
        loadingLayout.setEmptyTvContent(error);
        loadingLayout.showEmpty();
        mPLLayout.setVisibility(View.INVISIBLE);
        lvbline.setVisibility(View.GONE);
    }

    private void getDynamicInfo() {
        // The refresh indicator shown here is cleared by onRefreshComplete in refresh.
        listView.setRefreshing();
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("id", dynamicId);
        // Request code 42 tags the answer that refresh handles as the post fetch.
        getData(map, 42, 0);
    }


    private void addZan(){
        // The like is shown on screen before the request is sent; a failed answer flips it back.
        setZanStatus();
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("id", dynamicId);
        getData(map, 44, 0);
    }

    private void setZanStatus(){
        // Toggles based on iAgree, where null, "0" or "" means not yet liked. Example: with
        // agreeCount "7" and no like, the view shows 8, iAgree becomes "1", the count becomes "8"
        // and the user's avatar is added. A second call takes it back to 7. Both values come from
        // the old count, and a non-numeric count makes parseInt throw.
        if(list.dynamicDto.getIAgree()==null||list.dynamicDto.getIAgree().equals("0")||list.dynamicDto.getIAgree().equals("")){
            ((TextView) findViewById(R.id.zancount)).setText("" + (Integer.parseInt(list.dynamicDto.getAgreeCount())+1));
            list.dynamicDto.setIAgree("1");
            list.dynamicDto.setAgreeCount("" + (Integer.parseInt(list.dynamicDto.getAgreeCount()) + 1));
            findViewById(R.id.zanimage).setSelected(true);
            setZansRefresh(true);
        }else{
            ((TextView) findViewById(R.id.zancount)).setText("" + (Integer.parseInt(list.dynamicDto.getAgreeCount()) - 1));
            list.dynamicDto.setIAgree("0");
            list.dynamicDto.setAgreeCount("" + (Integer.parseInt(list.dynamicDto.getAgreeCount()) - 1));
            findViewById(R.id.zanimage).setSelected(false);
            setZansRefresh(false);
        }
    }

    /**
     * Builds a like entry for the current user. isAdd true inserts it, and false removes the
     * matching entry.
     */
    public void setZansRefresh(boolean isAdd){
        UserInfo user=getCurrentUser();
        DynamicAgreeInfo dto=new DynamicAgreeInfo();
        dto.setUserId(user.uid);
        dto.setUserIcon(user.userPic);
        dto.setUserNickname(user.nickname);
        if(isAdd) {
            // A new like goes first, so the user's avatar appears at the front of the row.
            list.agreeDtos.add(0, dto);
        }else {
            // List.remove(Object) matches by equals, which DynamicAgreeInfo bases on its content.
            list.agreeDtos.remove(dto);
        }
        if(list.agreeDtos.size()==0) {
            mLiZans.setVisibility(View.GONE);
        }else{
            mLiZans.setVisibility(View.VISIBLE);
        }
        mZiv.setResources(list.agreeDtos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result data is passed to the share SDK so it can finish share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Result code 4 from the comment screen triggers a reload, so new comments and counts
        // appear.
        if(requestCode==11&&resultCode==4){
            getDynamicInfo();
        }
    }

    public void goFinish(){
        // If the post never loaded, the activity finishes with no result.
        if(list.dynamicDto==null){
            finish();
            return;
        }
        Intent intent=new Intent();
        intent.putExtra("zancount",list.dynamicDto.getAgreeCount());
        intent.putExtra("pingluncount",list.dynamicDto.getReviewCount());
        intent.putExtra("iAgree",list.dynamicDto.getIAgree());
        intent.putExtra("tabnum",getIntent().getIntExtra("tabnum",-1));
        intent.putExtra("posi",getIntent().getIntExtra("posi",0));
        intent.putExtra("isActioned",true);
        // Result code 3 carries the current like and comment counts, the like state, the caller's
        // tabnum and posi, and isActioned set to true.
        setResult(3,intent);
        finish();
    }
}
