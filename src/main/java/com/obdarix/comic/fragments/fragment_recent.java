/*
 * Lists recently read comics, loaded through MangaRecent.getList on an AsyncTask, and switches
 * between the list and an empty placeholder. Tapping an item opens ViewerActivity with that item's
 * path and saved page. A load starts in onCreateView and another in every onResume, so the first
 * display starts two loads.
 */
package com.obdarix.comic.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.braroza.comic.screens.ViewerActivity;
import com.obdarix.comic.adapters.MangaRecentAdapter;
import com.obdarix.comic.dao.MangaRecent;
import com.ht.comic.reader.R;

import java.util.List;

public class fragment_recent extends SherlockFragment implements AdapterView.OnItemClickListener{

	/**
	 * Same extra key that fragment_browse uses for the file path.
	 */
	public static final String CONS_PATH = "PATH";
	
	public static final String CONS_POS = "POS";
	Activity mActivity;
	MangaRecentAdapter recentAdapter;

	ListView lvMain;

	Context mContext;
	LinearLayout lyList_Main, empty_placeholder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_list_favorites_text, container, false);
		
		lvMain = (ListView) root.findViewById(R.id.lvMain);		
		lvMain.setOnItemClickListener(this);

		lyList_Main = (LinearLayout) root.findViewById(R.id.lyList_Main);
		empty_placeholder = (LinearLayout) root.findViewById(R.id.empty_placeholder);
		
		mActivity = getActivity(); 
		mContext = root.getContext();
		
		GetFavoritesTask task = new GetFavoritesTask();
		task.execute();
		
		return root;
	}

	/**
	 * doInBackground runs the database query off the UI thread, and onPostExecute updates the
	 * views on the UI thread.
	 */
	private class GetFavoritesTask extends AsyncTask<Void, Void, List<MangaRecent>> {
		@Override
		protected List<MangaRecent> doInBackground(Void... nothing) {			
			return MangaRecent.getList(mContext);
		}		
		@Override
		protected void onPostExecute(List<MangaRecent> result) {
			// A null result, which means the query failed, and an empty list both show the
			// placeholder.
			if(result!= null && result.size() != 0 ){
				lyList_Main.setVisibility(View.VISIBLE);
				empty_placeholder.setVisibility(View.GONE);

				recentAdapter = new MangaRecentAdapter(mContext, result);
				lvMain.setAdapter(recentAdapter);
			} else {
				lyList_Main.setVisibility(View.GONE);
				empty_placeholder.setVisibility(View.VISIBLE);
			}
		}
	}
		
	@Override
	public void onResume() {
		// The list stays blank until the new load finishes.
		lvMain.setAdapter(null);
		recentAdapter =null;		
		GetFavoritesTask down = new GetFavoritesTask();
		down.execute();
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		Intent myIntent= new Intent(mActivity, ViewerActivity.class);
		// The cast assumes the list adapter's items are MangaRecent records.
		MangaRecent item = (MangaRecent) parent.getItemAtPosition(position);
		myIntent.putExtra(CONS_PATH, item.getPath());	
		myIntent.putExtra(CONS_POS, item.getRecentPosition());	
		// If a ViewerActivity is already in the task, the activities above it are cleared and it
		// receives this intent.
		myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(myIntent);
	}
}
