/*
 * Stand-in for the file selector library's SingleFileAdapter: a FileAdapter for picking one
 * file, so its rows have no check boxes.
 */
package com.qhm123.fileselector.adapters;

import android.content.Context;

public class SingleFileAdapter extends FileAdapter {

	public SingleFileAdapter(Context context) {
		super(context);
	}
}
