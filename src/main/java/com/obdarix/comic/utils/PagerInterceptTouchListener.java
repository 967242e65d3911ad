/*
 * Watches touch events dispatched to a view without consuming them and turns confirmed single taps
 * into previous, next or plain tap callbacks, depending on where along the width, or the height
 * when vertical, the tap landed.
 */
package com.obdarix.comic.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.obdarix.comic.ui.OnDispatchTouchEventListener;

public final class PagerInterceptTouchListener implements
		OnDispatchTouchEventListener {

	private final View mView;
	private final GestureDetector mGestureDetector;
	private boolean vertical;

	public PagerInterceptTouchListener(View view) {
		mView = view;
		mGestureDetector = new GestureDetector(view.getContext(),
				mGestureListener);
	}

	@Override
	public boolean onDispatchTouchEvent(View view, MotionEvent event) {
		mGestureDetector.onTouchEvent(event);
		// Returning false leaves the event to normal dispatch, so paging and scrolling keep
		// working.
		return false;
	}

	private final GestureDetector.OnGestureListener mGestureListener = new GestureDetector.SimpleOnGestureListener() {

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			int wh, p;
			if (vertical)
				wh = mView.getHeight();
			else
				wh = mView.getWidth();

			// Taps in the outer tenth on either edge turn the page
			p = Math.round(vertical ? e.getY() : e.getX());
			// Example: with width 720 the edge band is 72, so x up to 72 is previous, x from 648
			// is next, and anything between is a plain tap.
			if (p <= wh / 10) {
				if (swipeListener != null)
					swipeListener.onPrevTapped();
			} else if (p >= (wh - wh / 10)) {
				if (swipeListener != null)
					swipeListener.onNextTapped();
			} else {
				if (swipeListener != null)
					swipeListener.onSingleTap();
			}
			return super.onSingleTapConfirmed(e);
		}

	};	
	private OnSwipe swipeListener = null;

	public void setOnSwipe(OnSwipe listener) {
		swipeListener = listener;
	}

	public void setVertical(boolean vertical) {
		this.vertical = vertical;
	}
}
