package com.obdarix.comic.utils;

import com.obdarix.comic.models.Comic;

import java.io.File;
import java.util.Arrays;

public class FileUtils {

	public static String getFileName(String path) {
		return new File(path).getName();
	}

	/**
	 * The next (or previous) comic file of the same folder, by name; null when there is none.
	 */
	public static String getFile(String path, boolean next) {
		String current = getFileName(path);
		File dir = new File(path).getAbsoluteFile().getParentFile();
		String[] names = dir.list();
		if (names == null) {
			return null;
		}
		Arrays.sort(names);
		String found = null;
		for (String name : names) {
			int order = name.compareTo(current);
			if (Comic.isComicFile(name) && new File(dir, name).isFile()
					&& (next ? order > 0 && found == null : order < 0)) {
				found = name;
			}
		}
		return found == null ? null : new File(dir, found).getPath();
	}
}
