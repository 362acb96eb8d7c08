/*
 * setViewPager registers the indicator as the pager's page listener and builds one equal-weight
 * TextView tab per page in mTabLayout. Selection flows through setCurrentItem from a tab tap, a
 * page swipe or a rebuild: it moves the pager, recolours the tabs, scrolls the chosen tab to the
 * centre and tells the SelectListener. dispatchDraw then draws the underline under the tab at
 * mSelectedTabIndex, and page events are forwarded to the listener set with
 * setOnPageChangeListener.
 */
package com.garletor.common.view.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 横向可滚动的页签, 标题取自ViewPager适配器的getPageTitle, 选中的页签文字变色并有下划线。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	public interface SelectListener {
		public void select(int pos);
	}

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	/**
	 * Outer listener; the indicator itself stays the pager's listener and passes each event on.
	 */
	private ViewPager.OnPageChangeListener mListener;
	private SelectListener mSelectListener;
	public int mSelectedTabIndex;
	private int mNormalColor = Color.GRAY;
	private int mSelectedColor = Color.BLACK;
	private final Paint mLinePaint = new Paint();
	private final int mLineHeight;

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		// Underline height, 2dp in pixels.
		mLineHeight = (int) (2 * getResources().getDisplayMetrics().density);
		mLinePaint.setColor(mSelectedColor);
	}

	/**
	 * @param normalColorRes 未选中页签的文字颜色
	 * @param selectedColorRes 选中页签的文字和下划线颜色
	 */
	public void setTabPageIndicatorColor(int normalColorRes, int selectedColorRes) {
		// Both arguments are color resource ids, resolved here to color values.
		mNormalColor = getResources().getColor(normalColorRes);
		mSelectedColor = getResources().getColor(selectedColorRes);
		mLinePaint.setColor(mSelectedColor);
		updateTabs();
	}

	public void setSelectListener(SelectListener listener) {
		mSelectListener = listener;
	}

	@Override
	public void setViewPager(ViewPager view) {
		// The same pager again is ignored so the indicator is not registered twice.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.removeOnPageChangeListener(this);
		}
		mViewPager = view;
		view.addOnPageChangeListener(this);
		// A pager with no adapter yields no tabs; the tabs reflect the adapter present at this
		// moment.
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		// Needs setViewPager first, since the pager is read here; all tabs are rebuilt from
		// scratch.
		mTabLayout.removeAllViews();
		PagerAdapter adapter = mViewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext());
			tab.setText(title == null ? "" : title);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, 0, padding, 0);
			final int index = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentItem(index);
				}
			});
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Keeps the selection in range when pages are fewer: index 5 with 3 pages becomes 2.
		if (count > 0 && mSelectedTabIndex >= count) {
			mSelectedTabIndex = count - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		mSelectedTabIndex = item;
		// If the page changes, the pager calls onPageSelected, which re-enters this method with
		// the same index; that inner call ends the chain because the pager is already on that
		// page.
		mViewPager.setCurrentItem(item);
		updateTabs();
		// An index with no tab skips the scroll.
		final View tab = mTabLayout.getChildAt(item);
		if (tab != null) {
			// 把选中的页签滚到中间
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab: left 300 and width 100 in a view 400 wide scrolls to 150.
					// Posted so the tab's position is read after layout.
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
		if (mSelectListener != null) {
			mSelectListener.select(item);
		}
	}

	private void updateTabs() {
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			TextView tab = (TextView) mTabLayout.getChildAt(i);
			tab.setSelected(i == mSelectedTabIndex);
			tab.setTextColor(i == mSelectedTabIndex ? mSelectedColor : mNormalColor);
		}
		// Redraws so dispatchDraw moves the underline.
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View tab = mTabLayout.getChildAt(mSelectedTabIndex);
		if (tab != null) {
			// Drawn after the children so it lies on top, along the bottom mLineHeight pixels and
			// spanning the selected tab.
			canvas.drawRect(tab.getLeft(), getHeight() - mLineHeight, tab.getRight(), getHeight(), mLinePaint);
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}
}
