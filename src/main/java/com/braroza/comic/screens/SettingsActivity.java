/*
 * Shows two spinners and a checkbox filled from the saved preferences, and writes each change
 * straight back through prefHelper. Each spinner holds a two-item string array whose position maps
 * to a boolean: position 0 saves true and position 1 saves false. onCreate must create pref before
 * initSpinner runs, because the initial selection and every listener read or write it.
 */
package com.braroza.comic.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.actionbarsherlock.app.SherlockActivity;
import com.obdarix.comic.adapters.SpinnerArrayAdapter;
import com.obdarix.comic.utils.prefHelper;
import com.ht.comic.reader.R;

/**
 * Reading direction, paging and keep-screen-on; each choice is saved as soon as it is made.
 */
public class SettingsActivity extends SherlockActivity implements AdapterView.OnItemSelectedListener {

	/**
	 * Created in onCreate; every listener writes through it.
	 */
	private prefHelper pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		pref = new prefHelper(getApplicationContext());

		// The first item of each list (left to right, horizontal) is the saved value true.
		initSpinner(R.id.setting_direction, R.array.reading_directions, pref.getSettingReadingDirection());
		initSpinner(R.id.setting_paging, R.array.pagings, pref.getSettingReadingDirectionVH());

		CheckBox keepScreen = (CheckBox) findViewById(R.id.setting_keep_screen);
		keepScreen.setChecked(pref.getSettingKeepScreen());
		keepScreen.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				pref.saveSettingKeepScreen(isChecked);
			}
		});
	}

	private void initSpinner(int spinnerId, int itemsId, boolean firstItem) {
		Spinner spinner = (Spinner) findViewById(spinnerId);
		SpinnerArrayAdapter adapter = new SpinnerArrayAdapter(this, android.R.layout.simple_spinner_item,
				getResources().getStringArray(itemsId));
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// A true value selects item 0 and false selects item 1, so each array must hold exactly
		// these two items in that order.
		spinner.setSelection(firstItem ? 0 : 1);
		spinner.setOnItemSelectedListener(this);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// Any spinner other than the direction one counts as the paging spinner, so a third
		// spinner wired here would overwrite the paging setting.
		if (parent.getId() == R.id.setting_direction) {
			pref.saveSettingReadingDirection(position == 0);
		} else {
			pref.saveSettingReadingDirectionVH(position == 0);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
