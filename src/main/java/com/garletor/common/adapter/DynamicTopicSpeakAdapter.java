/*
 * Binds a list of feed posts to three row layouts, chosen by each post's type: a plain post with
 * an image grid, a post that forwards another post, and a post carrying a shared link. getView
 * reuses or inflates the row for that type, fills in author, time, text, counts and media, and
 * attaches click listeners that open detail, profile, comment, image, web and topic screens
 * through the context, which every cast expects to be a BaseActivity. A like tap toggles the
 * post's like state and count locally first, sends the request through getData, and clintZanResult
 * later confirms it or schedules a reversal. The field zanviewindex links these steps: it holds
 * the row whose like is in flight, and setZanStatus and the failure path act on that row rather
 * than on a position argument.
 */
package com.garletor.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.activity.DynamicMainItemCommentaryActivity;
import com.garletor.activity.DynamicMainItemMessageActivity;
import com.garletor.activity.DynamicMainUserInfoActivity;
import com.garletor.activity.DynamicTopicDetialActivity;
import com.garletor.activity.WebViewActivity;
import com.garletor.common.util.DateUtil;
import com.garletor.common.util.DisplayUtil;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.common.util.LogUtil;
import com.garletor.common.util.ShareUtil;
import com.garletor.common.util.StringUtil;
import com.garletor.common.view.FixedGridView;
import com.garletor.common.view.ForwordView;
import com.garletor.common.view.SubstringTextView;
import com.garletor.common.view.WeiXinUrlViewLayout;
import com.garletor.common.view.imagezoom.ImageViewShowActivity;
import com.garletor.entity.DynamicInfo;
import com.garletor.entity.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Posts are shown in list order and edited in place, so like counts, like state and the expand
 * flag live on the DynamicInfo objects themselves rather than in the adapter.
 */
public class DynamicTopicSpeakAdapter extends BaseAdapter {

    private ArrayList<DynamicInfo> speaks;
    private LayoutInflater inf;
    private Context context;
    /**
     * A transparent color (0) used as the image grid's selector, so pressing a thumbnail draws no
     * highlight.
     */
    ColorDrawable colorDrawable;
    /**
     * Shared by every image grid; it always returns false for a touch on an invalid grid position.
     */
    FixedGridView.OnTouchInvalidPositionListener invalidPositionListener;
    private String topicname = "";
    private WindowManager wm;
    /**
     * The width, in pixels, used both to size the message views and to estimate how many lines a
     * post's text fills.
     */
    private int viewWidth = 0;
    /**
     * Created on first failure and reused after that; see Zanfailed.
     */
    private Handler mHandler;

    public DynamicTopicSpeakAdapter(Context context, ArrayList<DynamicInfo> speaks, String keyword) {
        super();
        this.speaks = speaks;
        this.inf = LayoutInflater.from(context);
        this.context = context;
        this.topicname = keyword;
        // Every post starts with the flag set, and getView treats a set flag as collapsed: five
        // lines and the "全部" label.
        for (DynamicInfo dynamicDto : speaks) {
            dynamicDto.setShowAll(true);
        }

        colorDrawable = new ColorDrawable(0);
        invalidPositionListener = new FixedGridView.OnTouchInvalidPositionListener() {

            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        };
        // "window" is the value of Context.WINDOW_SERVICE.
        wm = (WindowManager) context.getSystemService("window");
        // Screen width minus 25 dp. For example, on a 1080-pixel-wide display where 25 dp comes to
        // 75 px, viewWidth is 1005.
        viewWidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(context, 25);
    }

