/*
 * Stand-in for the imagezoom library's ImageViewTouchBase (the served versions lack
 * OnZoomChangeListener, setOnZoomChangeListener and a public setScale): an ImageView that shows
 * its bitmap at a scale, centred while smaller than the view and kept against the view's edges
 * while larger.
 */
package it.sephiroth.android.library.imagezoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageViewTouchBase extends ImageView {

	/** This stand-in always keeps the scale that was set, as NONE does. */
	public enum DisplayType {
		NONE
	}

	public interface OnZoomChangeListener {
		public void onZoomChanged(float scale);
	}

	protected OnZoomChangeListener mZoomListener;
	private float mScale = 1f, mMinScale = 1f, mMaxScale = 1f;
	/** Position of the image's top left corner in the view. */
	private float mLeft, mTop;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public void setOnZoomChangeListener(OnZoomChangeListener listener) {
		mZoomListener = listener;
	}

	public void setDisplayType(DisplayType type) {
	}

	/**
	 * Shows the bitmap at scale 1 from the top left corner. The app passes no starting matrix
	 * (null), and this stand-in takes none.
	 */
	public void setImageBitmap(Bitmap bitmap, Matrix matrix, float minZoom, float maxZoom) {
		mMinScale = minZoom;
		mMaxScale = maxZoom;
		mScale = 1f;
		mLeft = mTop = 0;
		super.setImageBitmap(bitmap);
		updateMatrix();
	}

	public float getScale() {
		return mScale;
	}

	public float getMinScale() {
		return mMinScale;
	}

	public float getMaxScale() {
		return mMaxScale;
	}

	/** Zooms about the view's centre. */
	public void setScale(float scale) {
		if (mScale > 0) {
			float cx = getWidth() / 2f, cy = getHeight() / 2f;
			mLeft = cx - (cx - mLeft) * scale / mScale;
			mTop = cy - (cy - mTop) * scale / mScale;
		}
		mScale = scale;
		updateMatrix();
	}

	protected void panBy(float dx, float dy) {
		mLeft += dx;
		mTop += dy;
		updateMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateMatrix();
	}

	@Override
	public boolean canScrollHorizontally(int direction) {
		Drawable d = getDrawable();
		return d != null && canScroll(direction, mLeft, d.getIntrinsicWidth() * mScale, getWidth());
	}

	@Override
	public boolean canScrollVertically(int direction) {
		Drawable d = getDrawable();
		return d != null && canScroll(direction, mTop, d.getIntrinsicHeight() * mScale, getHeight());
	}

	/** True while the image reaches past the view's edge on that side (direction below 0: left or top). */
	private static boolean canScroll(int direction, float start, float size, float view) {
		return direction < 0 ? start < -0.5f : start + size > view + 0.5f;
	}

	private static float fit(float start, float size, float view) {
		return size <= view ? (view - size) / 2 : Math.max(view - size, Math.min(0, start));
	}

	private void updateMatrix() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0) {
			return;
		}
		mLeft = fit(mLeft, d.getIntrinsicWidth() * mScale, getWidth());
		mTop = fit(mTop, d.getIntrinsicHeight() * mScale, getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(mScale, mScale);
		matrix.postTranslate(mLeft, mTop);
		setImageMatrix(matrix);
	}
}
