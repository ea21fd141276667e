package com.android.vending.expansion.zipfile;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Working replacement for the store's expansion-file library: the entries of an app's expansion
 * zips, the patch's before the main's.
 */
public class ZipResourceFile {

	private final List<ZipFile> mZips = new ArrayList<ZipFile>();

	ZipResourceFile(File patch, File main) throws IOException {
		if (patch != null)
			mZips.add(new ZipFile(patch));
		if (main != null)
			mZips.add(new ZipFile(main));
	}

	/**
	 * @return the entry at that path, or null when no zip holds it
	 */
	public InputStream getInputStream(String path) throws IOException {
		for (ZipFile zip : mZips) {
			ZipEntry entry = zip.getEntry(path);
			if (entry != null)
				return zip.getInputStream(entry);
		}
		return null;
	}
}
