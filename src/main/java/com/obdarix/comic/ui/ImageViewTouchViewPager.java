package com.obdarix.comic.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Horizontal page pager. ViewPager already lets a child that can scroll sideways, a zoomed page,
 * pan before it turns the page.
 */
public class ImageViewTouchViewPager extends ViewPager implements IViewPager {

	public ImageViewTouchViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
