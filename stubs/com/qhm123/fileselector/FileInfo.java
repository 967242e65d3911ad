/*
 * Stand-in for the file selector library's FileInfo (not served by any registry): one file or
 * folder of a listing.
 */
package com.qhm123.fileselector;

public class FileInfo {

	public String path;

	public FileInfo(String path) {
		this.path = path;
	}
}
