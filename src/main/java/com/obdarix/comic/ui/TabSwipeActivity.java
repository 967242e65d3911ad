package com.obdarix.comic.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ht.comic.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose content is a pager of fragments, with one action bar tab per page; a tapped
 * tab shows its page and a swiped page selects its tab.
 */
public class TabSwipeActivity extends SherlockFragmentActivity implements ActionBar.TabListener,
		ViewPager.OnPageChangeListener {

	private ViewPager mViewPager;
	private TabsAdapter mTabsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mViewPager = new ViewPager(this);
		// The pager adapter names its fragments after the pager's id.
		mViewPager.setId(R.id.pager);
		setContentView(mViewPager);
		mTabsAdapter = new TabsAdapter();
		mViewPager.setAdapter(mTabsAdapter);
		mViewPager.setOnPageChangeListener(this);
		getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
	}

	protected void addTab(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
		mTabsAdapter.add(fragmentClass, args);
		getSupportActionBar().addTab(getSupportActionBar().newTab().setText(title).setTabListener(this));
	}

	public int getCurrentPos() {
		return mViewPager.getCurrentItem();
	}

	/** The fragment on screen at that position, null before it is made. */
	public Fragment getItem(int position) {
		return mTabsAdapter.mFragments.get(position);
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		mViewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onPageSelected(int position) {
		getSupportActionBar().setSelectedNavigationItem(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private class TabsAdapter extends FragmentPagerAdapter {

		private final List<Class<? extends Fragment>> mClasses = new ArrayList<Class<? extends Fragment>>();
		private final List<Bundle> mArgs = new ArrayList<Bundle>();
		private final SparseArray<Fragment> mFragments = new SparseArray<Fragment>();

		TabsAdapter() {
			super(getSupportFragmentManager());
		}

		void add(Class<? extends Fragment> fragmentClass, Bundle args) {
			mClasses.add(fragmentClass);
			mArgs.add(args);
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			return Fragment.instantiate(TabSwipeActivity.this, mClasses.get(position).getName(), mArgs.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The fragment manager may hand back the instance it kept, so the live one is noted here.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			mFragments.put(position, fragment);
			return fragment;
		}

		@Override
		public int getCount() {
			return mClasses.size();
		}
	}
}
