/*
 * Compound view that inflates a text view and an image grid and binds one forwarded item to them.
 * After construction, setMessage sets the text in collapsed form, fills the grid from the preview
 * array and wires clicks: an image opens a full-screen viewer, and text clicks are routed by type
 * to other screens.
 */
package com.garletor.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.garletor.R;
import com.garletor.activity.DynamicMainItemMessageActivity;
import com.garletor.activity.DynamicTopicDetialActivity;
import com.garletor.activity.WebViewActivity;
import com.garletor.common.adapter.DynamicGridImageAdapter;
import com.garletor.common.view.imagezoom.ImageViewShowActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ForwordView extends LinearLayout {

	SubstringTextView message;
	FixedGridView imagegrid;

	public ForwordView(Context context) {
		super(context);
		init(context);
	}

	public ForwordView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors run this, so the child views exist before setMessage is called; the layout
	 * must supply both ids for the casts to succeed.
	 */
	void init(Context context) {
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.activity_forword_layout, this);
		message = (SubstringTextView) findViewById(R.id.substringtextview);
		imagegrid = (FixedGridView) findViewById(R.id.fixedgridview);
		
	}

	public void setMessage(final Activity context,
			final String id, String text,final String[] photo,final String[] img) {
		message.setSubstringText(text, false);
		
		// The grid shows photo, but a tap sends the viewer img with the tapped position, so that
		// position indexes img.
		imagegrid.setAdapter(new DynamicGridImageAdapter(context, photo));
		// Colour 0 is fully transparent, so pressed items show no selector.
		imagegrid.setSelector(new ColorDrawable(0));
		imagegrid
				.setOnTouchInvalidPositionListener(new FixedGridView.OnTouchInvalidPositionListener() {
					@Override
					public boolean onTouchInvalidPosition(int motionEvent) {
						return false;// 当返回true的时候就会将item的点击功能消掉
					}
				});

		imagegrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,long id) {
				
				List<String> photolist = new ArrayList<String>();
				Collections.addAll(photolist, img);
				Intent it = new Intent(context, ImageViewShowActivity.class);
				// The list is passed as a Serializable extra, so it is copied into an ArrayList
				// first.
				it.putExtra("list", (Serializable)photolist);
				it.putExtra("pos", pos);
				context.startActivity(it);
			}
		});
		message.setCallback(new SubstringTextView.Callbace() {

			@Override
			public void click(int type, String text) {
				// Type 0 opens the item's detail with its id; 1 sends text as a URL; 2 sends it as
				// a topic keyword with an empty id; any other type is ignored.
				if (type == 0) {
					Intent intent = new Intent(context,
							DynamicMainItemMessageActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("isdynamic", true);
					context.startActivity(intent);
				}
				else if (type == 1)
				{
					Intent it = new Intent(context,WebViewActivity.class);
					it.putExtra("url", text);
					context.startActivity(it);
				}
				else if (type == 2)
				{
					Intent it = new Intent(context, DynamicTopicDetialActivity.class);
					it.putExtra("keyword", text);
					it.putExtra("id", "");
					context.startActivity(it);
				}

			}
		});

	}
}
