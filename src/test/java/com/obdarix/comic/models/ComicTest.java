/*
 * Tests Comic, which reads an archive's image entries as pages, and FileUtils.getFile, which steps
 * to the next or previous comic file of a folder. Pages are built from zip files made on the fly,
 * whose entries hold one digit each, so the text of an extracted page shows which entry it came
 * from.
 */
package com.obdarix.comic.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ht.comic.reader.AppTest;
import com.obdarix.comic.utils.FileUtils;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class ComicTest extends AppTest {

	/**
	 * getScreenString gives the path of the extracted page file, and its bytes are read back as
	 * text.
	 */
	private static String page(Comic comic, int pos) throws Exception {
		return new String(Files.readAllBytes(new File(comic.getScreenString(pos)).toPath()));
	}

	@Test
	public void pagesAreImageEntriesByNameAndReverse() throws Exception {
		// The entries are sorted by name, a/01.jpg, b/02.PNG, c/03.webp, and the .txt entry is
		// skipped; an upper-case extension still counts.
		Comic comic = Comic.createComic(comic(tmp.newFile("c.cbz"), "b/02.PNG", "2".getBytes(),
				"readme.txt", "no".getBytes(), "a/01.jpg", "1".getBytes(), "c/03.webp", "3".getBytes()).getPath());
		assertEquals(3, comic.getLength());
		assertEquals("1", page(comic, 0));
		assertEquals("3", page(comic, 2));
		assertNull(comic.getScreenString(-1));
		assertNull(comic.getScreenString(3));
		// After the reverse, index 0 is the last page by name.
		comic.rerverse();
		assertEquals("3", page(comic, 0));
		assertEquals("1", page(comic, 2));
	}

	@Test
	public void missingOrOtherFileGivesNoComic() throws Exception {
		// A missing file, a zip with a .txt name and a .zip that is not a zip all give null.
		assertNull(Comic.createComic(new File(tmp.getRoot(), "gone.cbz").getPath()));
		assertNull(Comic.createComic(comic(tmp.newFile("c.txt"), "1.png", "1".getBytes()).getPath()));
		File notZip = tmp.newFile("bad.zip");
		Files.write(notZip.toPath(), "text".getBytes());
		assertNull(Comic.createComic(notZip.getPath()));
	}

	@Test
	public void nextAndPreviousFileOfFolder() throws Exception {
		for (String name : new String[] { "b.zip", "a.cbz", "c.cbz", "bb.txt" }) {
			tmp.newFile(name);
		}
		tmp.newFolder("d.cbz");
		String dir = tmp.getRoot().getPath() + File.separator;
		// true steps forward by name and false back. From b.zip the next file is c.cbz, since
		// bb.txt is skipped, and the previous one is a.cbz. The folder d.cbz doesn't count, so
		// c.cbz has no next file and a.cbz no previous one.
		assertArrayEquals(new String[] { dir + "c.cbz", dir + "a.cbz", null, null },
				new String[] { FileUtils.getFile(dir + "b.zip", true), FileUtils.getFile(dir + "b.zip", false),
						FileUtils.getFile(dir + "c.cbz", true), FileUtils.getFile(dir + "a.cbz", false) });
	}
}
