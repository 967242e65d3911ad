/*
 * Shows one comic page in a zoomable ImageViewTouch. onViewCreated finds the views, then
 * onActivityCreated wires the listeners and starts loader 0 with the fragment's arguments.
 * onCreateLoader shows the spinner and builds a BitmapLoader from the host ViewerActivity's comic,
 * and onLoadFinished shows either the bitmap or a retry button that restarts the loader. Zoom is
 * kept in step with the host both ways: the visible page reports its scale, and hidden pages apply
 * the host's zoom while zoom is locked.
 */
package com.obdarix.comic.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.braroza.comic.screens.ViewerActivity;
import com.obdarix.comic.utils.BitmapLoader;
import com.ht.comic.reader.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ImageViewerFallbackFragment extends Fragment implements
		View.OnClickListener, LoaderManager.LoaderCallbacks<BitmapLoader.ImageLoaderResult>,
		ImageViewTouchBase.OnZoomChangeListener, ViewerActivity.ZoomChangedListener {

	private static final String EXTRA_CENTER_CHANGED = "center_changed";
	private static final String EXTRA_SCALE = "scale";
	private static final String EXTRA_SCALE_CHANGED = "scale_changed";
	public static final String EXTRA_URI = "EXTRA_URI";
	public static final String EXTRA_URI_OFFLINE = "EXTRA_URI_OFFLINE";
	/**
	 * Page index, set by ImagesAdapter.getItem and read for both the view tag and the loader.
	 */
	public static final String EXTRA_POSITION = "EXTRA_POSITION";
	/**
	 * Upper bound for both the fitted scale and the image view's maximum scale.
	 */
	private static final float MAX_ZOOM = 3.0f;
	private static final float MIN_ZOOM = 1.0f;

	public static ImageViewerFallbackFragment newInstance() {
		return new ImageViewerFallbackFragment();
	}

	private boolean mCenterChanged;
	private ImageViewTouch mImageView;
	private ProgressBar mProgress;
	private ImageButton mRetryButton;
	private boolean mScaleChanged;

	/**
	 * Set only when the host is a ViewerActivity. While it is null, onCreateLoader returns no
	 * loader.
	 */
	private ViewerActivity va = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (savedInstanceState != null) {
			mScaleChanged = savedInstanceState.getBoolean(EXTRA_SCALE_CHANGED);
		}
		mRetryButton.setVisibility(View.GONE);
		mRetryButton.setOnClickListener(this);
		mImageView.setScaleType(ImageView.ScaleType.MATRIX);
		mImageView.setOnZoomChangeListener(this);

		mProgress.setVisibility(View.GONE);

		// initLoader reuses an existing loader with id 0, so a recreated fragment gets the cached
		// result instead of loading again.
		getLoaderManager().initLoader(0, getArguments(), this);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof ViewerActivity) {
			final ViewerActivity ca = (ViewerActivity) activity;
			ca.addZoomChangedListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// Retry: restartLoader drops the old result and runs onCreateLoader again, which shows the
		// spinner.
		getLoaderManager().restartLoader(0, getArguments(), this);
	}

	@SuppressLint("DefaultLocale")
	public static String generateViewTag(int item) {
		// For example, item 3 gives "image_view_page_3", so a page's view can be found by its tag.
		return String.format("image_view_page_%d", item);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.image_fallback_viewer_page,
				container, false);
		final Bundle args = getArguments();
		if (args != null && args.containsKey(EXTRA_POSITION)) {
			view.setTag(generateViewTag(args.getInt(EXTRA_POSITION)));
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		// Drops the image view's reference to the bitmap before the view goes away.
		mImageView.setImageBitmap(null);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	/**
	 * Compares view size to bitmap size on each axis. A landscape view fills, taking the larger
	 * ratio, and a portrait view fits the whole page, taking the smaller ratio, capped at
	 * MAX_ZOOM. For example, a 1080x1920 view with an 800x1200 bitmap gives ratios 1.35 and 1.6,
	 * so 1.35; a 1920x1080 view gives 2.4 and 0.9, so 2.4.
	 */
	private float getFixSize(float w, float h, float baseW, float baseH) {
		float _w = w / baseW;
		float _h = h / baseH;
		float _ms;
		if (w > h) {
			_ms = Math.max(_w, _h);
		} else {
			_ms = Math.min(_w, _h);
		}
		return Math.min(_ms, MAX_ZOOM);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putFloat(EXTRA_SCALE, mImageView.getScale());
		outState.putBoolean(EXTRA_SCALE_CHANGED, mScaleChanged);
		outState.putBoolean(EXTRA_CENTER_CHANGED, mCenterChanged);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mImageView = (ImageViewTouch) view.findViewById(R.id.image_viewer);
		mProgress = (ProgressBar) view
				.findViewById(R.id.image_viewer_progress);
		mRetryButton = (ImageButton) view
				.findViewById(R.id.image_viewer_retry);
		mProgress.setVisibility(View.GONE);
		mImageView.setVisibility(View.VISIBLE);
		mRetryButton.setVisibility(View.GONE);
		FragmentActivity activity = getActivity();
		if (activity instanceof ViewerActivity) {
			va = (ViewerActivity) activity;
		}
	}

	
	
	@Override
	public Loader<BitmapLoader.ImageLoaderResult> onCreateLoader(int id, Bundle args) {
		// Hides the image and shows the spinner until onLoadFinished.
		mImageView.setVisibility(View.GONE);

		mProgress.setVisibility(View.VISIBLE);
		mProgress.setIndeterminate(true);
		
		mRetryButton.setVisibility(View.GONE);

		return va != null ? new BitmapLoader(getActivity(), va.getComic(), args.getInt(EXTRA_POSITION))
				: null;
	}

	@Override
	public void onLoadFinished(Loader<BitmapLoader.ImageLoaderResult> loader,
			BitmapLoader.ImageLoaderResult data) {
		
		mProgress.setVisibility(View.GONE);
		
		mImageView.setVisibility(View.VISIBLE);
		mRetryButton.setVisibility(View.GONE);

		if (data.isScuccessful()) {
			final float scale = getFixSize(va.getTileViewW(),
					va.getTileViewH(), data.getBitmap().getWidth(), data.getBitmap().getHeight());			
			// A fitted scale below 1 becomes the minimum, so the page can zoom out to fit. For
			// example, 0.8 gives a range of 0.8 to 3.0, and otherwise the range is 1.0 to 3.0.
			if(MIN_ZOOM > scale){
				mImageView.setImageBitmap(data.getBitmap(), null, scale, MAX_ZOOM);
			}else{
				mImageView.setImageBitmap(data.getBitmap(), null, MIN_ZOOM, MAX_ZOOM);
			}			
			
			mImageView.setDisplayType(ImageViewTouchBase.DisplayType.NONE);
			float zoomLock = (float) va.getZoom();
			// A host zoom of zero counts as unset and falls back to the fitted scale.
			if (va.isZoomLocked() && zoomLock != 0) {				
				mImageView.setScale(zoomLock);
			} else {		
				mImageView.setScale(scale);
			}	
		} else {
			// On failure the image is hidden and only the retry button shows.
			mImageView.setVisibility(View.GONE);
			mRetryButton.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onLoaderReset(Loader<BitmapLoader.ImageLoaderResult> arg0) {
		// Releases the bitmap reference when the loader's data is reset.
		mImageView.setImageBitmap(null);
	}

	/**
	 * Only the page the user can see pushes its new scale to the host.
	 */
	@Override
	public void onZoomChanged(float scale) {
		mScaleChanged = true;
		FragmentActivity activity = getActivity();
		if (getUserVisibleHint() && activity instanceof ViewerActivity) {
			ViewerActivity ca = (ViewerActivity) activity;
			ca.setZoom(scale);
		}
	}

	/**
	 * The host's broadcast: only pages the user cannot see apply it, and only while zoom is
	 * locked. The value is clamped to the view's range, so 5.0 with a range of 1 to 3 becomes 3.
	 */
	@Override
	public void onZoomChanged(double zoom) {
		FragmentActivity activity = getActivity();
		if (mImageView != null && !getUserVisibleHint()
				&& activity instanceof ViewerActivity) {
			ViewerActivity ca = (ViewerActivity) activity;
			if (ca.isZoomLocked()) {
				mScaleChanged = true;
				double scale = Math.min(mImageView.getMaxScale(),
						Math.max(mImageView.getMinScale(), zoom));
				if (scale != 0) {
					mImageView.setScale((float) scale);
					ca.notifyDataSetChanged();
				}				
			}

		}
	}
}
