/*
 * Shows a comic's pages full screen in a pull-to-refresh pager, with an overlay action bar,
 * rotation and zoom lock buttons, an optional bottom ad and a progress bar. onCreate reads the
 * path and starting page from the intent, applies the stored settings, inflates a horizontal or
 * vertical pager and calls init_comic, which builds the adapter and places the pager. Pulling at
 * either end swaps PATH for the neighbouring file that FileUtils.getFile returns and runs
 * init_comic again. CURRENT_POS is the pager index shared by page selection, side taps and
 * save_recent_manga, which stores the page through MangaRecent when the screen is left.
 */
package com.braroza.comic.screens;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Window;
import com.obdarix.comic.adapters.ImagesAdapter;
import com.obdarix.comic.dao.MangaRecent;
import com.obdarix.comic.models.Comic;
import com.obdarix.comic.ui.ExtendedFrameLayout;
import com.obdarix.comic.ui.IPullToRefreshViewPager;
import com.obdarix.comic.ui.IViewPager;
import com.obdarix.comic.ui.PhotoViewerNotification;
import com.obdarix.comic.utils.FileUtils;
import com.obdarix.comic.utils.PagerInterceptTouchListener;
import com.obdarix.comic.utils.Rotation;
import com.obdarix.comic.utils.prefHelper;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ht.comic.reader.MainApp;
import com.ht.comic.reader.R;

import java.util.HashSet;
import java.util.Set;

public class ViewerActivity extends SherlockFragmentActivity implements IPullToRefreshViewPager.RefreshListener, ViewPager.OnPageChangeListener, ImagesAdapter.ImagesAdapterListener {
	/**
	 * length_IMG is the adapter count from the latest init_comic; mTileViewW and mTileViewH stay 0
	 * until the container's first layout pass.
	 */
	private int length_IMG = 0, CURRENT_POS = 0, mTileViewW, mTileViewH;
	private double mZoom;
	private IPullToRefreshViewPager mPullToRefreshViewPager;
	private ImageButton photoviewer_btn_back, photoviewer_btn_lockzoom, photoviewer_btn_lock;
	/**
	 * True while screen rotation is enabled; onCreate loads it from the lock setting and the lock
	 * button flips it and saves it back.
	 */
	private boolean AUTO_ROTATE_VALUE = true;

	private final Runnable hideActionbar = new Runnable() {
		public void run() {
			getSupportActionBar().hide();
		}
	};

	Handler handler = new Handler();

	/**
	 * Cancels any pending hide before posting a new one, so repeated calls push the hide back to
	 * five seconds after the latest call.
	 */
	private final Runnable animateHideActionbar = new Runnable() {
		public void run() {
			handler.removeCallbacks(hideActionbar);
			handler.postDelayed(hideActionbar, 5000);
		}
	};
	private boolean mZoomLock = false;
	private ImagesAdapter imgAdapter;
	private View.OnClickListener backButtonEvent = new View.OnClickListener() {
		public void onClick(View v) {
			onBackButtonClicked();
		}
	};
	private Comic _comic;
	/**
	 * Null until init_comic has run; afterwards it is the comic for the current PATH.
	 */
	public Comic getComic() { return _comic; }
	private ProgressBar photoviewer_progress_bar;
	private IViewPager viewPager;
	private PagerInterceptTouchListener mPagerInterceptTouchListener;
	private Rotation rotate_Manager;
	private ExtendedFrameLayout mViewerContainer;
	private String PATH;
	private Context mContext;

	public int getTileViewW() {
		return mTileViewW;
	}

	public int getTileViewH() {
		return mTileViewH;
	}

	private void hideActionBar() {
		// The new thread only posts to the handler, so the bar itself is hidden on the handler's
		// thread after the delay.
		Thread t = new Thread(animateHideActionbar);
		t.start();
	}

	private void showActionBar() {
		getSupportActionBar().show();
	}

