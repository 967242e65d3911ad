/*
 * Fills two-line platform rows from a list of MangaRecent records: the first line gets the file
 * name and the second gets a formatted page number.
 */
package com.obdarix.comic.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ht.comic.reader.R;
import com.obdarix.comic.dao.MangaRecent;

import java.util.List;

/**
 * One row per recently read file: its name, and the page it was left at.
 */
public class MangaRecentAdapter extends ArrayAdapter<MangaRecent> {

	public MangaRecentAdapter(Context context, List<MangaRecent> items) {
		super(context, android.R.layout.simple_list_item_2, items);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one; otherwise it inflates the same two-line
		// layout that the constructor names.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext())
				.inflate(android.R.layout.simple_list_item_2, parent, false);
		// The stored position counts from zero, so position 0 displays as page 1 through
		// recent_page.
		MangaRecent item = getItem(position);
		((TextView) view.findViewById(android.R.id.text1)).setText(item.getFileName());
		((TextView) view.findViewById(android.R.id.text2)).setText(
				getContext().getString(R.string.recent_page, item.getRecentPosition() + 1));
		return view;
	}
}
