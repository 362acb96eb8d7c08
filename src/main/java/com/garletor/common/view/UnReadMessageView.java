/*
 * Unread-message badge: both constructors store the context and inflate
 * activity_dynamic_unread_layout, caching the count TextView and the avatar ImageView. setMessage
 * loads the avatar through GildeImageLoader with the stored context and writes the count text.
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

public class UnReadMessageView extends LinearLayout{
    Context mContext;
    TextView noreadnum;
    ImageView lastphoto;
    public UnReadMessageView(Context context) {
        super(context);
        mContext =context;
        init(context);
    }

    public UnReadMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext =context;
        init(context);
    }

    void init(Context context){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.activity_dynamic_unread_layout, this);
        noreadnum = (TextView)findViewById(R.id.unread_msg_number);
        lastphoto = (ImageView)findViewById(R.id.lastphoto);
    }
    public void setMessage(int count ,String photo){
        GildeImageLoader.loadUserImage(mContext,lastphoto,photo);
        // Caps the badge text: 100 or more shows "99+", 99 shows "99", and zero or negative counts
        // are printed as they are.
        if (count >99){
            noreadnum.setText("99+");
        }else{
            noreadnum.setText(count+"");
        }
    }
}
