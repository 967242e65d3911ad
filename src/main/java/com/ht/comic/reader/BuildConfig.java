package com.ht.comic.reader;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
