package com.garletor.fragment;

import android.support.v4.app.Fragment;

/**
 * Base of the pager fragments: isVisible follows the pager's user-visible hint, and lazyLoad is
 * called each time the fragment becomes visible. Subclasses decide there whether to load.
 */
public abstract class BaseFragment extends Fragment {

	protected boolean isVisible;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		isVisible = isVisibleToUser;
		// May run before onCreateView, so lazyLoad must check that its views exist.
		if (isVisible) {
			lazyLoad();
		}
	}

	/**
	 * 懒加载
	 */
	protected abstract void lazyLoad();
}
