/*
 * Robolectric tests that build ViewerActivity with a PATH extra and drive it with synthetic
 * touches and clicks. They check pages, saved reading positions, reading modes, zoom and rotation
 * locks, and the ad banner. The static helpers are shared with SettingsActivityTest: open builds a
 * visible viewer and waits for its current page to load; pager and page reach the inner pager and
 * a page view; touch, tap, pull and pinchEvent feed motion events.
 */
package com.braroza.comic.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ht.comic.reader.AppTest;
import com.ht.comic.reader.R;
import com.obdarix.comic.dao.MangaRecent;
import com.obdarix.comic.ui.IPullToRefreshViewPager;
import com.obdarix.comic.ui.VerticalImageViewTouchViewPager;
import com.obdarix.comic.utils.prefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ViewerActivityTest extends AppTest {

	private final prefHelper pref = new prefHelper(RuntimeEnvironment.getApplication());

	static ViewerActivity open(String path) throws Exception {
		final ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class,
				new Intent().putExtra("PATH", path)).setup().visible().get();
		// Waiting is skipped when no comic opened or it has no pages, because then no page view
		// with a progress bar exists.
		if (viewer.getComic() != null && viewer.getComic().getLength() > 0) {
			idleUntil(() -> page(viewer, current(viewer)).findViewById(R.id.image_viewer_progress).getVisibility() == View.GONE);
		}
		return viewer;
	}

	static ViewPager pager(ViewerActivity viewer) {
		// The view with id image_pager is the pull-to-refresh wrapper; the pager that holds the
		// pages is inside it.
		return (ViewPager) ((IPullToRefreshViewPager) viewer.findViewById(R.id.image_pager)).getRefreshableView();
	}

	static int current(ViewerActivity viewer) {
		return pager(viewer).getCurrentItem();
	}

	static View page(ViewerActivity viewer, int position) {
		// Pages are found by the tag image_view_page_ followed by their position, so page 2 has
		// the tag image_view_page_2; the result is null while that page isn't built.
		return viewer.findViewById(R.id.image_pager).findViewWithTag("image_view_page_" + position);
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static void tap(ViewerActivity viewer, float xFraction, float yFraction) {
		View container = viewer.findViewById(R.id.viewer_container);
		// Fractions of the container size: for example, 0.97 of a 400 px wide container taps at x
		// 388, near the right edge.
		float x = container.getWidth() * xFraction, y = container.getHeight() * yFraction;
		touch(container, MotionEvent.ACTION_DOWN, x, y);
		touch(container, MotionEvent.ACTION_UP, x, y);
		// Runs 500 ms of main-looper time so that handlers the viewer posts with a delay after a
		// tap have run before the caller checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	@Test
	public void opensComicTurnsPagesByTapsAndSavesPageOnBack() throws Exception {
		File file = sample(tmp.newFile("sample.cbz"));
		ViewerActivity viewer = open(file.getPath());
		assertEquals("sample.cbz", ((TextView) viewer.getSupportActionBar().getCustomView()
				.findViewById(R.id.photoview_top_chapter_title)).getText().toString());
		// The sample archive has three pages, and its first image decodes 300 px wide.
		assertEquals(3, pager(viewer).getAdapter().getCount());
		ImageView image = (ImageView) page(viewer, 0).findViewById(R.id.image_viewer);
		assertEquals(View.VISIBLE, image.getVisibility());
		assertEquals(300, image.getDrawable().getIntrinsicWidth());

		// In the default left-to-right mode, a tap near the right edge turns forward and a tap
		// near the left edge turns back.
		tap(viewer, 0.97f, 0.5f);
		assertEquals(1, current(viewer));
		tap(viewer, 0.03f, 0.5f);
		assertEquals(0, current(viewer));
		tap(viewer, 0.97f, 0.5f);

		// With the action bar hidden, a tap in the middle, at neither edge, brings it back.
		viewer.getSupportActionBar().hide();
		tap(viewer, 0.5f, 0.5f);
		assertTrue(viewer.getSupportActionBar().isShowing());

		viewer.onBackPressed();
		// Back saves the page shown, here position 1 after the last right-edge tap.
		assertEquals(1, MangaRecent.get(viewer, file.getPath()).getRecentPosition());
	}

	@Test
	public void leavingAgainAfterReturningSavesTheLaterPage() throws Exception {
		File file = sample(tmp.newFile("sample.cbz"));
		ActivityController<ViewerActivity> controller = Robolectric.buildActivity(ViewerActivity.class,
				new Intent().putExtra("PATH", file.getPath())).setup().visible();
		ViewerActivity viewer = controller.get();
		controller.pause().stop();
		assertEquals(0, MangaRecent.get(viewer, file.getPath()).getRecentPosition());
		controller.restart().start().resume();
		tap(viewer, 0.97f, 0.5f);
		controller.pause().stop();
		// After coming back and turning one page, the second stop saves 1 in place of the 0 saved
		// before.
		assertEquals(1, MangaRecent.get(viewer, file.getPath()).getRecentPosition());
	}

	@Test
	public void rightToLeftOpensOnLastIndexAndSavesFirstPage() throws Exception {
		pref.saveSettingReadingDirection(false);
		File file = sample(tmp.newFile("sample.cbz"));
		ViewerActivity viewer = open(file.getPath());
		// In right-to-left mode the viewer opens on index 2, the last of three, yet back saves
		// position 0, so stored positions do not simply follow the pager index.
		assertEquals(2, current(viewer));
		viewer.onBackPressed();
		assertEquals(0, MangaRecent.get(viewer, file.getPath()).getRecentPosition());
	}

	@Test
	public void otherFileOpensEmptyViewer() throws Exception {
		File file = tmp.newFile("notes.txt");
		ViewerActivity viewer = open(file.getPath());
		// createComic returns null for a name not ending in .cbz or .zip, so the pager is empty
		// and the activity stays open instead of finishing.
		assertEquals(0, pager(viewer).getAdapter().getCount());
		assertFalse(viewer.isFinishing());
	}

	@Test
	public void pageThatFailsShowsRetryWhichReloadsIt() throws Exception {
		// One entry whose name looks like an image but whose bytes are not, so decoding fails and
		// the page shows retry instead of the image.
		File file = comic(tmp.newFile("broken.cbz"), "1.png", "not an image".getBytes());
		ViewerActivity viewer = open(file.getPath());
		View page = page(viewer, 0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.image_viewer_retry).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.image_viewer).getVisibility());

		// getScreenString returns the already extracted cache file without rewriting it, so
		// overwriting that file with a real 20 by 30 PNG is what the retry then loads.
		FileOutputStream out = new FileOutputStream(viewer.getComic().getScreenString(0));
		out.write(png(20, 30));
		out.close();
		page.findViewById(R.id.image_viewer_retry).performClick();
		idleUntil(() -> page.findViewById(R.id.image_viewer).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, page.findViewById(R.id.image_viewer_retry).getVisibility());
		assertEquals(20, ((ImageView) page.findViewById(R.id.image_viewer)).getDrawable().getIntrinsicWidth());
	}

	/** Drags across the pull-to-refresh pager from one side to the other. */
	static void pull(ViewerActivity viewer, boolean towardsEnd) {
		View ptr = viewer.findViewById(R.id.image_pager);
		// Starts 5 px from the edge the drag leaves and moves 20 px per step; with a width of 480
		// and towardsEnd, x goes from 475 to 175 over 15 moves, 300 px in all.
		float y = ptr.getHeight() / 2f, from = towardsEnd ? ptr.getWidth() - 5 : 5, step = towardsEnd ? -20 : 20;
		touch(ptr, MotionEvent.ACTION_DOWN, from, y);
		for (int i = 1; i <= 15; i++) {
			touch(ptr, MotionEvent.ACTION_MOVE, from + i * step, y);
		}
		touch(ptr, MotionEvent.ACTION_UP, from + 15 * step, y);
	}

	@Test
	public void pullPastEndsOpensNextOrPreviousFileOfFolder() throws Exception {
		for (String name : new String[] { "a.cbz", "b.cbz", "c.cbz" }) {
			comic(tmp.newFile(name), "1.png", png(10, 10));
		}
		// A non-comic file sorts after c.cbz, but FileUtils.getFile skips it, so c.cbz has no next
		// file.
		tmp.newFile("d.txt");
		ViewerActivity viewer = open(new File(tmp.getRoot(), "b.cbz").getPath());
		TextView title = (TextView) viewer.getSupportActionBar().getCustomView().findViewById(R.id.photoview_top_chapter_title);
		pull(viewer, true);
		assertEquals("c.cbz", title.getText().toString());
		idleUntil(() -> page(viewer, 0) != null && page(viewer, 0).findViewById(R.id.image_viewer_progress).getVisibility() == View.GONE);
		pull(viewer, true);
		assertEquals("c.cbz", title.getText().toString());
		// With no next file, the viewer keeps c.cbz and shows the viewer_no_next toast.
		assertEquals(viewer.getString(R.string.viewer_no_next), ShadowToast.getTextOfLatestToast());
		pull(viewer, false);
		assertEquals("b.cbz", title.getText().toString());
	}

	/** A two-finger event with the fingers at x0 and x1 on the line y. */
	static void pinchEvent(View view, int action, float x0, float x1, float y) {
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = y;
		}
		long now = SystemClock.uptimeMillis();
		// ACTION_DOWN carries only the first pointer and later events carry both, the way a second
		// finger joins a gesture.
		MotionEvent event = MotionEvent.obtain(now, now, action, action == MotionEvent.ACTION_DOWN ? 1 : 2,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static int shownIcon(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	static int popupIcon() {
		// Idles 400 ms so the notification popup has been shown, then reads the icon from the
		// first child of its content.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return shownIcon((ImageView) ((android.view.ViewGroup) popup.getContentView()).getChildAt(0));
	}

	@Test
	public void zoomLockGivesOtherPagesThePinchedZoom() throws Exception {
		File file = sample(tmp.newFile("sample.cbz"));
		ViewerActivity viewer = open(file.getPath());
		// The neighbouring page must also be loaded, because its zoom is checked against the
		// pinched one.
		idleUntil(() -> page(viewer, 1).findViewById(R.id.image_viewer).getVisibility() == View.VISIBLE);
		ImageView lockZoom = (ImageView) viewer.getSupportActionBar().getCustomView().findViewById(R.id.photoviewer_btnLockZoom);
		lockZoom.performClick();
		assertEquals(R.drawable.chozoom, shownIcon(lockZoom));
		assertEquals(R.drawable.photoviewer_notification_lock_zoom, popupIcon());

		ImageViewTouch shown = (ImageViewTouch) page(viewer, 0).findViewById(R.id.image_viewer);
		ImageViewTouch other = (ImageViewTouch) page(viewer, 1).findViewById(R.id.image_viewer);
		float before = shown.getScale();
		// Both fingers start at x 60 and the second lands at 260; they then spread to 240 and 280
		// px apart, which zooms in.
		pinchEvent(shown, MotionEvent.ACTION_DOWN, 60, 60, 200);
		pinchEvent(shown, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 60, 260, 200);
		pinchEvent(shown, MotionEvent.ACTION_MOVE, 40, 280, 200);
		pinchEvent(shown, MotionEvent.ACTION_MOVE, 20, 300, 200);
		assertTrue(shown.getScale() > before);
		// With zoom locked, the page that was not touched reports the same scale within 0.001.
		assertEquals(shown.getScale(), other.getScale(), 0.001f);

		lockZoom.performClick();
		assertEquals(R.drawable.khoazoom, shownIcon(lockZoom));
		assertEquals(R.drawable.photoviewer_notification_unlock_zoom, popupIcon());
	}

	@Test
	public void rotationLockIsKeptForNextViewer() throws Exception {
		File file = sample(tmp.newFile("sample.cbz"));
		ViewerActivity viewer = open(file.getPath());
		ImageView lock = (ImageView) viewer.findViewById(R.id.photoviewer_btn_lock);
		lock.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, viewer.getRequestedOrientation());
		assertEquals(R.drawable.photoviewer_notification_locked_rotation, popupIcon());

		// A second viewer opened afterwards starts with the lock already on.
		ViewerActivity next = open(file.getPath());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, next.getRequestedOrientation());
		assertEquals(R.drawable.btn_photo_viewer_unlock_normal, shownIcon((ImageView) next.findViewById(R.id.photoviewer_btn_lock)));
		next.findViewById(R.id.photoviewer_btn_lock).performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, next.getRequestedOrientation());
	}

	@Test
	public void verticalModeTurnsPageOnBottomTap() throws Exception {
		pref.saveSettingReadingDirectionVH(false);
		ViewerActivity viewer = open(sample(tmp.newFile("sample.cbz")).getPath());
		assertTrue(pager(viewer) instanceof VerticalImageViewTouchViewPager);
		// In vertical mode a tap at the right edge leaves the page alone, and a tap at the bottom
		// edge turns forward.
		tap(viewer, 0.97f, 0.5f);
		assertEquals(0, current(viewer));
		tap(viewer, 0.5f, 0.97f);
		assertEquals(1, current(viewer));
	}

	@Test
	public void viewerSendsAppViewAndHidesBannerForPremiumOrWhenNoAdLoads() throws Exception {
		File file = sample(tmp.newFile("sample.cbz"));
		ViewerActivity viewer = open(file.getPath());
		// The first log line under the Tracker tag is the app-view hit sent when the viewer opens.
		assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.contains("appview"));
		// No ad loads in the test, so the banner is hidden.
		assertEquals(View.GONE, viewer.findViewById(R.id.photoviewer_adViewBottom).getVisibility());
		pref.saveBuyAds();
		// After saveBuyAds the user counts as premium, and the banner stays hidden in a new
		// viewer.
		assertTrue(pref.isPrenium());
		viewer = open(file.getPath());
		assertEquals(View.GONE, viewer.findViewById(R.id.photoviewer_adViewBottom).getVisibility());
	}
}
