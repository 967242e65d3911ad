/*
 * Stand-in for the imagezoom library's ImageViewTouch: pans the image on drag and zooms it on
 * pinch within its minimum and maximum scale; only the pinch tells the OnZoomChangeListener.
 */
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class ImageViewTouch extends ImageViewTouchBase {

	private final ScaleGestureDetector mScaleDetector;
	private final GestureDetector mGestureDetector;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale() * detector.getScaleFactor();
						setScale(Math.max(getMinScale(), Math.min(getMaxScale(), scale)));
						if (mZoomListener != null) {
							mZoomListener.onZoomChanged(getScale());
						}
						return true;
					}
				});
		// This stub handles only drag and pinch: double tap and fling do nothing here, unlike the
		// imagezoom library, where a double tap zooms and a fling scrolls.
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!mScaleDetector.isInProgress()) {
					panBy(-distanceX, -distanceY);
				}
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		return true;
	}
}
