/*
 * Names the pager operations available through this interface: page margin, adapter, page-change
 * listener, and jumping to a page with or without smooth scrolling.
 */
package com.obdarix.comic.ui;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

public interface IViewPager {

	public void setPageMargin(int margin);

	public void setAdapter(PagerAdapter pagerAdapter);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener wrapPageChangeListener);

	public void setCurrentItem(int index, boolean smoothScroll);

}
