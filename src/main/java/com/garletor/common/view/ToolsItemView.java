/*
 * Compound item view: either constructor inflates incold_work_item into itself and looks up its
 * ImageView and TextView once. setMessage then fills both with a label and a drawable resource id.
 */
package com.garletor.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.R;

public class ToolsItemView extends LinearLayout{
    ImageView iv;
    TextView tv;
    public ToolsItemView(Context context) {
        super(context);
        init(context);
    }

    public ToolsItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.incold_work_item, this);
        iv = (ImageView)findViewById(R.id.iv);
        tv = (TextView)findViewById(R.id.tv);

    }
    /**
     * Relies on init having resolved tv and iv, which both constructors do before returning.
     */
    public void setMessage(String text ,int res){
        tv.setText(text);
        iv.setImageResource(res);
    }
}
