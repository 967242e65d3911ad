/*
 * Application object that, at process start, picks a cache directory and sets up the analytics
 * tracker, then exposes both through static getters, which return null until onCreate has run.
 */
package com.ht.comic.reader;

import android.app.Application;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;

public class MainApp extends Application {
	private static String cachePath;
	private static GoogleAnalytics mGa;
	private static Tracker mTracker;
	@Override
	public void onCreate() {		
		// Prefer external cache, fall back to internal cache
		File file = getApplicationContext().getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable.
		if (file == null)
			file = getApplicationContext().getCacheDir();
		cachePath = file.getAbsolutePath();
		
		initializeGa();
	}
	
	public static String getCachePath() {
		return cachePath;
	}
	
	private void initializeGa() {		
		mGa = GoogleAnalytics.getInstance(this);
		mTracker = mGa.getTracker("UA-XXXXXXXX-X");		
	}
	
	public static Tracker getGaTracker() {
		return mTracker;				
	}
	
	public static GoogleAnalytics getGaInstance() {
		return mGa;
	}
}
