/*
 * Shows up to thirteen avatar images for a list of like entries, in one or two rows, plus a
 * total-count label when the list is longer than thirteen. Every constructor ends in initView,
 * which inflates the layout and gathers the thirteen image views, in order, into mImages.
 * setResources then stores the list, picks which rows and whether the label are visible, and calls
 * setImages to load the icons. Tapping an avatar maps its view id back to a list index and opens
 * the user info screen for that entry's user id, reading the list last passed to setResources.
 */
package com.garletor.common.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garletor.R;
import com.garletor.activity.DynamicMainUserInfoActivity;
import com.garletor.common.util.GildeImageLoader;
import com.garletor.entity.DynamicAgreeInfo;

import java.util.ArrayList;
import java.util.List;

public class ZanImagesView extends LinearLayout implements View.OnClickListener{
	private LinearLayout mLlFirst;
	private LinearLayout mLlSecond;
	private List<DynamicAgreeInfo> agrees;
	private ImageView iv1,iv2,iv3,iv4,iv5,iv6,iv7,iv8,iv9,iv10,iv11,iv12,iv13;

	/**
	 * The thirteen image views in slot order: slot i shows agrees.get(i), and onClick relies on
	 * the same order to turn a view id back into an index.
	 */
	private List<ImageView> mImages;
	private TextView mTvCount;
	private Context mContext;
	
	public ZanImagesView(Context context) {
		this(context, null);
		this.mContext = context;
	}

	public ZanImagesView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
	}

	public ZanImagesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}
	
	private void initView() {
		LinearLayout view = (LinearLayout) View.inflate(getContext(), R.layout.layout_zans,null);
		addView(view);
		this.mLlFirst = (LinearLayout) view.findViewById(R.id.ll_first);
		this.mLlSecond = (LinearLayout) view.findViewById(R.id.ll_second);
		iv1 = (ImageView) view.findViewById(R.id.iv1);
		iv2 = (ImageView) view.findViewById(R.id.iv2);
		iv3 = (ImageView) view.findViewById(R.id.iv3);
		iv4 = (ImageView) view.findViewById(R.id.iv4);
		iv5 = (ImageView) view.findViewById(R.id.iv5);
		iv6 = (ImageView) view.findViewById(R.id.iv6);
		iv7 = (ImageView) view.findViewById(R.id.iv7);
		iv8 = (ImageView) view.findViewById(R.id.iv8);
		iv9 = (ImageView) view.findViewById(R.id.iv9);
		iv10 = (ImageView) view.findViewById(R.id.iv10);
		iv11 = (ImageView) view.findViewById(R.id.iv11);
		iv12 = (ImageView) view.findViewById(R.id.iv12);
		iv13 = (ImageView) view.findViewById(R.id.iv13);

		mImages = new ArrayList<ImageView>();
		mImages.add(iv1);
		mImages.add(iv2);
		mImages.add(iv3);
		mImages.add(iv4);
		mImages.add(iv5);
		mImages.add(iv6);
		mImages.add(iv7);
		mImages.add(iv8);
		mImages.add(iv9);
		mImages.add(iv10);
		mImages.add(iv11);
		mImages.add(iv12);
		mImages.add(iv13);
		// This is looked up on this view rather than on the inflated child, and it still finds
		// tv_count because the child was already added above.
		this.mTvCount = (TextView) findViewById(R.id.tv_count);
	}
	
	public void setResources(List<DynamicAgreeInfo> agrees) {
		this.agrees = agrees;
		// Row choice: a null list shows neither row, up to eight entries show the first row only,
		// and nine or more show both. For example, five entries hide the second row, while twenty
		// show both.
		if(this.agrees != null && agrees.size()<=8) {
			mLlFirst.setVisibility(View.VISIBLE);
			mLlSecond.setVisibility(View.GONE);
		} else if(this.agrees != null && agrees.size()>8) {
			mLlFirst.setVisibility(View.VISIBLE);
			mLlSecond.setVisibility(View.VISIBLE);
		} else {
			mLlFirst.setVisibility(View.GONE);
			mLlSecond.setVisibility(View.GONE);
		}
		// For a null list the images are not touched, so they keep whatever the previous call set.
		if(agrees != null) setImages();
		// The label appears only beyond thirteen entries, which is the number of slots; for 20
		// entries it shows the total of 20. INVISIBLE rather than GONE keeps its space in the
		// layout.
		if(agrees != null && agrees.size()>13) {
			mTvCount.setVisibility(View.VISIBLE);
			mTvCount.setText("等"+agrees.size()+"位赞了");
		} else {
			mTvCount.setVisibility(View.INVISIBLE);
		}
	}
	
	private void setImages() {
		// Fills slots 0 to min(size, 13) - 1, making each one visible, registering this view as
		// its click handler and loading that entry's user icon.
		for(int i = 0;i<agrees.size() && i<13;i++) {
			mImages.get(i).setVisibility(View.VISIBLE);
			mImages.get(i).setOnClickListener(this);
			GildeImageLoader.loadUserImage(mContext, mImages.get(i), agrees.get(i).getUserIcon());
		}
		// Hides the slots left over; for five entries that is slots 5 to 12. With thirteen or more
		// entries this loop does not run.
		for(int j = agrees.size();j<13;j++) {
			mImages.get(j).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// The value stays -1 for an id that matches no slot, and the range check below then skips
		// it.
		int position = -1;
		switch (v.getId()) {
		case R.id.iv1:
			position = 0;
			break;
		case R.id.iv2:
			position = 1;
			break;
		case R.id.iv3:
			position = 2;
			break;
		case R.id.iv4:
			position = 3;
			break;
		case R.id.iv5:
			position = 4;
			break;
		case R.id.iv6:
			position = 5;
			break;
		case R.id.iv7:
			position = 6;
			break;
		case R.id.iv8:
			position = 7;
			break;
		case R.id.iv9:
			position = 8;
			break;
		case R.id.iv10:
			position = 9;
			break;
		case R.id.iv11:
			position = 10;
			break;
		case R.id.iv12:
			position = 11;
			break;
		case R.id.iv13:
			position = 12;
			break;

		}
		// A profile opens only for an index inside the current list whose entry has a non-empty
		// user id; otherwise the click does nothing.
		if(position<agrees.size() && position>= 0) {
			String userid = agrees.get(position).getUserId();
			if(!TextUtils.isEmpty(userid)) {
				Intent it = new Intent(getContext(),DynamicMainUserInfoActivity.class);
				// NEW_TASK lets startActivity work when the view's context is not an Activity; the
				// user id travels under the extra key "id".
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				it.putExtra("id", userid);
				getContext().startActivity(it);
			}
		}
		
	}

	
}
