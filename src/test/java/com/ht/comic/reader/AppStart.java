/*
 * Runs as a JUnit test with no assertions. It launches MainActivity through Robolectric, prints
 * the action bar tabs and the text of the shown tab's page. When a file is given, it also builds
 * the ViewerActivity that MainActivity started and prints that viewer's title, page count and
 * first-page result.
 */
package com.ht.comic.reader;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.braroza.comic.screens.ViewerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.time.Duration;

/**
 * The start, not a test: starts MainActivity as Android does and prints its screen; with
 * -Dcomic=FILE, hands it the file as a file manager would and prints the viewer it opens.
 */
public class AppStart extends AppTest {

	@Test
	public void start() throws Exception {
		String comic = System.getProperty("comic");
		Intent intent = new Intent(Intent.ACTION_MAIN);
		if (comic != null) {
			// A VIEW intent with a file Uri replaces the MAIN one when the comic property is set.
			intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(comic)));
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
		// One second of main-looper time lets posted and delayed work finish before the screen is
		// printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ActionBar bar = main.getSupportActionBar();
		for (int i = 0; i < bar.getTabCount(); i++) {
			System.out.println("Tab: " + bar.getTabAt(i).getText() + (i == main.getCurrentPos() ? " (shown)" : ""));
		}
		// getItem only returns fragments the pager has already instantiated, so this relies on the
		// pager having built the current page during setup.
		printShown(main.getItem(main.getCurrentPos()).getView());
		if (comic == null) {
			return;
		}
		// Takes the intent MainActivity passed to startActivity and builds the viewer from it, as
		// Android would.
		final ViewerActivity viewer = Robolectric.buildActivity(ViewerActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().visible().get();
		final View page = viewer.findViewById(R.id.image_pager).findViewWithTag("image_view_page_0");
		idleUntil(() -> page.findViewById(R.id.image_viewer_progress).getVisibility() == View.GONE);
		System.out.println("Viewer title: " + ((TextView) viewer.getSupportActionBar().getCustomView()
				.findViewById(R.id.photoview_top_chapter_title)).getText());
		// A null comic, as for a file that is not an archive, prints 0 pages.
		System.out.println("Pages: " + (viewer.getComic() == null ? 0 : viewer.getComic().getLength()));
		ImageView image = (ImageView) page.findViewById(R.id.image_viewer);
		System.out.println(image.getVisibility() == View.VISIBLE
				? "First page: bitmap " + image.getDrawable().getIntrinsicWidth() + "x" + image.getDrawable().getIntrinsicHeight()
				: "First page: failed, the retry button shows");
	}

	private static void printShown(View view) {
		// A hidden view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// ListView is tested before ViewGroup because it is one; its rows are built through the
		// adapter with no recycled view, so every row prints, not only those laid out.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			System.out.println("List rows: " + list.getCount());
			for (int i = 0; i < list.getCount(); i++) {
				View row = list.getAdapter().getView(i, null, list);
				// Single-line rows have no text2, so the second part prints only when that view
				// exists.
				System.out.println("  " + ((TextView) row.findViewById(android.R.id.text1)).getText()
						+ (row.findViewById(android.R.id.text2) != null ? ", " + ((TextView) row.findViewById(android.R.id.text2)).getText() : ""));
			}
		} else if (view instanceof TextView) {
			System.out.println("Text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printShown(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
