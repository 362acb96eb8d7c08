/*
 * Binds a list of feed posts (DynamicInfo) to list rows, using one of three row layouts chosen
 * from each post's type string: plain posts with an image grid, posts that embed a forwarded post,
 * and posts that embed a shared link. getView inflates or recycles a row, binds its text, avatar,
 * counts and like state, and then rebinds every click listener so each one captures the current
 * post and position. Like taps change the shared list right away through setZanStatus, send a
 * request through MainActivity.getData, and undo the change if there is no network or if
 * clintZanFaild is called. The zanviewindex field links a like tap to later calls to setZanStatus,
 * so it must be set before addzan runs.
 */
package com.garletor.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.garletor.activity.DynamicMainItemMessageActivity;
import com.garletor.activity.DynamicMainPersonDynamicActivity;
import com.garletor.activity.DynamicTopicDetialActivity;
import com.garletor.activity.MainActivity;
import com.garletor.activity.WebViewActivity;
import com.garletor.common.util.AppUtils;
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

/*****************************************
 * 功能说明：首页：帖子Adapter
 *****************************************/
public class DynamicSpeakAdapter extends BaseAdapter {
    /**
     * The caller's list is stored by reference, so items the adapter changes (like count, like
     * flag, show-all flag) are the same objects the activity holds; the list must not be null
     * because getCount reads its size.
     */
    private ArrayList<DynamicInfo> speaks = null;
    private LayoutInflater inf;
    /**
     * The value -1 means "no tab": addzan then leaves out the "type" parameter and every detail
     * Intent leaves out the "tabnum" extra.
     */
    private int newsType;
    /**
     * Usable text width in pixels, used to estimate how many lines a post's text takes before
     * deciding whether to show the expand/collapse label.
     */
    private int viewWidth;
    /**
     * Position of the row whose like button was tapped last; setZanStatus works only on this
     * index, so it is written in setZanClick before addzan is called.
     */
    private int zanviewindex;
    private MainActivity act;

