package com.obdarix.comic.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * FrameLayout whose touch events go to its listener first; one the listener handles goes no
 * further.
 */
public class ExtendedFrameLayout extends FrameLayout {

	private OnDispatchTouchEventListener mListener;

	public ExtendedFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
		mListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (mListener != null && mListener.onDispatchTouchEvent(this, event)) {
			return true;
		}
		return super.dispatchTouchEvent(event);
	}
}
