/*
 * Callbacks for taps at the leading edge, trailing edge and middle of a page.
 */
package com.obdarix.comic.utils;

public interface OnSwipe {
    public void onNextTapped();
    public void onPrevTapped();
    public void onSingleTap();
}
