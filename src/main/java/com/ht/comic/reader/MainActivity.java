/*
 * Main tabbed screen: it reports an app view to analytics on each start, hands a file opened by
 * intent to the viewer, and hosts a recent tab and a browse tab whose order the back handling
 * relies on.
 */
package com.ht.comic.reader;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.braroza.comic.screens.SettingsActivity;
import com.braroza.comic.screens.ViewerActivity;
import com.obdarix.comic.fragments.fragment_browse;
import com.obdarix.comic.fragments.fragment_recent;
import com.obdarix.comic.ui.TabSwipeActivity;
import com.google.analytics.tracking.android.MapBuilder;

public class MainActivity extends TabSwipeActivity {
	
	@Override
	public void onStart() {		
		super.onStart();
		MainApp.getGaTracker().send(
				MapBuilder.createAppView().build()
		);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// When launched with a data URI, only its path goes to the viewer under the PATH extra;
		// this activity is not finished, so its tabs are still built beneath the viewer.
		Uri data = getIntent().getData();
		if (data != null) {
			Intent myIntent = new Intent(getApplicationContext(),
					ViewerActivity.class);
			myIntent.putExtra("PATH", data.getPath());
			startActivity(myIntent);
		}
		// Tabs take positions in call order: recent is 0 and browse is 1.
		addTab(getString(R.string.tab_recent), fragment_recent.class, null);
		addTab(getString(R.string.tab_browse), fragment_browse.class, null);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getSupportMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result;
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent myItent = new Intent(getApplicationContext(),
					SettingsActivity.class);
			startActivity(myItent);
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// On the recent tab back acts normally; elsewhere it goes to the fragment at position 1
		// cast to fragment_browse, so the tab order above must not change.
		if (getCurrentPos() == 0) {
			super.onBackPressed();
			return;
		}

		fragment_browse fragment = (fragment_browse) getItem(1);
		fragment.onBackPressed();
	}

}
