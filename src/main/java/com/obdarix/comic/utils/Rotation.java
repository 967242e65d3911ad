/*
 * Locks or releases an activity's screen orientation: disableRotation pins whatever the screen
 * shows now, and setRotation applies a stored choice of auto, portrait or landscape using the
 * numbers of the constants here.
 */
package com.obdarix.comic.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.view.Surface;

public class Rotation {
	/*
	 * define device rotation.
	 */
	public final int ORIENTATION_LANDSCAPE = 2;
	public final int ORIENTATION_PORTRAIT = 1;
	public final int ORIENTATION_AUTO = 0;

	private Activity mActivity;
	public Rotation(Activity activity) {
		mActivity = activity;
	}
	
	/**
	 * Returns ORIENTATION_LANDSCAPE when it locked to a landscape orientation and
	 * ORIENTATION_PORTRAIT otherwise, including when the configuration is neither and nothing was
	 * locked.
	 */
	public int disableRotation() {
		int rotType = ORIENTATION_PORTRAIT;
		int configOrientation = mActivity.getResources().getConfiguration().orientation;
		int rotation = mActivity.getWindowManager().getDefaultDisplay()
				.getOrientation();


		int SCREEN_ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
		int SCREEN_ORIENTATION_REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
		
		// On Froyo and earlier the reverse variants fall back to the plain ones, so a device
		// turned upside down is locked to the normal orientation.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			SCREEN_ORIENTATION_REVERSE_LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
			SCREEN_ORIENTATION_REVERSE_PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		}
		// The reverse orientations are not available on Froyo 2.2 and below
		if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_90) {
			if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				rotType = ORIENTATION_LANDSCAPE;
			}
		} else if (rotation == Surface.ROTATION_180
				|| rotation == Surface.ROTATION_270) {
			if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
				mActivity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_PORTRAIT);
			} else if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				mActivity.setRequestedOrientation(SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
				rotType = ORIENTATION_LANDSCAPE;
			}
		}
		
		return rotType;
	}

	public void setRotation(int option)
	{
		switch (option) {		
		case ORIENTATION_AUTO:
			enableRotation();
			break;
		case ORIENTATION_PORTRAIT:
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case ORIENTATION_LANDSCAPE:
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		// Any unknown option releases the lock, the same as ORIENTATION_AUTO.
		default:
			enableRotation();
			break;
		}
	}

	public void enableRotation() {
		// Unspecified lets the system choose the orientation again, undoing any lock set here.
		mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
	}	
}
