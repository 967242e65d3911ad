/*
 * Hosts the vertical image pager inside the pull-to-refresh base and decides when a pull may
 * begin. A pull from the top is allowed only on the first page when its image cannot scroll
 * further up. A pull from the bottom is allowed only on the last page when its image cannot scroll
 * further down. Otherwise touches stay with the pager and the image. Refresh events are forwarded
 * to the app's RefreshListener.
 */
package com.obdarix.comic.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import com.obdarix.comic.fragments.ImageViewerFallbackFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ht.comic.reader.R;

public class PullToRefreshVerticalViewPager extends
		PullToRefreshBase<VerticalImageViewTouchViewPager> implements IPullToRefreshViewPager {

	public PullToRefreshVerticalViewPager(Context context) {
		super(context);
	}

	public PullToRefreshVerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	public void setRefreshListener(final IPullToRefreshViewPager.RefreshListener refreshListener) {
		this.setOnRefreshListener(new OnRefreshListener2<VerticalImageViewTouchViewPager>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<VerticalImageViewTouchViewPager> refreshView) {
				// A null listener is accepted; both pulls are then ignored.
				if (refreshListener != null)
					refreshListener.onPullDownToRefresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<VerticalImageViewTouchViewPager> refreshView) {
				if (refreshListener != null)
					refreshListener.onPullUpToRefresh();
			}
		});
	}

	@Override
	protected VerticalImageViewTouchViewPager createRefreshableView(Context context, AttributeSet attrs) {
		VerticalImageViewTouchViewPager pager = new VerticalImageViewTouchViewPager(context, attrs);
		// Its own id, distinct from the horizontal wrapper's R.id.pager.
		pager.setId(R.id.pager_vertical);
		return pager;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		VerticalImageViewTouchViewPager pager = getRefreshableView();
		PagerAdapter adapter = pager.getAdapter();
		// No adapter means no last page, so no pull; an empty adapter compares position 0 with -1,
		// which is also false.
		if (adapter != null) {
			int position = pager.getCurrentItem();
			// Example: with 5 pages, the current item must be 4.
			if (position == (adapter.getCount() - 1)) {
				// Relies on the page's root view carrying the tag from generateViewTag; a page not
				// yet attached yields false.
				View view = pager.findViewWithTag(ImageViewerFallbackFragment.generateViewTag(position));
				if (view != null) {
					View photoView = view.findViewById(R.id.image_viewer);
					// canScrollVertically(1) is false once the image cannot move further down,
					// which is when the pull may take over.
					if ((photoView != null) && !photoView.canScrollVertically(1)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	@Override
	protected boolean isReadyForPullStart() {
		VerticalImageViewTouchViewPager pager = getRefreshableView();
		// Unlike the end check, this does not consult the adapter; the tagged page lookup alone
		// decides.
		int position = pager.getCurrentItem();
		if (position == 0) {
			View view = pager.findViewWithTag(ImageViewerFallbackFragment.generateViewTag(position));
			if (view != null) {
				View photoView = view.findViewById(R.id.image_viewer);
				// -1 checks the top edge, so an image that can still scroll upward keeps the drag.
				if ((photoView != null) && !photoView.canScrollVertically(-1)) {
					return true;
				}
			}
		}
		return false;
	}

}
