/*
 * A callback given each dispatched touch event and its view, returning a boolean result.
 */
package com.obdarix.comic.ui;

import android.view.MotionEvent;
import android.view.View;

public interface OnDispatchTouchEventListener {
	
   public abstract boolean onDispatchTouchEvent(View v, MotionEvent event);

}
