/*
 * Stand-in for the file selector library's FileAdapter (not served by any registry): lists one
 * folder on disk, folders first, then files, each by name; a row shows the name.
 */
package com.qhm123.fileselector.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qhm123.fileselector.FileInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FileAdapter extends BaseAdapter {

	public interface ItemCheckListener {
		public void onItemCheckListener(int position, boolean isChecked);
	}

	private final Context mContext;
	private ItemCheckListener mItemCheckListener;
	private final List<FileInfo> mItems = new ArrayList<FileInfo>();
	private File mDir;

	public FileAdapter(Context context) {
		mContext = context;
	}

	public void setItemCheckListener(ItemCheckListener listener) {
		mItemCheckListener = listener;
	}

	/**
	 * Lists the folder; a folder that can't be read lists empty. The list is redrawn when
	 * notify is true.
	 */
	public void setPath(String path, boolean notify) {
		mDir = new File(path);
		mItems.clear();
		File[] files = mDir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (int pass = 0; pass < 2; pass++) {
				for (File file : files) {
					if (file.isDirectory() == (pass == 0)) {
						mItems.add(new FileInfo(file.getPath()));
					}
				}
			}
		}
		if (notify) {
			notifyDataSetChanged();
		}
	}

	/** Lists the parent folder and gives it, or null at the root. */
	public FileInfo back() {
		String parent = mDir == null ? null : mDir.getParent();
		if (parent == null) {
			return null;
		}
		setPath(parent, true);
		return new FileInfo(parent);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public FileInfo getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView : LayoutInflater.from(mContext)
				.inflate(android.R.layout.simple_list_item_1, parent, false));
		view.setText(new File(getItem(position).path).getName());
		return view;
	}
}