    /**
     * MainActivity is needed, not just a Context, because the adapter calls its getData, showToast
     * and startActivityForResult.
     */
    public DynamicSpeakAdapter(MainActivity act, ArrayList<DynamicInfo> speaks, int newsType) {
        this.speaks = speaks;
        inf = LayoutInflater.from(act);
        this.act = act;
        this.newsType = newsType;
        // One listener is shared by every image grid; it always returns false for touches on
        // invalid grid positions.
        invalidPositionListener = new FixedGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                return false;
            }
        };
        wm = (android.view.WindowManager) act
                .getSystemService(Context.WINDOW_SERVICE);
        // Screen width minus DisplayUtil.dip2px(act, 25); for example, on a 1080 px wide screen
        // where dip2px gives 75, viewWidth is 1005.
        viewWidth = wm.getDefaultDisplay().getWidth() - DisplayUtil.dip2px(act, 25);
        // One transparent drawable is reused as the selector for every image grid, so tapped
        // thumbnails show no highlight.
        colorDrawable = new ColorDrawable(Color.TRANSPARENT);
    }

    @Override
    public int getCount() {
        return speaks.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type "1" maps to 1 (forward) and "2" maps to 2 (link); "0" and any other string map to 0
        // (plain); a null type string throws at the equals call.
        int type = 0;
        String itemType = getItem(position).getType();
        if (itemType.equals("0")) {
        } else if (itemType.equals("1")) {
            type = 1;
        } else if (itemType.equals("2")) {
            type = 2;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Must stay equal to the number of values getItemViewType can return (0, 1, 2), because
        // the ListView keeps a separate recycle pool for each type.
        return 3;
    }

    @Override
    public DynamicInfo getItem(int position) {
        return speaks.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable across inserts or removals.
        return position;
    }

    private WindowManager wm;
    FixedGridView.OnTouchInvalidPositionListener invalidPositionListener;
    private ColorDrawable colorDrawable;

    /**
     * 点赞
     */
    void addzan(int position) {
        // Changes the like state first so the UI reacts at once, then sends the request; the
        // toggle acts on zanviewindex, not on the position argument.
        setZanStatus();
        // The insertion order is kept, so "id" always comes before the optional "type".
        LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
        map.put("id", getItem(position).getId());
        if (newsType != -1) {
            map.put("type", newsType + "");
        }
        // Request code 43 and -1 are passed through to MainActivity.getData unchanged; the reply
        // is expected to come back through clintZanResult or clintZanFaild.
        act.getData(map, 43, -1);
        // With no network, a second toggle 500 ms later undoes the change, so the user briefly
        // sees the like flip and then flip back.
        if (!AppUtils.checkNet(act)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setZanStatus();
                }
            }, 500);
        }
    }

    /**
     * Toggles the like state of the item at zanviewindex: any value other than null, "0" or ""
     * counts as liked. For example, IAgree "1" with count "12" becomes "0" with count "11", and
     * IAgree "0" with count "12" becomes "1" with count "13". The count must parse as an int or
     * parseInt throws.
     */
    private void setZanStatus() {
        if (speaks.get(zanviewindex).getIAgree() != null && !speaks.get(zanviewindex).getIAgree().equals("0") && !speaks.get(zanviewindex).getIAgree().equals("")) {
            speaks.get(zanviewindex).setAgreeCount((Integer.parseInt(speaks.get(zanviewindex).getAgreeCount()) - 1) + "");
            speaks.get(zanviewindex).setIAgree("0");
            notifyDataSetChanged();
        } else {
            speaks.get(zanviewindex).setAgreeCount((Integer.parseInt(speaks.get(zanviewindex).getAgreeCount()) + 1) + "");
            speaks.get(zanviewindex).setIAgree("1");
            notifyDataSetChanged();
        }
    }

    // 更新点赞
    public void clintZanResult(UserInfo dt) {
        // Only reports the outcome: status "1" is logged, and anything else shows a toast with the
        // error code. It never undoes the change, so a server refusal leaves the new like state on
        // screen.
        if (dt != null) {
            if (dt.getStatus().equals("1")) {
                LogUtil.e(">>>>network ok!");
            } else {
                act.showToast("errormessage:async zan faild errorCode:"
                        + dt.getErrCode());
            }
        }
    }

    public void clintZanFaild(UserInfo dt) {
        LogUtil.e("点赞失败！");
        // Undoing works by toggling again, so it acts on whatever zanviewindex holds at that
        // moment; if another like was tapped in between, that other item is the one toggled back.
        setZanStatus();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder0 holder0 = null;
        ViewHolder1 holderForword = null;
        ViewHolder2 holderURL = null;
        // The type is computed once and used both to pick the layout and to pick the holder, which
        // keeps the getTag cast below in line with the holder created at inflation.
        final int type = getItemViewType(position);
        // A new row is inflated and its views are looked up only once per row view; the holder is
        // stored in the tag so later binds skip findViewById.
        if (convertView == null) {
            switch (type) {
                case 0:
                    convertView = inf.inflate(
                            R.layout.activity_dynamic_item_item_style_none, null);
                    holder0 = new ViewHolder0();
                    holder0.photo = (ImageView) convertView.findViewById(R.id.photo);
                    holder0.userTop = (RelativeLayout) convertView.findViewById(R.id.user_top);
                    holder0.username = (TextView) convertView.findViewById(R.id.username);
                    holder0.typeimage = (TextView) convertView.findViewById(R.id.typeimage);
                    holder0.time = (TextView) convertView.findViewById(R.id.time);
                    holder0.zancount = (TextView) convertView.findViewById(R.id.zancount);
                    holder0.action = (TextView) convertView.findViewById(R.id.action);
                    holder0.message = (SubstringTextView) convertView.findViewById(R.id.message);
                    // Ellipsize and width are set once at inflation, before any text is set,
                    // because SubstringTextView gets its width here and not from layout.
                    holder0.message.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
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
                    convertView = inf.inflate(
                            R.layout.activity_dynamic_item_item_style_forword, null);
                    holderForword = new ViewHolder1();
                    holderForword.photo = (ImageView) convertView.findViewById(R.id.photo);
                    holderForword.userTop = (RelativeLayout) convertView.findViewById(R.id.user_top);
                    holderForword.username = (TextView) convertView.findViewById(R.id.username);
                    holderForword.typeimage = (TextView) convertView.findViewById(R.id.typeimage);
                    holderForword.time = (TextView) convertView.findViewById(R.id.time);
                    holderForword.zancount = (TextView) convertView.findViewById(R.id.zancount);
                    holderForword.action = (TextView) convertView.findViewById(R.id.action);
                    holderForword.message = (SubstringTextView) convertView.findViewById(R.id.message);
                    holderForword.message.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    holderForword.message.setviewwidth(viewWidth);
                    holderForword.zanimage = (ImageView) convertView.findViewById(R.id.zanimage);
                    holderForword.sax = (TextView) convertView.findViewById(R.id.sex);
                    holderForword.address = (TextView) convertView.findViewById(R.id.address);
                    holderForword.pingluncount = (TextView) convertView.findViewById(R.id.pingluncount);
                    holderForword.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
                    holderForword.zan = (LinearLayout) convertView.findViewById(R.id.zan);
                    holderForword.zhuanfa = (LinearLayout) convertView.findViewById(R.id.zhuanfa);
                    holderForword.forword = (ForwordView) convertView.findViewById(R.id.forword);
                    convertView.setTag(holderForword);
                    break;
                case 2:
                    convertView = inf.inflate(
                            R.layout.activity_dynamic_item_item_style_url, null);
                    holderURL = new ViewHolder2();
                    holderURL.photo = (ImageView) convertView.findViewById(R.id.photo);
                    holderURL.userTop = (RelativeLayout) convertView.findViewById(R.id.user_top);
                    holderURL.username = (TextView) convertView.findViewById(R.id.username);
                    holderURL.typeimage = (TextView) convertView.findViewById(R.id.typeimage);
                    holderURL.time = (TextView) convertView.findViewById(R.id.time);
                    holderURL.zancount = (TextView) convertView.findViewById(R.id.zancount);
                    holderURL.action = (TextView) convertView.findViewById(R.id.action);
                    holderURL.message = (SubstringTextView) convertView.findViewById(R.id.message);
                    holderURL.message.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                    holderURL.message.setviewwidth(viewWidth);
                    holderURL.weixinurl = (WeiXinUrlViewLayout) convertView.findViewById(R.id.weixinurl);
                    holderURL.zanimage = (ImageView) convertView.findViewById(R.id.zanimage);
                    holderURL.sax = (TextView) convertView.findViewById(R.id.sex);
                    holderURL.address = (TextView) convertView.findViewById(R.id.address);
                    holderURL.pingluncount = (TextView) convertView.findViewById(R.id.pingluncount);
                    holderURL.pinglun = (LinearLayout) convertView.findViewById(R.id.pinglun);
                    holderURL.zan = (LinearLayout) convertView.findViewById(R.id.zan);
                    holderURL.zhuanfa = (LinearLayout) convertView.findViewById(R.id.zhuanfa);
                    convertView.setTag(holderURL);
                    break;
            }
        } else {
            // The ListView hands back only a convertView from the same type's pool, so the cast
            // matches the holder class created for that type.
            switch (type) {
                case 0:
                    holder0 = (ViewHolder0) convertView.getTag();
                    break;
                case 1:
                    holderForword = (ViewHolder1) convertView.getTag();
                    break;
                case 2:
                    holderURL = (ViewHolder2) convertView.getTag();
                    break;
            }
        }
        // Final so the click listeners created below can capture this post.
        final DynamicInfo dynamicDto = getItem(position);
        // 判断是否点赞
        switch (type) {
            case 0:
                // Only null, "0" or "" shows as not liked; any other value marks the
                // heart selected.
                if (dynamicDto.getIAgree() == null
                        || dynamicDto.getIAgree().equals("0") || dynamicDto.getIAgree().equals("")) {
                    holder0.zanimage.setSelected(false);
                } else {
                    holder0.zanimage.setSelected(true);
                }
                // Binding is the same for all three types, except for the image grid (type 0), the
                // forwarded post (type 1) and the share card (type 2).
                typeImageSetBg(dynamicDto, holder0.typeimage);
                holder0.username.setText(dynamicDto.getUserNickname());
                // 性别
                setSex(dynamicDto, holder0.sax);
                holder0.address.setText(dynamicDto.getArea());
                holder0.imagegrid.setOnTouchInvalidPositionListener(invalidPositionListener);
                holder0.imagegrid.setSelector(colorDrawable);
                // A new grid adapter is made on each bind from the preview URLs, so a recycled row
                // never shows the previous post's thumbnails.
                holder0.imagegrid.setAdapter(new DynamicGridImageAdapter(act, dynamicDto.getImgPreview()));
                holder0.imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view, int pos, long l) {
                        // The viewer gets the full-size URLs from getImg, not the previews, and
                        // the tapped thumbnail's index as the start position.
                        List<String> photoList = new ArrayList<String>();
                        Collections.addAll(photoList, dynamicDto.getImg());
                        Intent it = new Intent(act, ImageViewShowActivity.class);
                        it.putExtra("list", (Serializable) photoList);
                        it.putExtra("pos", pos);
                        act.startActivity(it);
                    }
                });
                // The created value must be a numeric string; otherwise parseLong throws and the
                // row cannot be bound.
                holder0.time.setText(DateUtil.getTime(Long.parseLong(dynamicDto.getCreated())));
                // The line limit is set before setSubstringText so the truncated text is built for
                // five lines.
                holder0.message.setViewMaxLines(5);
                messageSpanClick(holder0.message, position, dynamicDto);
                holder0.message.setSubstringText(dynamicDto.getContent(), false);

                // Estimates line count as the ceiling of text width over viewWidth. For example, a
                // width of 3000 px over 1005 gives 2.98, rounded up to 3; with four or fewer line
                // breaks the label is hidden. A width of 6000 px gives 6, so the label is shown.
                if (((int) Math.ceil((holder0.message.getPaint().measureText(dynamicDto.getContent())
                        / viewWidth)) <= 5) && (StringUtil.enterCount(dynamicDto.getContent()) <= 4)) {
                    holder0.action.setVisibility(View.GONE);
                } else {
                    holder0.action.setVisibility(View.VISIBLE);
                    // The label and max lines both come from the post's showAll flag, so a
                    // recycled row gets back the state the user left it in: true gives "全部" with 5
                    // lines, false gives "收起" with 1000 lines.
                    holder0.action.setText(dynamicDto.isShowAll() ? "全部" : "收起");
                    holder0.message.setMaxLines(dynamicDto.isShowAll() ? 5 : 1000);
                    alltextClick(holder0.action, holder0.message, dynamicDto);
                }
                setZanReviewTextSize(dynamicDto, holder0.pingluncount, holder0.zancount);
                // 用户头像
                if (holder0.photo.getTag() == null
                        || (holder0.photo.getTag() != null && !holder0.photo
                        .getTag().equals(dynamicDto.getUserIcon()))) {
                    GildeImageLoader.loadUserImage(act, holder0.photo, dynamicDto.getUserIcon());
                    holder0.photo.setTag(dynamicDto.getUserIcon());
                }
                // Tapping the whole row opens the post detail; the avatar, comment, like and share
                // areas have their own listeners.
                viewOnclick(convertView, dynamicDto, position);
                photoClickMethod(holder0.photo, position, dynamicDto);
                photoClickMethod(holder0.userTop, position, dynamicDto);
                setPinglunClick(position, holder0.pinglun, dynamicDto);
                // Only the position is captured; the like logic looks the post up again through
                // getItem at tap time.
                setZanClick(holder0.zan, position);
                setForwordClick(dynamicDto, holder0.zhuanfa);
                break;
            case 1:
                if (dynamicDto.getIAgree() == null
                        || dynamicDto.getIAgree().equals("0") || dynamicDto.getIAgree().equals("")) {
                    holderForword.zanimage.setSelected(false);
                } else {
                    holderForword.zanimage.setSelected(true);
                }
                typeImageSetBg(dynamicDto, holderForword.typeimage);
                holderForword.username.setText(dynamicDto.getUserNickname());
                // 性别
                setSex(dynamicDto, holderForword.sax);
                holderForword.address.setText(dynamicDto.getArea());
                // The forwarded block is hidden when the post has no forward object; otherwise the
                // block shows the forwarded post's content and opens that post's detail, not the
                // outer post's.
                if (dynamicDto.getForward() != null) {
                    holderForword.forword.setVisibility(View.VISIBLE);
                    holderForword.forword.setMessage(act, dynamicDto.getForward().getPost_id(),
                            dynamicDto.getForward().getContent(), dynamicDto
                                    .getForward().getImgPreview(), dynamicDto.getForward().getImg());
                    holderForword.forword.setOnClickListener(new android.view.View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(act,
                                    DynamicMainItemMessageActivity.class);
                            intent.putExtra("id", dynamicDto.getForward().getPost_id());
                            // The "isdynamic" flag is sent only from this embedded block, not from
                            // the outer row's detail Intents.
                            intent.putExtra("isdynamic", true);
                            act.startActivity(intent);
                        }
                    });
                } else {
                    holderForword.forword.setVisibility(View.GONE);
                }
                holderForword.time.setText(DateUtil.getTime(Long.parseLong(dynamicDto.getCreated())));
                holderForword.message.setViewMaxLines(5);
                messageSpanClick(holderForword.message, position, dynamicDto);
                holderForword.message.setSubstringText(dynamicDto.getContent(), false);

                if (((int) Math.ceil((holderForword.message.getPaint()
                        .measureText(dynamicDto.getContent()) / viewWidth)) <= 5)
                        && (StringUtil.enterCount(dynamicDto.getContent()) <= 4)) {
                    holderForword.action.setVisibility(View.GONE);
                } else {
                    holderForword.action.setVisibility(View.VISIBLE);
                    // Same showAll mapping as for plain posts: true means 5 lines with "全部", false
                    // means 1000 lines with "收起".
                    holderForword.message.setMaxLines(dynamicDto.isShowAll() ? 5 : 1000);
                    holderForword.action.setText(dynamicDto.isShowAll() ? "全部" : "收起");
                    alltextClick(holderForword.action, holderForword.message, dynamicDto);
                }
                setZanReviewTextSize(dynamicDto, holderForword.pingluncount, holderForword.zancount);
                // 用户头像
                if (holderForword.photo.getTag() == null
                        || (holderForword.photo.getTag() != null && !holderForword.photo
                        .getTag().equals(dynamicDto.getUserIcon()))) {
                    GildeImageLoader.loadUserImage(act, holderForword.photo, dynamicDto.getUserIcon());
                    holderForword.photo.setTag(dynamicDto.getUserIcon());
                }
                viewOnclick(convertView, dynamicDto, position);
                photoClickMethod(holderForword.photo, position, dynamicDto);
                photoClickMethod(holderForword.userTop, position, dynamicDto);
                setPinglunClick(position, holderForword.pinglun, dynamicDto);
                setZanClick(holderForword.zan, position);
                setForwordClick(dynamicDto, holderForword.zhuanfa);
                break;
            case 2:
                if (dynamicDto.getIAgree() == null
                        || dynamicDto.getIAgree().equals("0") || dynamicDto.getIAgree().equals("")) {
                    holderURL.zanimage.setSelected(false);
                } else {
                    holderURL.zanimage.setSelected(true);
                }
                typeImageSetBg(dynamicDto, holderURL.typeimage);
                holderURL.username.setText(dynamicDto.getUserNickname());
                // 性别
                setSex(dynamicDto, holderURL.sax);
                holderURL.address.setText(dynamicDto.getArea());
                // The share card is hidden when there is no share object; tapping it opens the
                // shared URL in WebViewActivity with its title.
                if (dynamicDto.getShare() != null) {
                    holderURL.weixinurl.setVisibility(View.VISIBLE);
                    holderURL.weixinurl.setMessage(dynamicDto.getShare()
                            .getTitle(), dynamicDto.getShare().getImg());
                    holderURL.weixinurl.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent it = new Intent(act, WebViewActivity.class);
                            it.putExtra("url", dynamicDto.getShare().getUrl());
                            it.putExtra("title", dynamicDto.getShare().getTitle());
                            act.startActivity(it);
                        }
                    });

                } else {
                    holderURL.weixinurl.setVisibility(View.GONE);
                }
                holderURL.time.setText(DateUtil.getTime(Long.parseLong(dynamicDto.getCreated())));
                holderURL.message.setViewMaxLines(5);
                messageSpanClick(holderURL.message, position, dynamicDto);
                holderURL.message.setSubstringText(dynamicDto.getContent(), false);

                // Same line estimate as the other two types, kept in a local variable here.
                int linescount = (int) Math.ceil((holderURL.message.getPaint()
                        .measureText(dynamicDto.getContent()) / viewWidth));
                if ((linescount <= 5)
                        && (StringUtil.enterCount(dynamicDto.getContent()) <= 4)) {
                    holderURL.action.setVisibility(View.GONE);
                } else {
                    holderURL.action.setVisibility(View.VISIBLE);
                    holderURL.message.setMaxLines(dynamicDto.isShowAll() ? 5 : 1000);
                    holderURL.action.setText(dynamicDto.isShowAll() ? "全部" : "收起");
                    alltextClick(holderURL.action, holderURL.message, dynamicDto);
                }
                setZanReviewTextSize(dynamicDto, holderURL.pingluncount, holderURL.zancount);
                // 用户头像
                if (holderURL.photo.getTag() == null
                        || (holderURL.photo.getTag() != null && !holderURL.photo
                        .getTag().equals(dynamicDto.getUserIcon()))) {
                    GildeImageLoader.loadUserImage(act, holderURL.photo, dynamicDto.getUserIcon());
                    holderURL.photo.setTag(dynamicDto.getUserIcon());
                }
                viewOnclick(convertView, dynamicDto, position);
                photoClickMethod(holderURL.photo, position, dynamicDto);
                photoClickMethod(holderURL.userTop, position, dynamicDto);
                setPinglunClick(position, holderURL.pinglun, dynamicDto);
                setZanClick(holderURL.zan, position);
                setForwordClick(dynamicDto, holderURL.zhuanfa);
                break;
        }
        return convertView;
    }

    /*******************************
     * 进入评论
     * *******************************
     */
    private void setPinglunClick(final int position, View pinglun, final DynamicInfo dynamicDto) {
        // Opens the same detail screen as a row tap but adds "ispinglun" set to true; it uses
        // request code 3 and sends the row position as "posi".
        pinglun.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(act, DynamicMainItemMessageActivity.class);
                intent.putExtra("id", dynamicDto.getId());
                intent.putExtra("posi", position);
                intent.putExtra("ispinglun", true);
                if (newsType != -1) {
                    intent.putExtra("tabnum", newsType);
                }
                act.startActivityForResult(intent, 3);
            }
        });
    }

    /*******************************
     * 转发
     * *******************************
     */
    private void setForwordClick(final DynamicInfo dynamicDto, View zhuanfa) {
        zhuanfa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String imageurl = "";
                // The share image is the first preview URL, or an empty string when the post has
                // no previews; the post content is passed as both the title and the description.
                String[] images = dynamicDto.getImgPreview();
                if (images != null && images.length != 0) {
                    imageurl = images[0];
                }
                ShareUtil.shareUrl(act, true, dynamicDto.getId(), dynamicDto
                                .getContent(), imageurl, dynamicDto.getContent(),
                        dynamicDto);
            }
        });
    }

    /*******************************
     * 点赞
     * *******************************
     */
    private void setZanClick(View zan, final int position) {
        // When the post's isIszanclick flag is true, the tap is ignored; otherwise zanviewindex
        // must be set first because addzan and setZanStatus read it.
        zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!getItem(position).isIszanclick()) {
                    zanviewindex = position;
                    addzan(position);
                }
            }
        });
    }

    /**
     * Registered on the recycled row view on each bind, so it always opens the post now shown in
     * that row.
     */
    private void viewOnclick(View convertView, final DynamicInfo dynamicDto,
                             final int position) {
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(act, DynamicMainItemMessageActivity.class);
                intent.putExtra("id", dynamicDto.getId());
                intent.putExtra("posi", position);
                if (newsType != -1) {
                    intent.putExtra("tabnum", newsType);
                }
                act.startActivityForResult(intent, 3);
            }
        });
    }

    /*******************************
     * 内部类 普通
     * *******************************
     */
    class ViewHolder0 {
        /**
         * Holder for the plain layout; it is the only holder with an image grid.
         */
        ImageView photo;
        RelativeLayout userTop;
        TextView username;
        TextView typeimage;
        TextView time;
        TextView action;
        TextView sax;
        TextView address;
        SubstringTextView message;
        FixedGridView imagegrid;
        TextView zancount;
        ImageView zanimage;
        TextView pingluncount;
        LinearLayout pinglun;
        LinearLayout zan;
        LinearLayout zhuanfa;
    }

    /*******************************
     * 转发
     * *******************************
     */
    class ViewHolder1 {
        /**
         * Holder for the forward layout; it is the same as the plain holder without the grid, plus
         * the forwarded-post view.
         */
        ImageView photo;
        RelativeLayout userTop;
        TextView username;
        TextView typeimage;
        TextView time;
        TextView action;
        TextView sax;
        TextView address;
        SubstringTextView message;
        TextView zancount;
        ImageView zanimage;
        TextView pingluncount;
        LinearLayout pinglun;
        LinearLayout zan;
        LinearLayout zhuanfa;
        ForwordView forword;
    }

    /*******************************
     * 链接
     * *******************************
     */
    class ViewHolder2 {
        /**
         * Holder for the link layout; it is the same as the forward holder but has the share card
         * in place of the forwarded-post view.
         */
        ImageView photo;
        RelativeLayout userTop;
        TextView username;
        TextView typeimage;
        TextView time;
        TextView action;
        TextView sax;
        TextView address;
        SubstringTextView message;
        TextView zancount;
        ImageView zanimage;
        TextView pingluncount;
        LinearLayout pinglun;
        LinearLayout zan;
        LinearLayout zhuanfa;
        WeiXinUrlViewLayout weixinurl;
    }

    /*******************************
     * 设置 性别
     * *******************************
     */
    private void setSex(DynamicInfo dynamicDto, TextView sax) {
        // The sex value is trimmed, then "0" shows the women badge, "1" shows the men badge, and
        // any other value hides the badge; a null value throws at trim.
        if (dynamicDto.getSex().trim().equals("0")) {
            sax.setBackgroundResource(R.drawable.dynamic_women);
            sax.setVisibility(View.VISIBLE);
        } else if (dynamicDto.getSex().trim().equals("1")) {
            sax.setBackgroundResource(R.drawable.dynamic_men);
            sax.setVisibility(View.VISIBLE);
        } else {
            sax.setVisibility(View.GONE);
        }

    }

    /*******************************
     * 正文点击：详情、链接、话题
     * *******************************
     */
    private void messageSpanClick(final SubstringTextView message,
                                  final int position, final DynamicInfo dynamicDto) {
        // The callback type tells what kind of span was tapped: 0 opens the post detail, 1 opens
        // the value as a URL in WebViewActivity, 2 opens the topic screen with the value as
        // keyword and an empty id, and any other type is ignored.
        message.setCallback(new SubstringTextView.Callbace() {
            @Override
            public void click(int type, String value) {
                if (type == 0) {
                    Intent intent = new Intent(act,
                            DynamicMainItemMessageActivity.class);
                    intent.putExtra("id", dynamicDto.getId());
                    intent.putExtra("posi", position);
                    if (newsType != -1) {
                        intent.putExtra("tabnum", newsType);
                    }
                    act.startActivityForResult(intent, 3);
                    // Returns so a detail tap does not fall through to the URL or topic branches.
                    return;
                }
                if (type == 1) {
                    Intent it = new Intent(act, WebViewActivity.class);
                    it.putExtra("url", value);
                    act.startActivity(it);
                } else if (type == 2) {
                    Intent it = new Intent(act, DynamicTopicDetialActivity.class);
                    it.putExtra("keyword", value);
                    it.putExtra("id", "");
                    act.startActivity(it);
                }
            }
        });
    }

    /*******************************
     * >>>全部>>>
     * *******************************
     */
    private void alltextClick(final TextView alltext,
                              final TextView messagetext, final DynamicInfo dynamicDto) {
        alltext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is read before it is flipped. For example, when showAll is true, the
                // label becomes "收起" and the limit becomes 1000 lines, then the flag becomes
                // false, which matches what getView shows for false.
                alltext.setText(dynamicDto.isShowAll() ? "收起" : "全部");
                if (dynamicDto.isShowAll()) {
                    messagetext.setMaxLines(1000);
                } else {
                    messagetext.setMaxLines(5);
                }
                dynamicDto.setShowAll(!dynamicDto.isShowAll());
            }
        });
    }

    /*******************************
     * 点赞评论 文字及字号
     * *******************************
     */
    private void setZanReviewTextSize(DynamicInfo dynamicDto, TextView pingluncount, TextView zancount) {
        // A count of "0" shows the word in its place. The equals calls on the size lines mean both
        // counts must be non-null.
        pingluncount.setText("0".equals(dynamicDto.getReviewCount()) ? "评论" : dynamicDto.getReviewCount());
        zancount.setText("0".equals(dynamicDto.getAgreeCount()) ? "赞" : dynamicDto.getAgreeCount());
        // The size is 14 dp for a zero count and 17 dp otherwise; it is converted to pixels with
        // dip2px and then back through px2sp for setTextSize, which takes sp.
        zancount.setTextSize(DisplayUtil.px2sp(act, dynamicDto.getAgreeCount().equals("0") ? DisplayUtil.dip2px(act, 14) : DisplayUtil.dip2px(act, 17)));
        pingluncount.setTextSize(DisplayUtil.px2sp(act, dynamicDto.getReviewCount().equals("0") ? DisplayUtil.dip2px(act, 14) : DisplayUtil.dip2px(act, 17)));
    }

    /*******************************
     * 身份显示
     * *******************************
     */
    private void typeImageSetBg(DynamicInfo dynamicDto, TextView typeimage) {
        // The badge is shown only when checked is "1". User types 1, 2, 3 and 9 each pick a
        // drawable, and any other type falls back to the same drawable as type 2.
        if ("1".equals(dynamicDto.getChecked())) {
            if ("1".equals(dynamicDto.getUserType())) {
                typeimage.setBackgroundResource(R.drawable.dynamic_type_xue);
            } else if ("2".equals(dynamicDto.getUserType())) {
                typeimage.setBackgroundResource(R.drawable.dynamic_type_hu);
            } else if ("3".equals(dynamicDto.getUserType())) {
                typeimage.setBackgroundResource(R.drawable.dynamic_type_yi);
            } else if ("9".equals(dynamicDto.getUserType())) {
                typeimage.setBackgroundResource(R.drawable.dynamic_type_guan);
            } else {
                typeimage.setBackgroundResource(R.drawable.dynamic_type_hu);
            }
            typeimage.setVisibility(View.VISIBLE);
        } else {
            typeimage.setVisibility(View.GONE);
        }
    }

    /*******************************
     * 用户 头像 跳转
     * *******************************
     */
    private void photoClickMethod(View photo, final int position, final DynamicInfo dynamicDto) {
        photo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the post from the list again at tap time. Anonymity "0" opens the author's
                // profile with their user id; any other value opens the post detail, so an
                // anonymous author's profile is never reached from the avatar.
                if (speaks.get(position).getAnonymity()
                        .equals("0")) {
                    Intent it1 = new Intent();
                    it1.setClass(act,
                            DynamicMainPersonDynamicActivity.class);
                    it1.putExtra("uid", speaks.get(position)
                            .getUserId());
                    act.startActivity(it1);
                } else {
                    Intent intent = new Intent(act,
                            DynamicMainItemMessageActivity.class);
                    intent.putExtra("id", dynamicDto.getId());
                    intent.putExtra("posi", position);
                    if (newsType != -1) {
                        intent.putExtra("tabnum", newsType);
                    }
                    act.startActivityForResult(intent, 3);
                }

            }
        });

    }

}
