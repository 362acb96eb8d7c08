/*
 * Compact link card: either constructor saves the context and inflates activity_weixinurl_layout,
 * caching a title TextView and an ImageView. setMessage shows the title and has GildeImageLoader
 * load the url as a small rounded image using the saved context.
 */
package com.garletor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.common.util.GildeImageLoader;

public class WeiXinUrlViewLayout extends LinearLayout{
    Context context;
    TextView text;
    ImageView photo;
    public WeiXinUrlViewLayout(Context context) {
        super(context);
        this.context =context;
        init(context);
    }

    public WeiXinUrlViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context =context;
        init(context);
    }

    void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_weixinurl_layout, this);
        text = (TextView)findViewById(R.id.text);
        photo = (ImageView) findViewById(R.id.photo);
    }
    /**
     * Relies on text and photo having been resolved in init, which both constructors call before
     * returning.
     */
    public void setMessage(String title ,String url){
        text.setText(title);
        GildeImageLoader.loadSmallRoundImage(context,photo,url);
    }
}
