/*
 * A row of equal-width toggle tabs, each opening its own view in a drop-down PopupWindow under the
 * row. setValue builds parallel lists of buttons, views and popup wrappers indexed by tab
 * position. At most one popup is open at a time, tracked by mPopupWindow and mSelectPosition, and
 * onDismiss resets every button and that state however the popup closes. Views that implement
 * ViewBaseAction get show and hide calls as their popup opens and closes.
 */
package com.garletor.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ToggleButton;

import com.garletor.R;

import java.util.ArrayList;

/**
 * 一排筛选按钮, 每个按钮在下拉框里打开自己的选择view
 */
public class ExpandTabView extends LinearLayout implements PopupWindow.OnDismissListener {

	/** 标题栏返回键按下时为true, 物理返回键时为false */
	public static boolean isLeftTopBack = false;

	private ArrayList<ToggleButton> mToggleButtons = new ArrayList<ToggleButton>();
	private ArrayList<View> mViews = new ArrayList<View>();
	private ArrayList<FrameLayout> mPopupViews = new ArrayList<FrameLayout>();
	private PopupWindow mPopupWindow;
	/**
	 * -1 while no popup is open.
	 */
	private int mSelectPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setValue(ArrayList<String> titles, ArrayList<View> views) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Each choice view is capped at 60% of screen height, e.g. 1152px on a 1920px-tall screen;
		// the rest of the popup is the dim overlay.
		int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
		// Loops over views, so titles must have at least as many entries. Calling setValue again
		// appends more tabs rather than replacing them.
		for (int i = 0; i < views.size(); i++) {
			// 选择view下面是半透明的遮罩, 点遮罩收起
			FrameLayout popupView = new FrameLayout(getContext());
			popupView.setBackgroundColor(Color.argb(128, 0, 0, 0));
			popupView.addView(views.get(i), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight));
			popupView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onPressBack();
				}
			});
			mViews.add(views.get(i));
			mPopupViews.add(popupView);

			ToggleButton button = (ToggleButton) inflater.inflate(R.layout.toggle_button, this, false);
			addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
			mToggleButtons.add(button);
			setTitle(titles.get(i), i);
			final int position = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
		}
	}

	private void onTabClick(int position) {
		ToggleButton button = mToggleButtons.get(position);
		// The ToggleButton has already flipped its own state when this listener runs, so checked
		// means the user is opening this tab.
		boolean open = button.isChecked();
		if (mPopupWindow != null) {
			// Dismissing the open popup runs onDismiss, which unchecks every button, so the tapped
			// button is re-checked below. Tapping the tab that is already open just closes it.
			mPopupWindow.dismiss();
		}
		if (!open) {
			return;
		}
		button.setChecked(true);
		mSelectPosition = position;
		mPopupWindow = new PopupWindow(mPopupViews.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow.setAnimationStyle(R.style.PopupWindowAnimation);
		mPopupWindow.setOnDismissListener(this);
		// The popup is anchored under this view and fills the rest of the screen, so the dim
		// wrapper covers the content below the tabs.
		mPopupWindow.showAsDropDown(this);
		if (mViews.get(position) instanceof ViewBaseAction) {
			((ViewBaseAction) mViews.get(position)).show();
		}
	}

	@Override
	public void onDismiss() {
		for (ToggleButton button : mToggleButtons) {
			button.setChecked(false);
		}
		// Hides the view of the tab that was open before the position is cleared.
		if (mSelectPosition >= 0 && mViews.get(mSelectPosition) instanceof ViewBaseAction) {
			((ViewBaseAction) mViews.get(mSelectPosition)).hide();
		}
		mPopupWindow = null;
		mSelectPosition = -1;
	}

	public void setTitle(String title, int position) {
		ToggleButton button = mToggleButtons.get(position);
		// The same text is used for on and off, so toggling never changes the label.
		button.setTextOn(title);
		button.setTextOff(title);
		button.setText(title);
	}

	public String getTitle(int position) {
		return mToggleButtons.get(position).getText().toString();
	}

	/**
	 * 收起打开的下拉框
	 * 
	 * @return true 表示收起了下拉框, 这次返回到此为止; 标题栏返回键收起后返回false, 接着退出
	 */
	public boolean onPressBack() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
			// Consumes the press only for the hardware back key. After the title-bar back closes
			// the popup, it returns false so the caller goes on to exit.
			return !isLeftTopBack;
		}
		return false;
	}
}
