/*
 * Abstract FragmentStatePagerAdapter that only passes the fragment manager to its parent;
 * subclasses supply getItem and getCount.
 */
package com.obdarix.comic.adapters;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * Base of the page adapters: a FragmentStatePagerAdapter.
 */
public abstract class SupportFixedFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

	public SupportFixedFragmentStatePagerAdapter(FragmentManager fm) {
		super(fm);
	}
}
