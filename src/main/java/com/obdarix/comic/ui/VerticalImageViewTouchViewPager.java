package com.obdarix.comic.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Pager that pages up and down: the pages are moved from the horizontal strip into a vertical
 * one, and the pager reads its touches with x and y swapped. A zoomed page that can still
 * scroll up or down pans before the page turns.
 */
public class VerticalImageViewTouchViewPager extends ViewPager implements IViewPager {

	public VerticalImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOverScrollMode(OVER_SCROLL_NEVER);
		setPageTransformer(false, new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				page.setTranslationX(-position * page.getWidth());
				page.setTranslationY(position * page.getHeight());
			}
		});
	}

	private MotionEvent swapXY(MotionEvent event) {
		float width = getWidth(), height = getHeight();
		event.setLocation(event.getY() / height * width, event.getX() / width * height);
		return event;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
		// The children get the event as it came.
		swapXY(event);
		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(swapXY(event));
	}

	@Override
	protected boolean canScroll(View v, boolean checkV, int dy, int x, int y) {
		return (checkV && v.canScrollVertically(-dy)) || super.canScroll(v, false, dy, x, y);
	}
}
