/*
 * Fetches the Intent's URL on the IntentService worker thread and writes the body to the expansion
 * path plus ".tmp". When the body is complete, it renames that file onto the path from
 * getExpansionFile, the same path SampleDownloaderActivity uses to build the URL's file name. Each
 * whole-percent change, the completion or the failure text goes back through the Intent's
 * ResultReceiver as RESULT_PROGRESS, RESULT_DONE or RESULT_FAILED. Any exception deletes the
 * temporary file. appActivity must be set before getExpansionFile runs.
 */
package com.telvator.brinkofconsciousness;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL of its Intent, off the UI thread, into the main expansion file. The data goes
 * to a temporary file that replaces the expansion file only when complete. Progress (0..100) and
 * the result go to the Intent's ResultReceiver.
 */
public class DownloadExpantionFileService extends IntentService {

	/**
	 * Set in MagicEngineActivity.onCreate; the expansion file is named after its package.
	 */
	public static MagicEngineActivity appActivity;

	/**
	 * Keys and result codes that SampleDownloaderActivity reads back in its ResultReceiver.
	 */
	static final String EXTRA_URL = "url";
	static final String EXTRA_RECEIVER = "receiver";
	static final String KEY_PROGRESS = "progress";
	static final String KEY_ERROR = "error";
	static final int RESULT_PROGRESS = 0;
	static final int RESULT_DONE = 1;
	static final int RESULT_FAILED = 2;

	public DownloadExpantionFileService() {
		super("DownloadExpantionFileService");
	}

	/**
	 * The path that GameEngineInterface.setExpantionStorageLocation gives the engine.
	 */
	static File getExpansionFile() throws PackageManager.NameNotFoundException {
		String packageName = appActivity.getPackageName();
		// The version code goes into the file name, so each app version looks for its own file:
		// package p with version code 3 gives .../Android/obb/p/main.3.p.obb.
		int code = appActivity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
		return new File(Environment.getExternalStorageDirectory() + "/Android/obb/" + packageName + "/main." + code + "."
				+ packageName + ".obb");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ResultReceiver receiver = intent.getParcelableExtra(EXTRA_RECEIVER);
		File temp = null;
		HttpURLConnection connection = null;
		try {
			File target = getExpansionFile();
			// A partial download never sits at the path the engine reads; only the rename at the
			// end puts data there.
			temp = new File(target.getPath() + ".tmp");
			// Creates the package's obb folder if it is missing, since both files live in it.
			target.getParentFile().mkdirs();
			connection = (HttpURLConnection) new URL(intent.getStringExtra(EXTRA_URL)).openConnection();
			int code = connection.getResponseCode();
			// Any status but 200 becomes a failure, so the body of a 404 is never saved.
			if (code != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + code + " " + connection.getResponseMessage());
			// getContentLength gives -1 when the server sends no length; progress and the length
			// check below are then skipped.
			long length = connection.getContentLength();
			long done = 0;
			int shown = -1;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(temp);
			try {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					done += count;
					// Sends only when the whole percentage changes: for 20000 bytes, reads of 8192
					// report 40, 81, then 100. The long product keeps large files from
					// overflowing.
					if (length > 0 && (int) (done * 100 / length) != shown) {
						shown = (int) (done * 100 / length);
						Bundle progress = new Bundle();
						progress.putInt(KEY_PROGRESS, shown);
						receiver.send(RESULT_PROGRESS, progress);
					}
				}
			} finally {
				// Both streams close even when a write fails, before the rename or delete below
				// touches the file.
				out.close();
				in.close();
			}
			// A body that ends early still reads -1 without an error, so a short download is
			// caught here: 10 of 20000 bytes fails.
			if (length > 0 && done != length)
				throw new IOException("The download ended after " + done + " of " + length + " bytes");
			// renameTo signals failure by returning false, not by throwing.
			if (!temp.renameTo(target))
				throw new IOException("Can't move the download to " + target);
			receiver.send(RESULT_DONE, null);
		} catch (Exception e) {
			if (temp != null)
				temp.delete();
			Bundle error = new Bundle();
			error.putString(KEY_ERROR, e.toString());
			receiver.send(RESULT_FAILED, error);
		} finally {
			// connection is still null when the failure came before openConnection.
			if (connection != null)
				connection.disconnect();
		}
	}
}
