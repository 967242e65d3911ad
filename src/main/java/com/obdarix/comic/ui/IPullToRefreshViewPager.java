/*
 * Declares what callers need from a pull-to-refresh pager: visibility, refresh mode, finishing a
 * refresh, reaching the inner pager, and one listener that receives pulls from both ends.
 */
package com.obdarix.comic.ui;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public interface IPullToRefreshViewPager {

	public abstract void setVisibility(int visibility);

	public abstract IViewPager getRefreshableView();

	public abstract void onRefreshComplete();

	public abstract void setMode(PullToRefreshBase.Mode mode);

	public abstract void setRefreshListener(RefreshListener refreshListener);

	public interface RefreshListener {

		public abstract void onPullDownToRefresh();

		public abstract void onPullUpToRefresh();

	}

}
