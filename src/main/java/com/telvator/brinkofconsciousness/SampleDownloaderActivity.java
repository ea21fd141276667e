package com.telvator.brinkofconsciousness;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.ResultReceiver;

import com.telvator.doriangraygoogfree.R;

/**
 * Started by the engine when the main expansion file is missing. It has
 * DownloadExpantionFileService fetch the file from the address in R.string.expansion_base_url,
 * shows the progress, and finishes once the file is in place, so that MagicEngineActivity.onStart
 * finds it and starts the game. A failed download is shown with its reason and Exit.
 */
public class SampleDownloaderActivity extends Activity {

	private ProgressDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialog = new ProgressDialog(this);
		mDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mDialog.setMessage("Downloading game data...");
		mDialog.setCancelable(false);
		mDialog.show();

		Intent intent = new Intent(this, DownloadExpantionFileService.class);
		try {
			intent.putExtra(DownloadExpantionFileService.EXTRA_URL, getString(R.string.expansion_base_url)
					+ DownloadExpantionFileService.getExpansionFile().getName());
		} catch (PackageManager.NameNotFoundException e) {
			showFailure(e.toString());
			return;
		}
		intent.putExtra(DownloadExpantionFileService.EXTRA_RECEIVER, new ResultReceiver(null) {
			@Override
			protected void onReceiveResult(final int resultCode, final Bundle resultData) {
				// Called on the service's thread.
				runOnUiThread(new Runnable() {
					public void run() {
						if (resultCode == DownloadExpantionFileService.RESULT_PROGRESS) {
							mDialog.setProgress(resultData.getInt(DownloadExpantionFileService.KEY_PROGRESS));
						} else if (resultCode == DownloadExpantionFileService.RESULT_DONE) {
							mDialog.dismiss();
							finish();
						} else {
							showFailure(resultData.getString(DownloadExpantionFileService.KEY_ERROR));
						}
					}
				});
			}
		});
		startService(intent);
	}

	private void showFailure(String reason) {
		mDialog.dismiss();
		AlertDialog.Builder FailureDialog = new AlertDialog.Builder(this);
		FailureDialog.setTitle("Download failed");
		FailureDialog.setMessage(reason);
		// Leaves the game: the engine would only ask for the download again.
		FailureDialog.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finishAffinity();
			}
		});
		FailureDialog.setCancelable(false);
		FailureDialog.show();
	}
}
