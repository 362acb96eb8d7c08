/*
 * Turns a plain string into clickable spans in a TextView: web addresses, #topic# tags and, when
 * enabled, @mentions are styled and routed to one callback, and the text around them is clickable
 * too. setSubstringText waits for the first layout pass to learn how many lines the text needs,
 * cuts it to the view's maxLines if it overflows, and passes the result to appendSubstrText.
 * appendSubstrText repeatedly finds the first match through getCompleteUrl, appends the text
 * before it, lets appendPipei style the match and carries on with the rest. Every click reports an
 * integer type and a string to the registered Callbacek.
 */
package com.garletor.common.util;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubTextUtil {
    /**
     * While null, all spans still render but clicks do nothing.
     */
    private Callbacek callback;

    public boolean isNeedMention = false;
    public boolean isNeedTopic = true;
    public String urlSite = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})"
            + "|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
    public String topicSite = "#(\\w+?)#";
    public String mentionSite = "@(\\w+?)(?=\\W|$)(.)";

    /**
     * Built once during field initialisation from the flag values above, so with the defaults it
     * matches URLs or topics but not mentions. Assigning isNeedTopic or isNeedMention later
     * changes appendPipei's checks but not this pattern.
     */
    public String PiPeiguize = urlSite + (isNeedTopic ? "|" + topicSite : "") + (isNeedMention ? "|" + mentionSite : "");

    /**
     * The raw text is shown first so the view can lay it out; styling is applied only inside the
     * layout callback. If getLayout() is still null there, the plain text stays.
     */
    public void setSubstringText(final TextView tv, final String text, final boolean isShowAll) {
        tv.setText(text);
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= 16) {
                    // The listener removes itself on its first call, so the truncation and
                    // re-append run once rather than on each layout pass that the new text
                    // triggers.
                    tv.getViewTreeObserver().removeOnGlobalLayoutListener(this);}
                else {tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);}

                Layout lay = tv.getLayout();
                if (lay != null)
                {
                    if (lay.getLineCount()>tv.getMaxLines())
                    {
                        // linestartindex holds the end offset of the last visible line and
                        // lineendindex its start. If that line has more than 7 characters, the cut
                        // moves 7 back from its end, where "..." and the toggle then follow; a
                        // last line spanning 40..60 gives subcount 53, one spanning 40..45 keeps
                        // 45.
                        int linestartindex = lay.getLineEnd(tv.getMaxLines() - 1);
                        int lineendindex = lay.getLineStart(tv.getMaxLines() - 1);
                        int subcount = 0;
                        if (linestartindex - lineendindex > 7) {
                            subcount = linestartindex - 7;
                        } else {
                            subcount = linestartindex;
                        }
                        if (text.length()>subcount) {appendSubstrText(tv,text.subSequence(0, subcount)+"...",true,isShowAll);}
                        else {appendSubstrText(tv, text,true,isShowAll);}
                    }
                    else {
                        // Text that fits gets no toggle.
                        appendSubstrText(tv, text,false,false);}
                }
            }
        });

    }

    /**
     * Clears the view and appends pieces in order: prefix, match, prefix, match and so on, then
     * the remainder and optionally the toggle. Each non-matching piece is a dark grey,
     * non-underlined span reporting type 0 with an empty string.
     */
    public void appendSubstrText(final TextView tv, final String text , boolean isneedshowall,boolean isshowall) {
        tv.setText("");
//		通过正则表达式给文本添加对应的样式
        boolean runOK = false;
        String text_temp = text;
        while(!runOK){
            String pipei = getCompleteUrl(text_temp,PiPeiguize);
            if (!pipei.equals("-1")) {
                // 匹配到的文本按字面拆分，只拆第一处
                String infos[] = text_temp.split(Pattern.quote(pipei), 2);
                if (infos.length != 0) {
                    SpannableString spanString = new SpannableString(infos[0]);
                    spanString.setSpan(new ClickableSpan() {
                        @Override
                        public void updateDrawState(TextPaint ds) {
                            super.updateDrawState(ds);
                            ds.setColor(Color.rgb(55, 55, 55));
                            ds.setUnderlineText(false);
                        }
                        @Override
                        public void onClick(View widget) {
                            if (callback != null) {
                                callback.click(0, "");
                            }
                        }
                    }, 0, infos[0].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tv.append(spanString);
                }
                appendPipei(tv,pipei);
                text_temp = "";
                for (int i = 1; i < infos.length; i++) {
                    text_temp += infos[i] ;
                }
            }else{
                // No match remains, so the leftover text, possibly empty, becomes the final type-0
                // span and the loop ends.
                runOK = true;
                SpannableString spanString = new SpannableString(text_temp);
                spanString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(Color.rgb(55, 55, 55));
                        ds.setUnderlineText(false);
                    }
                    @Override
                    public void onClick(View widget) {
                        if (callback != null) {
                            callback.click(0, "");
                        }
                    }
                }, 0, text_temp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.append(spanString);
            }
        }
        if (isneedshowall){
            // The label is two characters, matching the fixed span end of 2; it reports type 4.
            SpannableString spanString = new SpannableString(isshowall ? "全文" : "收起");
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                }
                @Override
                public void onClick(View widget) {
                    if (callback != null) { callback.click(4, ""); }
                }
            }, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(spanString);
        }
        // LinkMovementMethod is what delivers taps to the ClickableSpans; the transparent
        // highlight hides the tint a pressed span would get.
        tv.setHighlightColor(Color.TRANSPARENT);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Compiles the pattern on each call and matches case-insensitively; returns the first match,
     * or the string "-1" when there is none, which callers test for.
     */
    public String getCompleteUrl(String content, String PiPeiguize) {
        Pattern p = Pattern.compile(PiPeiguize, Pattern.CASE_INSENSITIVE);
        Matcher matcher = p.matcher(content);
        boolean isfind = matcher.find();
        return isfind ? matcher.group() : "-1";
    }

    /**
     * Re-tests the match against the single patterns in the order URL, topic, mention, so a URL
     * check wins first. A URL is shown as the four-character label "网络链接" while the callback gets
     * the real address; topics and mentions are shown as matched. A match that fits none of the
     * enabled checks appends nothing.
     */
    public void appendPipei(TextView tv,final String pipei) {
        if (!getCompleteUrl(pipei, urlSite).equals("-1")) {

            SpannableString spanString = new SpannableString("网络链接");
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }
                @Override
                public void onClick(View widget) {
                    if (callback != null) { callback.click(1, pipei); }
                }
            }, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(spanString);

        }
        else if (isNeedTopic && !getCompleteUrl(pipei, topicSite).equals("-1")) {
            // 用什么判断话题些很关键
            SpannableString spanString = new SpannableString(pipei);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.click(2, pipei);
                    }
                }
            }, 0, pipei.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(spanString);
        }
        else if (isNeedMention && !getCompleteUrl(pipei, mentionSite).equals("-1")) {
            SpannableString spanString = new SpannableString(pipei);
            spanString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.BLUE);
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.click(3, pipei);
                    }
                }
            }, 0, pipei.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(spanString);
        }
    }

    /**
     * Spans read this field at click time, so spans built before the call also report to the new
     * callback.
     */
    public void setCallback(Callbacek callback) {
        this.callback = callback;
    }

    /**
     * type is 0 for surrounding text, 1 for a URL, 2 for a topic, 3 for a mention and 4 for the
     * toggle; text is empty for 0 and 4.
     */
    public interface Callbacek {
        public void click(int type, String text);

    }
}
