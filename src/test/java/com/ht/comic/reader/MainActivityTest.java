/*
 * Drives MainActivity through Robolectric and checks where its screens lead: the two tabs, the
 * settings menu item, opening a file handed in by a view intent, and the Browse tab's folder
 * listing. Each test starts one activity and reads the intent it starts with
 * getNextStartedActivity, which pops the most recent intent, so each such check matches one
 * started screen. Browsing tests first store a recent path with prefHelper, because the Browse tab
 * lists that folder when it is selected.
 */
package com.ht.comic.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.braroza.comic.screens.SettingsActivity;
import com.braroza.comic.screens.ViewerActivity;
import com.obdarix.comic.utils.prefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class MainActivityTest extends AppTest {

	@Test
	public void startShowsRecentAndBrowseTabsAndMenuOpensSettings() {
		// setup() takes the activity through create, start and resume, so the action bar and its
		// tabs exist before the asserts.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(2, bar.getTabCount());
		assertEquals("Recent", bar.getTabAt(0).getText());
		assertEquals("Browse", bar.getTabAt(1).getText());
		bar.getTabAt(1).select();
		assertEquals(1, activity.getCurrentPos());

		shadowOf(activity).clickMenuItem(R.id.action_settings);
		assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void openWithHandsFileToViewer() {
		// A view intent with a file URI makes the activity start the viewer at once, passing the
		// URI's path as the PATH extra.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File("/sdcard/a.cbz")))).setup().get();
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("/sdcard/a.cbz", started.getStringExtra("PATH"));
	}

	/**
	 * The path is saved before the activity is built, so the Browse tab opens on it when tab 1 is
	 * selected.
	 */
	private MainActivity browse(String path) {
		new prefHelper(RuntimeEnvironment.getApplication()).saveRecentPath(path);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.getSupportActionBar().getTabAt(1).select();
		return activity;
	}

	/**
	 * Finds the row whose FileInfo path ends in the given name and clicks it with a null view and
	 * its position as id; fails if no row matches.
	 */
	private static void click(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			if (new File(((com.qhm123.fileselector.FileInfo) list.getItemAtPosition(i)).path).getName().equals(name)) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not listed");
	}

	@Test
	public void browseEntersFoldersGoesBackAndOpensFile() throws Exception {
		// sub holds b.cbz, a.cbz and a folder z, so the rows come out as z, a.cbz, b.cbz: folders
		// first, then files by name.
		File sub = tmp.newFolder("sub");
		new File(sub, "b.cbz").createNewFile();
		new File(sub, "a.cbz").createNewFile();
		new File(sub, "z").mkdir();
		MainActivity activity = browse(tmp.getRoot().getPath());
		ListView list = (ListView) activity.findViewById(R.id.list);
		TextView dirPath = (TextView) activity.findViewById(R.id.dir_path);
		assertEquals(tmp.getRoot().getPath(), dirPath.getText().toString());

		click(list, "sub");
		assertEquals(sub.getPath(), dirPath.getText().toString());
		// convertView is null, so each call inflates a fresh row that shows only the file name.
		assertEquals("z", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		assertEquals("a.cbz", ((TextView) list.getAdapter().getView(1, null, list)).getText().toString());

		// Back inside a subfolder lists the parent folder instead of finishing the activity.
		activity.onBackPressed();
		assertEquals(tmp.getRoot().getPath(), dirPath.getText().toString());
		assertTrue(!activity.isFinishing());

		click(list, "sub");
		click(list, "a.cbz");
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(new File(sub, "a.cbz").getPath(), started.getStringExtra("PATH"));
		// Opening a file also stores its folder as the recent path, so Browse reopens there next
		// time.
		assertEquals(sub.getPath(), new prefHelper(activity).getRecentPath());
	}

	@Test
	public void browseBackAtRootKeepsLabelAndUnreadableFolderListsEmpty() {
		// "/" has no parent, so back leaves the label as "/".
		MainActivity activity = browse("/");
		activity.onBackPressed();
		assertEquals("/", ((TextView) activity.findViewById(R.id.dir_path)).getText().toString());

		// A folder that can't be listed gives an empty list instead of failing.
		activity = browse("/no/such/folder");
		assertEquals(0, ((ListView) activity.findViewById(R.id.list)).getCount());
	}
}