	/**
	 * Must run after setContentView, since most views come from the activity layout, and after
	 * pref is created, since it reads the premium flag and the reading settings.
	 */
	private void init_actionbar() {
		View mCustomView = LayoutInflater.from(this).inflate(
				R.layout.photoview_actionbar, null);
		getSupportActionBar().setCustomView(mCustomView);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		getSupportActionBar().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.photoviewer_actionbar));
		photoview_top_chapter_title = (TextView) mCustomView
				.findViewById(R.id.photoview_top_chapter_title);
		photoviewer_btn_lockzoom = (ImageButton) mCustomView
				.findViewById(R.id.photoviewer_btnLockZoom);
		photoviewer_btn_back = (ImageButton) mCustomView
				.findViewById(R.id.photoviewer_btn_back);
		photoviewer_btn_lock = (ImageButton) findViewById(R.id.photoviewer_btn_lock);

		photoviewer_progress_bar = (ProgressBar) findViewById(R.id.photoviewer_progress_bar);
		mViewerContainer = (ExtendedFrameLayout) findViewById(R.id.viewer_container);
		photoviewer_bar_title = (TextView)findViewById(R.id.photoviewer_bar_title);
		photoviewer_adViewBottom = (AdView)findViewById(R.id.photoviewer_adViewBottom);

		// Premium users never see the ad; otherwise it is shown only once an ad loads and is
		// hidden again if loading fails.
		if (pref.isPrenium()) {
			photoviewer_adViewBottom.setVisibility(View.GONE);
		} else {
			photoviewer_adViewBottom.setAdListener(new AdListener() {
				public void onAdFailedToLoad(int errorCode) {
					photoviewer_adViewBottom.setVisibility(View.GONE);
				}
				public void onAdLoaded() {
					photoviewer_adViewBottom.setVisibility(View.VISIBLE);
				}
			});
		}

		photoviewer_btn_back.setOnClickListener(backButtonEvent);
		photoviewer_bar_title.setOnClickListener(backButtonEvent);

		photoviewer_btn_lock.setClickable(!AUTO_ROTATE_VALUE);
		photoviewer_btn_lock.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The icon and notification follow the new state, and the flag is flipped after
				// the branch and saved, so the next onCreate restores the same rotation mode.
				if (AUTO_ROTATE_VALUE) {
					rotate_Manager.disableRotation();
					photoviewer_btn_lock
							.setImageResource(R.drawable.btn_photo_viewer_unlock_normal);

					postNotification(R.drawable.photoviewer_notification_locked_rotation);
				} else {

					rotate_Manager.enableRotation();
					photoviewer_btn_lock
							.setImageResource(R.drawable.btn_photo_viewer_lock_normal);
					postNotification(R.drawable.photoviewer_notification_unlocked_rotation);
				}

				AUTO_ROTATE_VALUE = !AUTO_ROTATE_VALUE;
				pref.saveSettingLockScreen(AUTO_ROTATE_VALUE);
			}
		});

		photoviewer_btn_lockzoom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				// Turning the lock on refreshes the adapter so pages can read the new state
				// through isZoomLocked; turning it off only changes the icon and notification.
				mZoomLock = !mZoomLock;
				if (mZoomLock) {
					photoviewer_btn_lockzoom.setImageResource(R.drawable.chozoom);
					postNotification(R.drawable.photoviewer_notification_lock_zoom);
					imgAdapter.notifyDataSetChanged();
				} else {
					photoviewer_btn_lockzoom.setImageResource(R.drawable.khoazoom);
					postNotification(R.drawable.photoviewer_notification_unlock_zoom);
				}			
			}
		});

		mPagerInterceptTouchListener = new PagerInterceptTouchListener(mViewerContainer);
		mViewerContainer.setOnDispatchTouchEventListener(mPagerInterceptTouchListener);

		mNotification = new PhotoViewerNotification(this);
		LEFT_TO_RIGHT_READING_MODE = pref.getSettingReadingDirection();
		// The same preference picks image_pager_vertical in onCreate when false, so the touch
		// listener and the inflated pager agree. Vertical reading always forces left-to-right
		// order.
		VERTICAL_READING_MODE = pref.getSettingReadingDirectionVH() == false;
		if (VERTICAL_READING_MODE) {
			LEFT_TO_RIGHT_READING_MODE = true;
		}
		mPagerInterceptTouchListener.setVertical(VERTICAL_READING_MODE);
}

	@Override
	protected void onPause() {
		photoviewer_adViewBottom.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		photoviewer_adViewBottom.resume();

	}

	/**
	 * Called from every init_comic, so each switch to another file requests a fresh ad unless the
	 * user is premium.
	 */
	private void loadAds() {
		if (!pref.isPrenium()) {
			AdRequest adRequest = new AdRequest.Builder()
				.build();

			photoviewer_adViewBottom.loadAd(adRequest);
		} 
	}

	private void postNotification(int resId) {
		mNotification.addNotification(resId);
	}

	@Override
	public void onBackPressed() {
		save_recent_manga();
		super.onBackPressed();
	}

	public boolean isZoomLocked() {
		return mZoomLock;
	}

	
	/**
	 * Used by both the back button and the title text; saving first sets the flag that stops
	 * onStop from saving a second time.
	 */
	private void onBackButtonClicked() {
		save_recent_manga();
		finish();
	}

	public void notifyDataSetChanged() {
		imgAdapter.notifyDataSetChanged();
	}

	public double getZoom() {
		return mZoom;
	}
	public interface ZoomChangedListener {
		public void onZoomChanged(double newZoom);
	}
 
	/**
	 * Null listeners are dropped and a listener added twice is held once; setZoom stores the value
	 * and then calls each listener in the set's iteration order.
	 */
	private final Set<ZoomChangedListener> mZoomChangedListeners = new HashSet<ZoomChangedListener>();
	public void addZoomChangedListener(ZoomChangedListener l) {
		if (l != null) {
			mZoomChangedListeners.add(l);
		}
	}
	public void setZoom(double zoom) {
		mZoom = zoom;
		for (ZoomChangedListener l : mZoomChangedListeners) {
			l.onZoomChanged(zoom);
		}
	}

	private TextView photoview_top_chapter_title;

	/**
	 * Rebuilds the whole view for the current PATH, so it is also the reload step after a pull to
	 * another file. It needs viewPager, the reading-mode flags and CURRENT_POS set beforehand, and
	 * CURRENT_POS must hold a logical page on entry.
	 */
	public void init_comic() {
		
		loadAds();
		
		photoview_top_chapter_title.setText(FileUtils.getFileName(PATH));
		_comic = Comic.createComic(PATH);
		imgAdapter = new ImagesAdapter(getSupportFragmentManager(), getApplicationContext(), _comic, this);
		imgAdapter.setRevert(!LEFT_TO_RIGHT_READING_MODE);
		viewPager.setAdapter(imgAdapter);
		// Taken before the page listener is attached, so onPageSelected always divides by the new
		// file's count.
		length_IMG = imgAdapter.getCount();

		viewPager.setOnPageChangeListener(this);
		mPagerInterceptTouchListener.setOnSwipe(imgAdapter);

		if (LEFT_TO_RIGHT_READING_MODE) {
			viewPager.setCurrentItem(CURRENT_POS, false);
		}
		else {
			// Right-to-left mode uses a reversed adapter, so a logical page maps to the mirrored
			// pager index. For example, with 10 pages and CURRENT_POS 0, the pager opens on item
			// 9. CURRENT_POS holds that pager index from here on, even when the pager is already
			// there and reports no page change.
			CURRENT_POS = imgAdapter.getCount() - CURRENT_POS - 1;
			viewPager.setCurrentItem(CURRENT_POS, false);
			// The bar is turned around so it fills from the right, matching the mirrored progress
			// formula in onPageSelected.
			photoviewer_progress_bar.setRotation(180);
		}


		// The bar is scheduled to hide only when the file has pages.
		if (length_IMG > 0) {
			hideActionBar();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
		// Clearing the flag here makes a later onStop save again after the activity returns to the
		// foreground.
		is_save_recent_manga = false;
		MainApp.getGaTracker().send(MapBuilder.createAppView().build());
	}

	private PhotoViewerNotification mNotification;
	private TextView photoviewer_bar_title;
	private AdView photoviewer_adViewBottom;
	private prefHelper pref;
	private boolean LEFT_TO_RIGHT_READING_MODE = true;
	private boolean VERTICAL_READING_MODE = true;
	private boolean is_save_recent_manga = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window flags and features are set before super.onCreate and setContentView, because
		// Android rejects window feature requests made after content has been added.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		super.onCreate(savedInstanceState);

		mContext = getApplicationContext();

		setContentView(R.layout.ac_image_pager);
		PATH = getIntent().getStringExtra("PATH");
		// POS is a logical page number, 0 if absent; init_comic mirrors it for right-to-left
		// reading.
		CURRENT_POS = getIntent().getIntExtra("POS", 0);
		rotate_Manager = new Rotation(ViewerActivity.this);
		pref = new prefHelper(mContext);

		if (pref.getSettingKeepScreen()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

		init_actionbar();

		// This runs after init_actionbar so the lock icon it sets already exists.
		AUTO_ROTATE_VALUE = pref.getSettingLockScreen();
		if (AUTO_ROTATE_VALUE) {
			rotate_Manager.enableRotation();
			photoviewer_btn_lock
					.setImageResource(R.drawable.btn_photo_viewer_lock_normal);
		} else {
			rotate_Manager.disableRotation();
			photoviewer_btn_lock
					.setImageResource(R.drawable.btn_photo_viewer_unlock_normal);
		}
		ViewGroup pagerContainer = (ViewGroup) findViewById(R.id.pager_container);
		if (pref.getSettingReadingDirectionVH()) {
			View.inflate(this, R.layout.image_pager, pagerContainer);
		}
		else {
			View.inflate(this, R.layout.image_pager_vertical, pagerContainer);
		}

		mPullToRefreshViewPager = (IPullToRefreshViewPager) findViewById(R.id.image_pager);

		mPullToRefreshViewPager.setMode(PullToRefreshBase.Mode.BOTH);
		mPullToRefreshViewPager.setRefreshListener(this);
		viewPager = mPullToRefreshViewPager.getRefreshableView();

		// This local container shadows the field of the same name. The listener is never removed,
		// so the tile size is re-read on every layout pass, including after rotation.
		final ExtendedFrameLayout mViewerContainer = (ExtendedFrameLayout) findViewById(R.id.viewer_container);
		mViewerContainer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						mTileViewW = mViewerContainer.getWidth();
						mTileViewH = mViewerContainer.getHeight();
					}
				});
		init_comic();
	}

	/**
	 * True means there is no next file and false means no previous one; either way the refresh
	 * indicator is stopped.
	 */
	private void showEndToast(boolean isEND) {
		if (isEND)
			Toast.makeText(getApplicationContext(), R.string.viewer_no_next,
					Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(getApplicationContext(), R.string.viewer_no_pre,
					Toast.LENGTH_SHORT).show();
		mPullToRefreshViewPager.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh() {
		// In left-to-right mode pulling down asks for the previous file, and in right-to-left mode
		// for the next one; a null result means there is none. CURRENT_POS is reset to 0 so the
		// new file opens at its first logical page.
		String tmp = FileUtils.getFile(PATH, !LEFT_TO_RIGHT_READING_MODE);
		if (tmp == null) {
			showEndToast(!LEFT_TO_RIGHT_READING_MODE);
		} else {

			PATH = tmp;
			CURRENT_POS = 0;
			init_comic();
			mPullToRefreshViewPager.onRefreshComplete();
		}
	}

	@Override
	public void onPullUpToRefresh() {
		// Mirror of onPullDownToRefresh: left-to-right asks for the next file, and showEndToast
		// gets the matching end flag.
		String tmp = FileUtils.getFile(PATH, LEFT_TO_RIGHT_READING_MODE);
		if (tmp == null)
			showEndToast(LEFT_TO_RIGHT_READING_MODE);
		else {

			PATH = tmp;
			CURRENT_POS = 0;
			init_comic();
			mPullToRefreshViewPager.onRefreshComplete();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// Skips files with no pages, which would otherwise divide by zero. With 10 pages,
		// left-to-right index 4 gives (4+1)*100/10 = 50; right-to-left index 4 gives (10-4)*100/10
		// = 60, and index 9, the first logical page, gives 10.
		if (length_IMG != 0) {
			CURRENT_POS = position;
			if (LEFT_TO_RIGHT_READING_MODE)
				photoviewer_progress_bar.setProgress((position + 1) * 100 / length_IMG);
			else
				photoviewer_progress_bar.setProgress((length_IMG - position) * 100 / length_IMG);
		}

	}


	/**
	 * CURRENT_POS is decremented before the scroll, so it is already current even if
	 * onPageSelected has not fired yet; with the reversed adapter this moves one page forward in
	 * reading order.
	 */
	@Override
	public void onLeftSideTapped() {
		if (CURRENT_POS > 0)
			viewPager.setCurrentItem(--CURRENT_POS, true);
	}

	@Override
	public void onRightSideTapped() {

		// Bounded by the last pager index, so a tap on the final page does nothing.
		if (CURRENT_POS < imgAdapter.getCount() - 1)
			viewPager.setCurrentItem(++CURRENT_POS, true);
	}

	@Override
	public void onSingleTap() {
		// A single tap shows the bar right away and then schedules it to hide again. Each tap
		// replaces the pending hide, so the bar hides five seconds after the last tap.
		showActionBar();
		hideActionBar();
	}


	@Override
	protected void onDestroy() {
		// Releases the notification helper and the ad view with the activity.
		mNotification.onDestroy();
		photoviewer_adViewBottom.destroy();
		super.onDestroy();
	}

	/**
	 * The flag is set even when no adapter exists and nothing is saved. For right-to-left reading
	 * the pager index is mirrored back: with 10 pages and CURRENT_POS 9, img_pos is 10 - 9 - 1 =
	 * 0, the first logical page.
	 */
	private void save_recent_manga() {
		is_save_recent_manga = true;
		if (imgAdapter != null) {
			int img_pos = imgAdapter.getCount() - CURRENT_POS - 1;
			if (LEFT_TO_RIGHT_READING_MODE)
				img_pos = CURRENT_POS;
			MangaRecent.save(mContext, PATH , img_pos);
		}
	}

	@Override
	protected void onStop() {
		// The recent position is saved only if back handling has not already saved it. The flag is
		// cleared again in onStart, so each later stop saves the page reached by then.
		if(!is_save_recent_manga) { save_recent_manga(); }
		super.onStop();
	}
}
