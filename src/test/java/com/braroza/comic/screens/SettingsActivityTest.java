/*
 * Changes all three settings in SettingsActivity, then checks that a newly opened viewer obeys
 * them and that a fresh settings screen shows them again.
 */
package com.braroza.comic.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.ht.comic.reader.AppTest;
import com.ht.comic.reader.R;
import com.obdarix.comic.ui.VerticalImageViewTouchViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends AppTest {

	@Test
	public void choicesAreSavedAndUsedByViewer() throws Exception {
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().visible().get();
		((Spinner) settings.findViewById(R.id.setting_direction)).setSelection(1);
		((Spinner) settings.findViewById(R.id.setting_paging)).setSelection(1);
		((CheckBox) settings.findViewById(R.id.setting_keep_screen)).setChecked(false);
		// A spinner reports a new selection to its listener through a posted callback, so the main
		// looper is run before anything reads the preferences.
		shadowOf(Looper.getMainLooper()).idle();

		ViewerActivity viewer = ViewerActivityTest.open(sample(tmp.newFile("s.cbz")).getPath());
		// Paging position 1 saves false, which makes the viewer use the vertical pager.
		assertTrue(ViewerActivityTest.pager(viewer) instanceof VerticalImageViewTouchViewPager);
		assertEquals(0, viewer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// A new activity has no state of its own, so these selections can only come from the saved
		// preferences.
		settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals(1, ((Spinner) settings.findViewById(R.id.setting_direction)).getSelectedItemPosition());
		assertEquals(1, ((Spinner) settings.findViewById(R.id.setting_paging)).getSelectedItemPosition());
		assertFalse(((CheckBox) settings.findViewById(R.id.setting_keep_screen)).isChecked());
	}
}
