package com.garletor.common.view.pulltorefresh.internal;

import android.view.View;

/**
 * Lets the pull-to-refresh wrapper put an empty view straight on the inner view, apart from its
 * public setEmptyView.
 */
public interface EmptyViewMethodAccessor {

	/**
	 * Sets the empty view directly on the Refreshable View.
	 */
	public void setEmptyViewInternal(View emptyView);

	/**
	 * Sets the empty view to be shown when the Refreshable View has no content.
	 */
	public void setEmptyView(View emptyView);

}
