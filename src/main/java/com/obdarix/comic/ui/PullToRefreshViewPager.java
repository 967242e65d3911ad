/*
 * Horizontal counterpart of the vertical wrapper: it hosts the swiping image pager in the
 * pull-to-refresh base and permits a pull only at the ends. A pull from the start needs the first
 * page with its image unable to scroll further left. A pull from the end needs the last page with
 * its image unable to scroll further right, so an image that can still scroll sideways keeps the
 * drag. Refresh callbacks pass through setRefreshListener to the app's listener.
 */
package com.obdarix.comic.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.AttributeSet;
import android.view.View;

import com.obdarix.comic.fragments.ImageViewerFallbackFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ht.comic.reader.R;

public class PullToRefreshViewPager extends PullToRefreshBase<ImageViewTouchViewPager> implements
        IPullToRefreshViewPager {

    public PullToRefreshViewPager(Context context) {
        super(context);
    }

    public PullToRefreshViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        // The base watches horizontal drags for pulls.
        return Orientation.HORIZONTAL;
    }

    @Override
    public void setRefreshListener(final RefreshListener refreshListener) {
        this.setOnRefreshListener(new OnRefreshListener2<ImageViewTouchViewPager>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ImageViewTouchViewPager> refreshView) {
                // A null listener is tolerated here as well, and the pull is then ignored.
                if (refreshListener != null)
                    refreshListener.onPullDownToRefresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ImageViewTouchViewPager> refreshView) {
                if (refreshListener != null)
                    refreshListener.onPullUpToRefresh();
            }
        });
    }
    
   
	@Override
    protected ImageViewTouchViewPager createRefreshableView(Context context, AttributeSet attrs) {
		ImageViewTouchViewPager pager = new ImageViewTouchViewPager(context, attrs);
        // This id differs from the vertical wrapper's R.id.pager_vertical.
        pager.setId(R.id.pager);
        return pager;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ImageViewTouchViewPager pager = getRefreshableView();
        PagerAdapter adapter = pager.getAdapter();
        // Without an adapter there is no last page to test, so the result is false.
        if (adapter != null) {
            int position = pager.getCurrentItem();
            // Example: with an adapter count of 3, only current item 2 qualifies; a count of 0
            // compares 0 with -1 and returns false.
            if (position == (adapter.getCount() - 1)) {
            	// The page is found by the tag that generateViewTag gives its root view, then by
            	// its R.id.image_viewer child; if either is missing, the pull is blocked.
            	View view = pager.findViewWithTag(ImageViewerFallbackFragment.generateViewTag(position));
                if (view != null) {
                	View photoView = view.findViewById(R.id.image_viewer);
                	// canScrollHorizontally(1) asks whether the content can still move toward the
                	// right edge; false means the image has reached that end.
                	if ((photoView != null) && ! photoView.canScrollHorizontally(1)) {
                		return true;
                	}
                }
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ImageViewTouchViewPager pager = getRefreshableView();
        // There is no adapter check here; getCurrentItem alone picks the page, and the tag lookup
        // must find it.
        int position = pager.getCurrentItem();
        System.out.println("XX:"+position+"/");
        if (position == 0) {
        	View view = pager.findViewWithTag(ImageViewerFallbackFragment.generateViewTag(position));
            if (view != null) {
            	View photoView = view.findViewById(R.id.image_viewer);
            	// -1 checks the left edge, the start side for this pager.
            	if ((photoView != null) && ! photoView.canScrollHorizontally(-1)) {
            		return true;
            	}
            }
        }
        return false;
    }
}
