/*
 * Stand-in for the analytics service's Tracker: as there is no analytics server here, each hit
 * is written to the log.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.Map;

public class Tracker {

	private final String mTrackingId;

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void send(Map<String, String> params) {
		Log.i("Tracker", mTrackingId + " " + params);
	}
}
