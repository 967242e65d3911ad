package com.ht.comic.reader;

import static org.junit.Assert.assertEquals;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsRecentAndBrowseTabs() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Recent", bar.getTabAt(0).getText());
		assertEquals("Browse", bar.getTabAt(1).getText());
	}
}
