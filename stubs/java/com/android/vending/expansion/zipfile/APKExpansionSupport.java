package com.android.vending.expansion.zipfile;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * Working replacement for the store's expansion-file library: finds the app's expansion files in
 * <external storage>/Android/obb/<package>/.
 */
public class APKExpansionSupport {

	/**
	 * @return main.<mainVersion>.<package>.obb and patch.<patchVersion>.<package>.obb, those of
	 *         them that exist, or null when neither does
	 */
	public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion)
			throws IOException {
		String packageName = context.getPackageName();
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + packageName);
		File main = new File(dir, "main." + mainVersion + "." + packageName + ".obb");
		File patch = new File(dir, "patch." + patchVersion + "." + packageName + ".obb");
		if (!main.isFile() && !patch.isFile())
			return null;
		return new ZipResourceFile(patch.isFile() ? patch : null, main.isFile() ? main : null);
	}
}