    @Override
    public int getCount() {
        return speaks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type string other than "0", "1" or "2" falls through to layout 0.
        int type = 0;
        DynamicInfo dynamicDto = getItem(position);
        String typeA = dynamicDto.getType();
        if (typeA.equals("0")) {
            type = 0;
        } else if (typeA.equals("1")) {
            type = 1;
        } else if (typeA.equals("2")) {
            type = 2;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of cases in getView, so the list only hands back a recycled row
        // that was built for the same type.
        return 3;//有3种布局类型
    }

    @Override
    public DynamicInfo getItem(int position) {
        return speaks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Order matters: the caller sets zanviewindex before this runs, because setZanStatus acts on
     * that index and not on position. The local toggle comes first so the row updates before the
     * request's result arrives. 53 is the request code passed to the host activity's getData.
     */
    void addzan(int position)
    {
        setZanStatus();
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("id", getItem(position).getId());
        ((BaseActivity) context).getData(params, 53, -1);

    }

    public void setZanStatus() {
        // A non-null IAgree that is neither "0" nor "" counts as liked. This method toggles, so
        // calling it a second time on the same row undoes the first call. Example: count "12" and
        // IAgree "1" become "11" and "0". The count must parse as an int or parseInt throws.
        if (speaks.get(zanviewindex).getIAgree() != null && !speaks.get(zanviewindex).getIAgree().equals("0") && !speaks.get(zanviewindex).getIAgree().equals("")) {
            //已点过赞，
            speaks.get(zanviewindex).setAgreeCount(((Integer.parseInt(speaks.get(zanviewindex).getAgreeCount())) -
                    1) + "");
            speaks.get(zanviewindex).setIAgree("0");
            // Both branches refresh the list so the row rebinds with the new heart state and
            // count.
            notifyDataSetChanged();
        } else {
            //没有点过赞，新增
            speaks.get(zanviewindex).setAgreeCount((Integer.parseInt(speaks.get(zanviewindex).getAgreeCount())
                    + 1) + "");
            speaks.get(zanviewindex).setIAgree("1");
            notifyDataSetChanged();

        }


    }

    /**
     * Index of the row whose like request is in flight. It starts at 0 and is only reassigned in
     * setZanClick.
     */
    private int zanviewindex;

    /**
     * Clears the in-flight flag on success, or after the revert on failure, so the row takes taps
     * again. A null result or any status other than "1" counts as a failure and schedules a
     * revert.
     */
    public void clintZanResult(UserInfo dt) {
        // A null result takes the same path as a non-"1" status.
        if (dt == null) {
            LogUtil.e("点赞失败！");
            Zanfailed();
            return;
        }
        if ("1".equals(dt.getStatus())) {
            speaks.get(zanviewindex).setIszanclick(false);
            LogUtil.e("点赞改变成功，操作已同步到服务器！");
        } else {
            LogUtil.e("点赞失败！");
            Zanfailed();
        }
    }

    /**
     * The revert runs 500 ms later on the handler's thread; new Handler() binds to the looper of
     * the thread that first gets here. It calls setZanStatus again, which flips the optimistic
     * change back, and only then clears the in-flight flag, so no new tap can slip in between.
     */
    private void Zanfailed() {
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setZanStatus();
                speaks.get(zanviewindex).setIszanclick(false);
            }
        }, 500);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder0 holder0 = null;
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;
        // The type picks both the layout to inflate and the holder class, and a recycled view's
        // tag is cast to that same class.
        int type = getItemViewType(position);

