/*
 * Supplies the pager with one viewer fragment per comic page, and each fragment carries only its
 * page index in its arguments, so the page image is loaded later by that fragment. Tap events that
 * arrive through OnSwipe go straight to the listener, with previous mapped to the left side and
 * next mapped to the right side.
 */
package com.obdarix.comic.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.obdarix.comic.fragments.ImageViewerFallbackFragment;
import com.obdarix.comic.models.Comic;
import com.obdarix.comic.utils.OnSwipe;

public class ImagesAdapter extends SupportFixedFragmentStatePagerAdapter implements OnSwipe {

		final private Context mContext;
		final private ImagesAdapterListener mListener;
		final private Comic _comic;

		public ImagesAdapter(FragmentManager fm, Context context, Comic comic, ImagesAdapterListener listener) {
			super(fm);
			_comic = comic;
			mContext = context;
			mListener = listener;
		}

		/**
		 * Only true acts: it calls rerverse on the comic held by this adapter, and false leaves
		 * the comic untouched.
		 */
		public void setRevert(boolean _isrvert)
		{
			if(_isrvert){
				_comic.rerverse();
			}
		}

		@Override
		public Fragment getItem(int pos) {
			Fragment fragment = Fragment.instantiate(mContext, ImageViewerFallbackFragment.class.getName());
			Bundle args = new Bundle();
			args.putInt(ImageViewerFallbackFragment.EXTRA_POSITION, pos);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public int getCount() {
			// A null comic gives a pager with no pages.
			return _comic == null ? 0 : _comic.getLength();
		}

		public interface ImagesAdapterListener {
			
			public void onSingleTap();
			
			public void onLeftSideTapped();
			
			public void onRightSideTapped();

		}

		@Override
		public void onSingleTap() {
			mListener.onSingleTap();			
		}

		@Override
		public void onPrevTapped() {
			mListener.onLeftSideTapped();
		}

		@Override
		public void onNextTapped() {
			mListener.onRightSideTapped();
		}

	}
