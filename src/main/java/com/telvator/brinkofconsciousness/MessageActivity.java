package com.telvator.brinkofconsciousness;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Tells the player that there is no connection to the Internet; OK closes it.
 */
public class MessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog.Builder MessageDialog = new AlertDialog.Builder(this);
		MessageDialog.setMessage("No connection to Internet.");
		MessageDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		MessageDialog.setCancelable(false);
		MessageDialog.show();
	}
}
