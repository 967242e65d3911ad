/*
 * Wraps the default shared preferences with typed getters and setters for reader settings, the
 * last browsed path and an ad-free flag; every save uses commit, which writes synchronously before
 * returning.
 */
package com.obdarix.comic.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;

public class prefHelper {	
	SharedPreferences prefs;
	Context mContext;
	
	public prefHelper(Context ctx) {
		prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
		mContext = ctx;
	}
	
	public void saveBuyAds() {
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
		prefs.edit().putString("isPrenium", android_id).commit();
	}
	
	/**
	 * True only when the stored value equals this device's ANDROID_ID as saved by saveBuyAds, so a
	 * value written on another device does not match.
	 */
	public boolean isPrenium() {
		String android_id = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
		
		String pref = prefs.getString("isPrenium", "");
		return android_id.equals(pref);
	}
	
	public int getRotation() {
		// The default 0 matches ORIENTATION_AUTO in Rotation, so with no stored choice the screen
		// follows the device.
		return prefs.getInt("PRE_ROTATION", 0);
	}
	
	public void setRotation(int type) {		
		prefs.edit().putInt("PRE_ROTATION", type).commit();		
	}
	
	public boolean getSettingLockScreen() {
		// The lock screen, reading direction and keep screen on settings all default to true when
		// unset.
		return prefs.getBoolean("PRE_LOCK_SCREEN", true);
	}
	
	public void saveSettingLockScreen(boolean value) {
		prefs.edit().putBoolean("PRE_LOCK_SCREEN", value).commit();
	}
	
	public boolean getSettingReadingDirectionVH() {
		return prefs.getBoolean("PRE_READING_DIRECTION_VH", true);
	}
	
	public boolean getSettingReadingDirection() {
		return prefs.getBoolean("PRE_READING_DIRECTION", true);
	}
	
	public void saveSettingReadingDirectionVH(boolean value) {
		prefs.edit().putBoolean("PRE_READING_DIRECTION_VH", value).commit();
	}
	
	public void saveSettingReadingDirection(boolean value) {
		prefs.edit().putBoolean("PRE_READING_DIRECTION", value).commit();
	}
	
	public void saveRecentPath(String path) {
		prefs.edit().putString("PRE_RECENT_PATH", path).commit();
	}
	
	public String getRecentPath() {
		// Falls back to /mnt when no browsed path has been saved yet.
		return prefs.getString("PRE_RECENT_PATH", "/mnt");
	}
	
	public boolean getSettingKeepScreen() {
		return prefs.getBoolean("PRE_KEEP_SCREEN_ON", true);
	}
	
	public void saveSettingKeepScreen(boolean value) {
		prefs.edit().putBoolean("PRE_KEEP_SCREEN_ON", value).commit();
	}
}