        // Holders cache the findViewById lookups, so each row's views are looked up only when the
        // row is first inflated.
        if (convertView == null) {
            switch (type) {
                case 0:

                    // Inflated with a null parent, so the root's layout params from the XML are
                    // not applied.
                    convertView = inf.inflate(R.layout.activity_dynamic_item_item_style_none, null);
                    holder0 = new ViewHolder0();
                    holder0.photo = (ImageView) convertView.findViewById(R.id.photo);
                    holder0.userTop = (RelativeLayout) convertView.findViewById(R.id.user_top);
                    holder0.username = (TextView) convertView.findViewById(R.id.username);
                    holder0.typeimage = (TextView) convertView.findViewById(R.id.typeimage);
                    holder0.time = (TextView) convertView.findViewById(R.id.time);
                    holder0.zancount = (TextView) convertView.findViewById(R.id.zancount);
                    holder0.action = (TextView) convertView.findViewById(R.id.action);
                    holder0.message = (SubstringTextView) convertView.findViewById(R.id.message);
                    // valueOf("END") gives TruncateAt.END, so cut-off text ends with an ellipsis.
                    holder0.message.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    // Each type passes the message view the same width used below to estimate line
                    // counts.
                    holder0.message.setviewwidth(viewWidth);
                    holder0.imagegrid = (FixedGridView) convertView.findViewById(R.id.imagegrid);
                    holder0.zanimage = (ImageView) convertView.findViewById(R.id.zanimage);
                    holder0.sax = (TextView) convertView.findViewById(R.id.sex);
                    holder0.address = (TextView) convertView.findViewById(R.id.address);
                    holder0.pingluncount = (TextView) convertView.findViewById(R.id.pingluncount);
                    holder0.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
                    holder0.zan = (LinearLayout) convertView.findViewById(R.id.zan);
                    holder0.zhuanfa = (LinearLayout) convertView.findViewById(R.id.zhuanfa);
                    convertView.setTag(holder0);
                    break;
                case 1:

                    convertView = inf.inflate(R.layout.activity_dynamic_item_item_style_forword, null);
                    holder1 = new ViewHolder1();
                    holder1.photo = (ImageView) convertView.findViewById(R.id.photo);
                    holder1.userTop = (RelativeLayout) convertView.findViewById(R.id.user_top);
                    holder1.username = (TextView) convertView.findViewById(R.id.username);
                    holder1.typeimage = (TextView) convertView.findViewById(R.id.typeimage);
                    holder1.time = (TextView) convertView.findViewById(R.id.time);
                    holder1.zancount = (TextView) convertView.findViewById(R.id.zancount);
                    holder1.action = (TextView) convertView.findViewById(R.id.action);
                    holder1.message = (SubstringTextView) convertView.findViewById(R.id.message);
                    holder1.message.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    holder1.message.setviewwidth(viewWidth);
                    holder1.zanimage = (ImageView) convertView.findViewById(R.id.zanimage);
                    holder1.sax = (TextView) convertView.findViewById(R.id.sex);
                    holder1.address = (TextView) convertView.findViewById(R.id.address);
                    holder1.pingluncount = (TextView) convertView.findViewById(R.id.pingluncount);
                    holder1.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
                    holder1.zan = (LinearLayout) convertView.findViewById(R.id.zan);
                    holder1.zhuanfa = (LinearLayout) convertView.findViewById(R.id.zhuanfa);
                    holder1.forword = (ForwordView) convertView.findViewById(R.id.forword);
                    convertView.setTag(holder1);
                    break;
                case 2:

                    convertView = inf.inflate(R.layout.activity_dynamic_item_item_style_url, null);
                    holder2 = new ViewHolder2();
                    holder2.photo = (ImageView) convertView.findViewById(R.id.photo);
                    holder2.userTop = (RelativeLayout) convertView.findViewById(R.id.user_top);
                    holder2.username = (TextView) convertView.findViewById(R.id.username);
                    holder2.typeimage = (TextView) convertView.findViewById(R.id.typeimage);
                    holder2.time = (TextView) convertView.findViewById(R.id.time);
                    holder2.zancount = (TextView) convertView.findViewById(R.id.zancount);
                    holder2.action = (TextView) convertView.findViewById(R.id.action);
                    holder2.message = (SubstringTextView) convertView.findViewById(R.id.message);
                    holder2.message.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    holder2.message.setviewwidth(viewWidth);
                    holder2.weixinurl = (WeiXinUrlViewLayout) convertView.findViewById(R.id.weixinurl);
                    holder2.zanimage = (ImageView) convertView.findViewById(R.id.zanimage);
                    holder2.sax = (TextView) convertView.findViewById(R.id.sex);
                    holder2.address = (TextView) convertView.findViewById(R.id.address);
                    holder2.pingluncount = (TextView) convertView.findViewById(R.id.pingluncount);
                    holder2.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
                    holder2.zan = (LinearLayout) convertView.findViewById(R.id.zan);
                    holder2.zhuanfa = (LinearLayout) convertView.findViewById(R.id.zhuanfa);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            // Only one of the three holders is non-null after this, and the switch below uses only
            // that one.
            switch (type) {
                case 0:
                    holder0 = (ViewHolder0) convertView.getTag();
                    break;
                case 1:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 2:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        final DynamicInfo dynamicDto = getItem(position);
        switch (type) {
            case 0:
                // Same liked test as setZanStatus, so the heart's selected state matches the
                // count.
                if (dynamicDto.getIAgree() != null && !dynamicDto.getIAgree().equals("0") && !dynamicDto.getIAgree().equals("")) {
                    holder0.zanimage.setSelected(true);
                } else {
                    holder0.zanimage.setSelected(false);
                }
                typeImageSetBg(dynamicDto, holder0.typeimage);
                holder0.username.setText(dynamicDto.getUserNickname());
                setSex(dynamicDto, holder0.sax);
                holder0.address.setText(dynamicDto.getArea());

                holder0.imagegrid.setOnTouchInvalidPositionListener(invalidPositionListener);
                holder0.imagegrid.setSelector(colorDrawable);
                // A fresh grid adapter is built on each bind from the preview images, while the
                // click below opens the full images. The two arrays are matched by index.
                holder0.imagegrid.setAdapter(new DynamicGridImageAdapter((BaseActivity) context,
                        dynamicDto.getImgPreview()));
                holder0.imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                        List<String> pictureList = new ArrayList<>();
                        // The tapped grid index becomes the start position in the image viewer, so
                        // it assumes the full-size list is in the same order as the previews.
                        Collections.addAll(pictureList, dynamicDto.getImg());
                        Intent it = new Intent((BaseActivity) context,
                                ImageViewShowActivity.class);
                        it.putExtra("list", (Serializable) pictureList);
                        it.putExtra("pos", pos);
                        ((BaseActivity) context).startActivity(it);
                    }
                });
                // created is parsed as a long before DateUtil formats it, so a non-numeric value
                // throws here.
                holder0.time.setText(DateUtil.getTime(Long.parseLong(dynamicDto
                        .getCreated())));
                holder0.message.setViewMaxLines(5);
                messageSpanClick(holder0.message, position, dynamicDto);
                // Max lines are set before the text, so SubstringTextView lays out against the
                // five-line limit.
                holder0.message.setSubstringText(dynamicDto.getContent(), false);
                // Estimated line count is the text's pixel width divided by viewWidth, rounded up.
                // Example: 2300 px of text across 1005 px gives ceil(2.29) = 3. With enterCount at
                // most 4 the toggle is hidden, and it is shown if either limit is exceeded.
                int numberLine = (int) Math.ceil(holder0.message.getPaint().measureText(dynamicDto.getContent()) / viewWidth);
                if (numberLine <= 5 && StringUtil.enterCount(dynamicDto.getContent()) <= 4) {
                    holder0.action.setVisibility(View.GONE);
                } else {
                    holder0.action.setVisibility(View.VISIBLE);
                    // While collapsed (flag set) the message is capped at 5 lines; otherwise 1000
                    // lines in effect shows everything.
                    holder0.message.setMaxLines(dynamicDto.isShowAll() ? 5 : 1000);
                    holder0.action.setText(dynamicDto.isShowAll() ? "全部" : "收起");
                    alltextClick(holder0.action, holder0.message, dynamicDto);
                }

                setZanReviewTextSize(dynamicDto, holder0.pingluncount, holder0.zancount);
                // The icon URL is kept as the ImageView's tag, so a recycled row that already
                // shows this user's icon skips reloading it. A null URL leaves the tag null and
                // reloads on every bind.
                if (holder0.photo.getTag() == null || (holder0.photo.getTag() != null && !holder0.photo.getTag().equals(dynamicDto.getUserIcon()))) {
                    GildeImageLoader.loadUserImage((BaseActivity) context, holder0.photo,
                            dynamicDto.getUserIcon());
                    holder0.photo.setTag(dynamicDto.getUserIcon());
                }
                // The whole row opens the post detail with request code 3. The smaller targets
                // bound after it take their own taps.
                viewOnclick(convertView, dynamicDto, position);
                photoClickMethod(holder0.photo, position, dynamicDto);
                photoClickMethod(holder0.userTop, position, dynamicDto);
                setPinglunClick(position, holder0.pinglun);
                setZanClick(holder0.zan, position);
                setForwordClick(dynamicDto, holder0.zhuanfa);
                break;
            case 1:
                if (dynamicDto.getIAgree() != null && !dynamicDto.getIAgree().equals("0") && !dynamicDto.getIAgree().equals("")) {
                    holder1.zanimage.setSelected(true);
                } else {
                    holder1.zanimage.setSelected(false);
                }
                typeImageSetBg(dynamicDto, holder1.typeimage);
                holder1.username.setText(dynamicDto.getUserNickname());
                setSex(dynamicDto, holder1.sax);
                holder1.address.setText(dynamicDto.getArea());
                // A forward-type post without a forwarded payload hides the embedded view, so a
                // recycled row does not show a stale forward.
                if (dynamicDto.getForward() != null) {
                    holder1.forword.setVisibility(View.VISIBLE);
                    holder1.forword.setMessage((BaseActivity) context,
                            dynamicDto.getForward().getPost_id(),
                            dynamicDto.getForward().getContent(),
                            dynamicDto.getForward().getImgPreview(),
                            dynamicDto.getForward().getImg());
                    // Tapping the embedded forward opens the original post's detail with
                    // startActivity, so no result comes back.
                    holder1.forword.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(((BaseActivity) context),
                                    DynamicMainItemMessageActivity.class);
                            intent.putExtra("id", dynamicDto.getForward()
                                    .getPost_id());
                            ((BaseActivity) context).startActivity(intent);
                        }
                    });
                } else {
                    holder1.forword.setVisibility(View.GONE);
                }
                holder1.time.setText(DateUtil.getTime(Long.parseLong(dynamicDto
                        .getCreated())));
                holder1.message.setViewMaxLines(5);
                messageSpanClick(holder1.message, position, dynamicDto);
                holder1.message.setSubstringText(dynamicDto.getContent(), false);
                int numberLine1 = (int) Math.ceil(holder1.message.getPaint().measureText(dynamicDto.getContent())/ viewWidth);
                if (numberLine1 <= 5 && StringUtil.enterCount(dynamicDto.getContent()) <= 4) {
                    holder1.action.setVisibility(View.GONE);
                } else {
                    holder1.action.setVisibility(View.VISIBLE);
                    // Same collapsed/expanded mapping as the type 0 branch, with label and max
                    // lines set in the other order.
                    holder1.action.setText(dynamicDto.isShowAll() ? "全部" : "收起");
                    holder1.message.setMaxLines(dynamicDto.isShowAll() ? 5 : 1000);
                    alltextClick(holder1.action, holder1.message, dynamicDto);
                }

                setZanReviewTextSize(dynamicDto, holder1.pingluncount, holder1.zancount);
                if (holder1.photo.getTag() == null|| (holder1.photo.getTag() != null && !holder1.photo.getTag().equals(dynamicDto.getUserIcon()))) {
                    GildeImageLoader.loadUserImage((BaseActivity) context, holder1.photo,
                            dynamicDto.getUserIcon());
                    holder1.photo.setTag(dynamicDto.getUserIcon());
                }
                viewOnclick(convertView, dynamicDto, position);
                photoClickMethod(holder1.photo, position, dynamicDto);
                photoClickMethod(holder1.userTop, position, dynamicDto);
                setPinglunClick(position, holder1.pinglun);
                setZanClick(holder1.zan, position);
                setForwordClick(dynamicDto, holder1.zhuanfa);
                break;
            case 2:
                if (dynamicDto.getIAgree() != null && !dynamicDto.getIAgree().equals("0") && !dynamicDto.getIAgree().equals("")) {
                    holder2.zanimage.setSelected(true);
                } else {
                    holder2.zanimage.setSelected(false);
                }
                typeImageSetBg(dynamicDto, holder2.typeimage);
                holder2.username.setText(dynamicDto.getUserNickname());
                setSex(dynamicDto, holder2.sax);
                holder2.address.setText(dynamicDto.getArea());
                // Without share data the link card is hidden, again to clear a recycled row.
                if (dynamicDto.getShare() != null) {
                    holder2.weixinurl.setVisibility(View.VISIBLE);
                    holder2.weixinurl.setMessage(dynamicDto.getShare().getTitle(),dynamicDto.getShare().getImg());
                    holder2.weixinurl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(context,
                                    WebViewActivity.class);
                            // The web screen gets the shared page's URL and title.
                            it.putExtra("url", dynamicDto.getShare().getUrl());
                            it.putExtra("title",dynamicDto.getShare().getTitle());
                            ((BaseActivity) context).startActivity(it);
                        }
                    });
                } else {
                    holder2.weixinurl.setVisibility(View.GONE);
                }

                holder2.time.setText(DateUtil.getTime(Long.parseLong(dynamicDto.getCreated())));

                holder2.message.setViewMaxLines(5);
                messageSpanClick(holder2.message, position, dynamicDto);
                holder2.message.setSubstringText(dynamicDto.getContent(), false);
                // Same line estimate as type 0; see the worked example there.
                int numberLine2 = (int) Math.ceil(holder2.message.getPaint().measureText(dynamicDto.getContent())/ viewWidth);
                if (numberLine2 <= 5 && StringUtil.enterCount(dynamicDto.getContent()) <= 4) {
                    holder2.action.setVisibility(View.GONE);
                } else {
                    holder2.action.setVisibility(View.VISIBLE);
                    holder2.message.setMaxLines(dynamicDto.isShowAll() ? 5 : 1000);
                    holder2.action.setText(dynamicDto.isShowAll() ? "全部" : "收起");
                    alltextClick(holder2.action, holder2.message, dynamicDto);
                }

                setZanReviewTextSize(dynamicDto, holder2.pingluncount, holder2.zancount);
                if (holder2.photo.getTag() == null || (holder2.photo.getTag() != null && !holder2.photo.getTag().equals(dynamicDto.getUserIcon()))) {
                    GildeImageLoader.loadUserImage((BaseActivity) context, holder2.photo,
                            dynamicDto.getUserIcon());
                    holder2.photo.setTag(dynamicDto.getUserIcon());
                }
                viewOnclick(convertView, dynamicDto, position);
                photoClickMethod(holder2.photo, position, dynamicDto);
                photoClickMethod(holder2.userTop, position, dynamicDto);
                setPinglunClick(position, holder2.pinglun);
                setZanClick(holder2.zan, position);
                setForwordClick(dynamicDto, holder2.zhuanfa);
                break;
        }
        return convertView;
    }

    /**
     * The post id is read from speaks when the tap happens, not when the row is bound. Request
     * code 4 with "posi" lets the caller's result handling find the row.
     */
    private void setPinglunClick(final int position, View pinglun) {
        pinglun.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                Intent it = new Intent(context,
                        DynamicMainItemCommentaryActivity.class);
                it.putExtra("id", speaks.get(position).getId());
                it.putExtra("posi", position);
                ((Activity) context).startActivityForResult(it,
                        4);
            }
        });
    }

    private void setForwordClick(final DynamicInfo dynamicDto, View zhuanfa) {
        zhuanfa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               String imageurl = "";
                // The first preview image, or "" if there is none, is passed to ShareUtil as the
                // image; the post content is passed twice.
                String[] images = dynamicDto.getImgPreview();
                if (images != null && images.length != 0) {
                    imageurl = images[0];
                }

                ShareUtil.shareUrl((BaseActivity) context, true, dynamicDto.getId(),
                        dynamicDto.getContent(), imageurl, dynamicDto.getContent(), dynamicDto);
            }
        });
    }

    private void setZanClick(View zan, final int position) {
        zan.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Taps are ignored while a like request is in flight, which keeps
                // one tap from toggling twice.
                if (!getItem(position).isIszanclick() && !(zanviewindex < speaks.size() && speaks.get(zanviewindex).isIszanclick())) {
                    zanviewindex = position;
                    // Setting the flag before addzan blocks further taps until clintZanResult or
                    // the delayed revert clears it.
                    getItem(position).setIszanclick(true);
                    addzan(position);
                }
            }
        });

    }

    private void viewOnclick(View convertView, final DynamicInfo dynamicDto, final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(((BaseActivity) context),
                        DynamicMainItemMessageActivity.class);
                intent.putExtra("id", dynamicDto.getId());
                intent.putExtra("posi", position);
                ((BaseActivity) context).startActivityForResult(intent,
                        3);
            }
        });
    }

    private void setZanReviewTextSize(final DynamicInfo dynamicDto, TextView pingluncount, TextView zancount) {
        // A count of "0" shows the label "评论" or "赞" instead of the digit.
        pingluncount.setText("0".equals(dynamicDto.getReviewCount()) ? "评论" : dynamicDto.getReviewCount());
        zancount.setText("0".equals(dynamicDto.getAgreeCount()) ? "赞" : dynamicDto.getAgreeCount());
        // Zero counts use a 14 dp size and other counts use 17 dp. dip2px turns dp into pixels,
        // and px2sp turns that into the sp value setTextSize expects.
        zancount.setTextSize(DisplayUtil.px2sp((BaseActivity) context, dynamicDto.getAgreeCount().equals("0") ? DisplayUtil.dip2px((BaseActivity) context, 14) : DisplayUtil.dip2px((BaseActivity) context, 17)));
        pingluncount.setTextSize(DisplayUtil.px2sp((BaseActivity) context, dynamicDto.getReviewCount().equals("0") ? DisplayUtil.dip2px((BaseActivity) context, 14) : DisplayUtil.dip2px((BaseActivity) context, 17)));
    }

    private void setSex(final DynamicInfo dynamicDto, TextView sex) {
        // "0" and "1" choose one of two badge backgrounds; any other value hides the badge.
        // Whitespace is trimmed first.
        if (dynamicDto.getSex().trim().equals("0")) {
            sex.setBackgroundResource(R.drawable.dynamic_women);
            sex.setVisibility(View.VISIBLE);
        } else if (dynamicDto.getSex().trim().equals("1")) {
            sex.setBackgroundResource(R.drawable.dynamic_men);
            sex.setVisibility(View.VISIBLE);
        } else {
            sex.setVisibility(View.GONE);
        }
    }

    private void messageSpanClick(SubstringTextView message, final int position, final DynamicInfo dynamicDto) {
        // The callback's type chooses the target: 0 opens the post detail (request code 3,
        // "isdynamic" false), 1 opens str as a URL in the web view, and 2 opens the topic screen
        // with str as its keyword and an empty id. Other values do nothing.
        message.setCallback(new SubstringTextView.Callbace() {

            @Override
            public void click(int type, String str) {
                if (type == 0) {
                    Intent intent = new Intent(context,
                            DynamicMainItemMessageActivity.class);
                    intent.putExtra("id", dynamicDto.getId());
                    intent.putExtra("posi", position);
                    intent.putExtra("isdynamic", false);
                    ((Activity) context).startActivityForResult(intent,
                            3);
                } else if (type == 1) {
                    Intent it = new Intent(context,
                            WebViewActivity.class);
                    it.putExtra("url", str);
                    context.startActivity(it);
                } else if (type == 2) {
                    Intent it = new Intent(context,
                            DynamicTopicDetialActivity.class);
                    it.putExtra("keyword", str);
                    it.putExtra("id", "");
                    context.startActivity(it);
                }
            }
        });
    }

    private void alltextClick(final TextView alltext, final TextView messagetext, final DynamicInfo dynamicDto) {
        alltext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label and max lines are set from the flag before it is flipped, so a
                // collapsed post becomes "收起" with 1000 lines and an expanded one goes back to
                // "全部" with 5.
                alltext.setText(dynamicDto.isShowAll() ? "收起" : "全部");
                if (dynamicDto.isShowAll()) {
                    messagetext.setMaxLines(1000);
                } else {
                    messagetext.setMaxLines(5);
                }
                // The flag is kept on the post, so a rebind after scrolling restores the same
                // expanded or collapsed state.
                dynamicDto.setShowAll(!dynamicDto.isShowAll());
            }
        });
    }

    private void typeImageSetBg(final DynamicInfo dynamicDto, TextView type) {
        // The badge shows only when checked is "1". User types 1, 2, 3 and 9 each get their own
        // drawable, and any other type reuses the drawable for type 2.
        if ("1".equals(dynamicDto.getChecked())) {
            if ("1".equals(dynamicDto.getUserType())) {
                type.setBackgroundResource(R.drawable.dynamic_type_xue);
            } else if ("2".equals(dynamicDto.getUserType())) {
                type.setBackgroundResource(R.drawable.dynamic_type_hu);
            } else if ("3".equals(dynamicDto.getUserType())) {
                type.setBackgroundResource(R.drawable.dynamic_type_yi);
            } else if ("9".equals(dynamicDto.getUserType())) {
                type.setBackgroundResource(R.drawable.dynamic_type_guan);
            } else {
                type.setBackgroundResource(R.drawable.dynamic_type_hu);
            }
            type.setVisibility(View.VISIBLE);
        } else {
            type.setVisibility(View.GONE);
        }
    }


    private void photoClickMethod(View photo, final int position, final DynamicInfo dynamicDto) {
        photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is read from speaks at tap time. An anonymity of "0" opens the author's
                // profile by user id; any other value opens the post detail instead, with request
                // code 3.
                if (speaks.get(position).getAnonymity().equals("0")) {
                    //不是匿名
                    Intent it = new Intent(context,
                            DynamicMainUserInfoActivity.class);
                    it.putExtra("id", speaks.get(position).getUserId());
                    context.startActivity(it);
                } else {
                    //是匿名
                    Intent intent = new Intent(context,
                            DynamicMainItemMessageActivity.class);
                    intent.putExtra("id", dynamicDto.getId());
                    intent.putExtra("posi", position);
                    ((Activity) context).startActivityForResult(intent,
                            3);
                }
            }
        });
    }

    /**
     * Views of the plain layout, including the image grid; stored as the row's tag.
     */
    static class ViewHolder0 {
        ImageView photo;
        RelativeLayout userTop;
        TextView username;
        TextView typeimage;
        TextView time;
        SubstringTextView message;
        FixedGridView imagegrid;
        TextView zancount;
        TextView action;
        ImageView zanimage;
        TextView sax;
        TextView address;
        LinearLayout pinglun;
        LinearLayout zan;
        LinearLayout zhuanfa;
        TextView pingluncount;
    }

    /**
     * Views of the forward layout; the ForwordView replaces the image grid.
     */
    static class ViewHolder1 {
        ImageView photo;
        RelativeLayout userTop;
        TextView username;
        TextView typeimage;
        TextView time;
        SubstringTextView message;
        ForwordView forword;
        TextView zancount;
        TextView action;
        ImageView zanimage;
        TextView sax;
        TextView address;
        LinearLayout pinglun;
        LinearLayout zan;
        LinearLayout zhuanfa;
        TextView pingluncount;
    }

    /**
     * Views of the link layout; the link card replaces the image grid.
     */
    static class ViewHolder2 {
        ImageView photo;
        RelativeLayout userTop;
        TextView username;
        TextView typeimage;
        TextView time;
        SubstringTextView message;
        WeiXinUrlViewLayout weixinurl;
        TextView zancount;
        TextView action;
        ImageView zanimage;
        TextView sax;
        TextView address;
        LinearLayout pinglun;
        LinearLayout zan;
        LinearLayout zhuanfa;
        TextView pingluncount;
    }
}
