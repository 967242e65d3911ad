package com.obdarix.comic.models;

import com.ht.comic.reader.MainApp;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A comic archive (.cbz or .zip): its image entries, in name order, are the pages.
 */
public class Comic {

	private static final String[] IMAGE_EXTENSIONS = { ".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp" };

	private final String mPath;
	private final List<String> mPages;

	private Comic(String path, List<String> pages) {
		mPath = path;
		mPages = pages;
	}

	/** True for the files createComic opens, by their name. */
	public static boolean isComicFile(String name) {
		String lower = name.toLowerCase(Locale.US);
		return lower.endsWith(".cbz") || lower.endsWith(".zip");
	}

	/**
	 * Null for a missing, unreadable or other file.
	 */
	public static Comic createComic(String path) {
		if (path == null || !isComicFile(path)) {
			return null;
		}
		ZipFile zip = null;
		try {
			zip = new ZipFile(path);
			List<String> pages = new ArrayList<String>();
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				if (!entry.isDirectory() && isImage(entry.getName())) {
					pages.add(entry.getName());
				}
			}
			Collections.sort(pages);
			return new Comic(path, pages);
		} catch (IOException e) {
			return null;
		} finally {
			close(zip);
		}
	}

	private static boolean isImage(String name) {
		String lower = name.toLowerCase(Locale.US);
		for (String extension : IMAGE_EXTENSIONS) {
			if (lower.endsWith(extension)) {
				return true;
			}
		}
		return false;
	}

	public int getLength() {
		return mPages.size();
	}

	public void rerverse() {
		Collections.reverse(mPages);
	}

	/**
	 * Writes the page out into the cache folder, once, and gives the file's path; null out of
	 * range or when it can't be written.
	 */
	public String getScreenString(int pos) {
		if (pos < 0 || pos >= mPages.size()) {
			return null;
		}
		String entryName = mPages.get(pos);
		// Named after the archive, its date and the entry, so a changed archive is written anew.
		File file = new File(MainApp.getCachePath(), Integer.toHexString(mPath.hashCode()) + "_"
				+ Long.toHexString(new File(mPath).lastModified()) + "_" + Integer.toHexString(entryName.hashCode()));
		if (file.exists()) {
			return file.getPath();
		}
		File part = new File(file.getPath() + ".part");
		ZipFile zip = null;
		OutputStream out = null;
		try {
			zip = new ZipFile(mPath);
			InputStream in = zip.getInputStream(zip.getEntry(entryName));
			out = new FileOutputStream(part);
			byte[] buffer = new byte[16384];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			out.close();
			return part.renameTo(file) ? file.getPath() : null;
		} catch (IOException e) {
			return null;
		} finally {
			close(out);
			close(zip);
		}
	}

	private static void close(Closeable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (IOException e) {
		}
	}
}
