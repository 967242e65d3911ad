/*
 * File browser that starts at the saved recent directory and uses a single-selection adapter.
 * Tapping a directory lists it; tapping a file saves that file's parent directory as the recent
 * path and opens ViewerActivity with the file path under "PATH". onBackPressed is not a fragment
 * callback, so the host must call it to step back up.
 */
package com.obdarix.comic.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.braroza.comic.screens.ViewerActivity;
import com.obdarix.comic.utils.prefHelper;
import com.ht.comic.reader.R;
import com.qhm123.fileselector.FileInfo;
import com.qhm123.fileselector.adapters.FileAdapter;
import com.qhm123.fileselector.adapters.SingleFileAdapter;

import java.io.File;

public class fragment_browse extends SherlockFragment implements AdapterView.OnItemClickListener, View.OnClickListener, FileAdapter.ItemCheckListener {

	private static final int MODE_SINGLE = 0;
	private static final int MODE_MULTIPLE = 1;

	private Context mContext;
	private FileAdapter mFileAdapter;
	private ListView mList;
	private Button mSelectButton;
	private TextView mCurrentDirPath;
	/**
	 * onCreateView always switches this to MODE_SINGLE and hides the select button.
	 */
	private int mMode = MODE_MULTIPLE;
	private prefHelper pref;
	
	public static fragment_browse newInstance() {
		return new fragment_browse();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.activity_explorer, container, false);
		mContext = root.getContext();

		mSelectButton = (Button) root.findViewById(R.id.select);
		mSelectButton.setOnClickListener(this);
		mCurrentDirPath = (TextView) root.findViewById(R.id.dir_path);

		mMode = MODE_SINGLE;
		mFileAdapter = new SingleFileAdapter(mContext);		
		mSelectButton.setVisibility(View.GONE);

		mFileAdapter.setItemCheckListener(this);

		mList = (ListView) root.findViewById(R.id.list);
		mList.setAdapter(mFileAdapter);
		mList.setFastScrollEnabled(true);
		mList.setOnItemClickListener(this);
		pref = new prefHelper(mContext);

		// Starts listing at the directory saved by onItemClick the last time a file was opened.
		mFileAdapter.setPath(pref.getRecentPath(), true);
		
		mCurrentDirPath.setText(pref.getRecentPath());
        return root;
	}

	@Override
	public void onItemCheckListener(int position, boolean isChecked) {
	}

	@Override
	public void onClick(View view) {
	}

	 public void onBackPressed() {
		 mList.clearChoices();
		// When back returns null, the path label keeps its current text.
		FileInfo fileInfo = mFileAdapter.back();
		if (fileInfo != null) {
			mCurrentDirPath.setText(fileInfo.path);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileInfo fileInfo = mFileAdapter.getItem(position);
		File file = new File(fileInfo.path);
		// Directory or file is decided on the filesystem, not by the adapter.
		if (file.isDirectory()) {
			mList.clearChoices();
			mFileAdapter.setPath(fileInfo.path, true);
			// Resets the scroll so the new listing shows its first entry.
			mList.scrollTo(0, 0);
			mCurrentDirPath.setText(fileInfo.path);
		} else {
			if (mMode == MODE_SINGLE) {
				Intent myIntent= new Intent(mContext, ViewerActivity.class);
				// Saved before launch so that the next browse starts in this file's directory.
				pref.saveRecentPath(file.getParent());
				myIntent.putExtra("PATH", file.getPath()); 
				startActivity(myIntent);
			}
		}
	}
}
