/*
 * Builds Umeng ShareContent payloads (target URL, title, text and image) and shows them in a
 * MyPopupWindow anchored at the bottom centre of the activity's content view. Each entry point
 * first sets the static Config.OpenEditor flag to false, then fills the content, and only then
 * creates and shows the popup. The dynamic/topic variant can replace the passed fields with data
 * from a DynamicInfo for forwarded or link-type posts. An empty image string falls back to the
 * bundled icon_share drawable.
 */
package com.garletor.common.util;

import android.graphics.BitmapFactory;
import android.view.Gravity;
import android.view.View;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.media.UMImage;
import com.garletor.AppConfig;
import com.garletor.R;
import com.garletor.activity.BaseActivity;
import com.garletor.common.view.MyPopupWindow;
import com.garletor.entity.DynamicInfo;
import com.garletor.entity.TopicItemInfo;

/**
 * 工具描述: 分享工具类
 */
public class ShareUtil {

    /**
     * 动态或话题的分享
     *
     * @param mContext
     * @param isdynamic
     * @param path
     */
    public static void shareUrl(BaseActivity mContext, boolean isdynamic, String activityInfos_activity_id, String dynamic_content, String path, String topic, Object object) {
        // object must be a DynamicInfo when isdynamic is true and a TopicItemInfo otherwise, or
        // the cast throws ClassCastException; a null object is allowed and skips the dto-based
        // overrides.
        DynamicInfo dto = null;
        TopicItemInfo info = null;
        if (isdynamic) {
            dto = (DynamicInfo) object;
        } else {
            info = (TopicItemInfo) object;
        }

        Config.OpenEditor = false;
        ShareContent contentweixin = new ShareContent();
        if (dto != null) {
            // Type 1 replaces the passed title, text, id and image with those of the forwarded
            // post; it takes the first preview image, or an empty path, which selects the default
            // icon, if there are none.
            if (dto.getType().equals("1")) {
                topic = dto.getForward().getContent();
                dynamic_content = dto.getForward().getContent();
                activityInfos_activity_id = dto.getForward().getPost_id();
                String[] imgpreview = dto.getForward().getImgPreview();
                if (imgpreview != null && imgpreview.length > 0) {
                    path = imgpreview[0];
                } else {
                    path = "";
                }
            }
            // Type 2 shares the embedded link directly, with its own title, image and URL. Every
            // other type, including 1, links to a page built from the possibly replaced id.
            if (dto.getType().equals("2")) {
                topic = dto.getShare().getTitle();
                dynamic_content = dto.getShare().getTitle();
                path = dto.getShare().getImg();
                contentweixin.mTargetUrl = dto.getShare().getUrl();
            } else {
                // dto is non-null only when isdynamic is true, so this branch always builds the
                // Dynamic/share URL.
                contentweixin.mTargetUrl = AppConfig.getSharePath() + (isdynamic ? "/?s=Dynamic/share&id=" : "/?s=Dynamic/find&id=") + activityInfos_activity_id;
            }
        } else {
            contentweixin.mTargetUrl = AppConfig.getSharePath() + (isdynamic ? "/?s=Dynamic/share&id=" : "/?s=Dynamic/find&id=") + activityInfos_activity_id;
        }


        // Title is cut to 18 characters and text to 48, e.g. a 30-character topic keeps its first
        // 18; topic and dynamic_content must be non-null here.
        contentweixin.mTitle = topic.length() > 18 ? topic.substring(0, 18) : topic;
        contentweixin.mText = dynamic_content.length() > 48 ? dynamic_content.substring(0, 48) : dynamic_content;

        UMImage localImage;
        // path must be non-null; an empty path uses the icon_share drawable decoded from
        // resources, otherwise UMImage is built from the given string.
        if (path.equals(""))
            localImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_share));
        else {
            localImage = new UMImage(mContext, path);
        }

        contentweixin.mMedia = localImage;
        // Both dto and info go to the popup, and at most one of them is non-null.
        MyPopupWindow mp = new MyPopupWindow(mContext, contentweixin, isdynamic);
        mp.setDto(dto);
        mp.setInfo(info);
        // Anchored to the android.R.id.content view at bottom centre with no offset.
        mp.showAtLocation((View) mContext.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 链接的分享
     *
     * @param mContext
     * @param path
     */
    public static void shareUrl(BaseActivity mContext, String path, String topic, String content, String img) {
        Config.OpenEditor = false;
        ShareContent contentweixin = new ShareContent();
        contentweixin.mTargetUrl = path;
        contentweixin.mTitle = topic.length() > 18 ? topic.substring(0, 18) : topic;
        // Empty content falls back to the already trimmed title; otherwise content is cut to 48
        // characters.
        contentweixin.mText = content.equals("") ? contentweixin.mTitle : (content.length() > 48 ? content.substring(0, 48) : content);

        UMImage localImage;
        if (img.equals(""))
            localImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_share));
        else {
            localImage = new UMImage(mContext, img);
        }

        contentweixin.mMedia = localImage;
        MyPopupWindow mp = new MyPopupWindow(mContext, contentweixin, false);
        // Called for the link and study popups, but not for the dynamic/topic popup.
        mp.goneYXH();
        mp.showAtLocation((View) mContext.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Same as the link share, except that title and text are not trimmed and the popup is marked
     * with setIsStudy(true).
     */
    public static void shareStudyUrl(BaseActivity mContext, String path, String topic, String content, String img) {
        Config.OpenEditor = false;
        ShareContent contentweixin = new ShareContent();
        contentweixin.mTargetUrl = path;
        contentweixin.mTitle = topic;
        contentweixin.mText = content.equals("") ? topic : content;

        UMImage localImage;
        if (img.equals(""))
            localImage = new UMImage(mContext, BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_share));
        else {
            localImage = new UMImage(mContext, img);
        }

        contentweixin.mMedia = localImage;
        MyPopupWindow mp = new MyPopupWindow(mContext, contentweixin, false);
        mp.goneYXH();
        mp.setIsStudy(true);
        mp.showAtLocation((View) mContext.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 文字的分享
     *
     * @param mContext
     * @param content
     */
    public static void shareText(BaseActivity mContext, String content) {
        // Text-only share with no URL, title or image, shown through the two-argument
        // MyPopupWindow constructor.
        Config.OpenEditor = false;
        ShareContent contentweixin = new ShareContent();
        contentweixin.mText = content;
        MyPopupWindow mp = new MyPopupWindow(mContext, contentweixin);

        mp.showAtLocation((View) mContext.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
}
