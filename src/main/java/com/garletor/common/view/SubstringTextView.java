/*
 * Renders a string as a chain of clickable spans. A loop finds the first match of the combined
 * pattern in the remaining text, appends the plain prefix and the match as separate spans, then
 * continues on the rest. Each match is classified again as URL, topic or mention to choose its
 * shown text and type code. Every span, plain text included, reports its type and text to the
 * single registered callback when tapped. The flag setters rebuild the combined pattern, so they
 * affect only text set afterwards.
 */
package com.garletor.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.CustomLinkMovementMethod;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TextView为字符串中的可识别超链接特色文本添加监听器、监听特色文本点击事件、回调特色文本
 */
public class SubstringTextView extends TextView {
    int maxLines = 5;//textview最大展示行数
    public boolean isNeedMention = false;//是否需要识别@
    public boolean isNeedTopic = true;//是否需要识别##话题
    public String urlSite = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
    //匹配URL的正则表达式
    public String topicSite = "#(\\w+?)#";//匹配话题
    public String mentionSite = "@(\\w+?)(?=\\W|$)(.)";//匹配@
    /**
     * Built from the initial flags, so it matches URLs or #topics# until a setter rebuilds it.
     */
    public String PiPeiguize = urlSite + (isNeedTopic ? "|" + topicSite : "") + (isNeedMention ? "|" + mentionSite : "");//匹配的正则组合
    public boolean isneedshowall = false;
    public String substringText = "";
    public int viewwidth = 0;

    public void setisNeedMention(boolean isNeedMention) {
        this.isNeedMention = isNeedMention;
        PiPeiguize = urlSite + (this.isNeedTopic ? "|" + topicSite : "") + (this.isNeedMention ? "|" + mentionSite : "");
    }

    public void setisNeedTopic(boolean isNeedTopic) {
        this.isNeedTopic = isNeedTopic;
        PiPeiguize = urlSite + (this.isNeedTopic ? "|" + topicSite : "") + (this.isNeedMention ? "|" + mentionSite : "");
    }

    public void setviewwidth(int viewwidth) {
        this.viewwidth = viewwidth;
    }

    Context context;


    public SubstringTextView(Context context) {
        super(context);
        this.context = context;
    }

    public SubstringTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Rounds dp to pixels by adding 0.5 before truncating: at density 1.5, 15dp gives 22.5 + 0.5 =
     * 23 px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setViewMaxLines(int lines) {
        maxLines = lines;
    }

    /**
     * Clears the view first so repeated calls replace the content; isneedshowall is passed as
     * false, so no toggle label is added.
     */
    public void setSubstringText(final String text, boolean isShowAll) {
        setText("");
        appendSubstrText(text, false, isShowAll);
    }

    /**
     * Appends after existing content. Example: "hi #tag# ok" gives "hi " as type 0 and "#tag#" as
     * type 2, then finds no further match, so " ok" is appended as type 0.
     */
    public void appendSubstrText(String text, boolean isneedshowall, boolean isshowall) {
        this.isneedshowall = isneedshowall;
        boolean runOK = false;
        while (!runOK) {
            String pipei = getCompleteUrl(text, PiPeiguize);
            if (!pipei.equals("-1")) {
                // The prefix ends at the first occurrence of the matched text in the remaining
                // string.
                int index = text.indexOf(pipei);
                String noKey = text.substring(0, index);
                String below = text.substring(index + pipei.length(), text.length());
                if (noKey.length() != 0) {
                    this.append(setSpannableString(noKey, noKey, Color.rgb(55, 55, 55), 0));
                }
                appendPipei(pipei);
                text = below;
            } else {
                runOK = true;
                this.append(setSpannableString(text, text, Color.rgb(55, 55, 55), 0));
            }
        }

        // Adds a type-4 toggle label after the content: the full-text label when isshowall is
        // true, otherwise the collapse label.
        if (isneedshowall) {
            String s;
            if (isshowall) {
                s = "查看全文";
            } else {
                s = "收起";
            }
            this.append(setSpannableString(s, s, getResources().getColor(R.color.sub_color), 4));//代表查看全文标记位
        }

        // A transparent highlight avoids a colored block over a tapped span; the movement method
        // lets the ClickableSpans receive taps.
        setHighlightColor(Color.TRANSPARENT);
        setMovementMethod(CustomLinkMovementMethod.getInstance());
    }


    /**
     * Compiles the pattern on each call and matches case-insensitively; returns the first match,
     * or the string "-1" that callers test for no match.
     */
    public String getCompleteUrl(String text, String pipei) {
        Pattern p = Pattern.compile(pipei, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(text);
        boolean isfind = matcher.find();
        return isfind ? matcher.group() : "-1";
    }

    /**
     * Tests URL first, then topic, then mention, so text fitting the URL pattern is always type 1;
     * a URL is shown as a fixed link label while the callback still gets the full URL.
     */
    public void appendPipei(String pipei) {
        if (!getCompleteUrl(pipei, urlSite).equals("-1")) {
            this.append(setSpannableString("网页链接", pipei, getResources().getColor(R.color.sub_color), 1));
        } else if (isNeedTopic && !getCompleteUrl(pipei, topicSite).equals("-1")) {
            this.append(setSpannableString(pipei, pipei, getResources().getColor(R.color.sub_color), 2));
        } else if (isNeedMention && !getCompleteUrl(pipei, mentionSite).equals("-1")) {
            this.append(setSpannableString(pipei, pipei, getResources().getColor(R.color.sub_color), 3));
        }
    }
    /**
     * The span covers all of showText and draws it with no underline; a click sends type and
     * linkText, not showText, to the callback if one is set.
     */
    public SpannableString setSpannableString(String showText, final String linkText, final int color, final int type) {
        SpannableString spanString = new SpannableString(showText);
        ClickableSpan weblink = new ClickableSpan() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                if (callback != null) {
                    callback.click(type, linkText);
                }
            }
        };
        // EXCLUSIVE_EXCLUSIVE keeps text appended next to this span out of it.
        spanString.setSpan(weblink, 0, showText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }

    /**
     * 设置链接点击回调
     */
    public void setCallback(Callbace callback) {
        this.callback = callback;
    }

    /**
     * Only one callback is held; setCallback replaces it, and null turns click reporting off.
     */
    private Callbace callback;

    public interface Callbace {
        /**
         * 链接点击回调事件
         *
         * @param type      链接类型，0.普通文本 1.网页链接  2.话题链接  3.@语句 4.查看全文
         * @param linkText  如果是类型1，回调链接完整url，
         *                  其他类型回调匹配到的文本内容
         */
        void click(int type, String linkText);
    }
}
