/*
 * Checks the Recent tab and the MangaRecent store behind it. Reading a comic in ViewerActivity
 * records its path and page, and the tab lists one row per path, newest first, showing the page as
 * a 1-based number. A click on a row starts the viewer at the stored position. The store keeps at
 * most ten paths, and saving a path again moves it to the top.
 */
package com.obdarix.comic.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braroza.comic.screens.ViewerActivity;
import com.ht.comic.reader.AppTest;
import com.ht.comic.reader.MainActivity;
import com.ht.comic.reader.R;
import com.obdarix.comic.dao.MangaRecent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

public class RecentTest extends AppTest {

	/**
	 * Opens the viewer on the file, turns pages with right-side taps, then leaves. Moving the
	 * clock one second apart gives each read a later time, so the newest-first order is well
	 * defined.
	 */
	private void read(String path, int pagesTurned) throws Exception {
		ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class,
				new Intent().putExtra("PATH", path)).setup().visible().get();
		for (int i = 0; i < pagesTurned; i++) {
			viewer.onRightSideTapped();
		}
		viewer.onBackPressed();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
	}

	@Test
	public void recentTabListsFilesReadNewestFirstAndReopensThem() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		// The list loads in the background, so the test waits until the empty placeholder shows
		// for a store with no reads yet.
		idleUntil(() -> main.findViewById(R.id.empty_placeholder).getVisibility() == View.VISIBLE);

		String a = sample(tmp.newFile("a.cbz")).getPath(), b = sample(tmp.newFile("b.cbz")).getPath();
		read(a, 0);
		read(b, 0);
		// a is read twice, the second time turning two pages, so it becomes the newest row at
		// position 2, shown as "Page 3".
		read(a, 2);
		// Going through pause, stop, restart and resume makes the tab reload its list.
		controller.pause().stop().restart().start().resume();
		ListView list = (ListView) main.findViewById(R.id.lvMain);
		idleUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("a.cbz", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("Page 3", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.empty_placeholder).getVisibility());

		// Row 1 is b, left at its first page, so the viewer starts with POS 0.
		list.performItemClick(row, 1, 1);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(b, started.getStringExtra("PATH"));
		assertEquals(0, started.getIntExtra("POS", -1));
	}

	@Test
	public void listKeepsTenNewestAndOneRowPerPath() {
		Context context = RuntimeEnvironment.getApplication();
		for (int i = 0; i < 12; i++) {
			MangaRecent.save(context, "/c/" + i + ".cbz", i);
			ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		}
		MangaRecent.save(context, "/c/0.cbz", 7);
		List<MangaRecent> list = MangaRecent.getList(context);
		assertEquals(10, list.size());
		assertEquals("/c/0.cbz", list.get(0).getPath());
		assertEquals(7, list.get(0).getRecentPosition());
		assertEquals("/c/11.cbz", list.get(1).getPath());
		assertEquals("/c/3.cbz", list.get(9).getPath());
	}
}
