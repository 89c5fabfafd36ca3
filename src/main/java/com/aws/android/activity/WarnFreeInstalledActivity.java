/*
 * Shows a dialog saying that two versions of the app are installed, with the activity's own window
 * hidden so only the dialog appears; tapping OK closes both the dialog and the activity.
 */
package com.aws.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.aws.android.lib.R;
import com.aws.android.lib.device.LogImpl;

public class WarnFreeInstalledActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Hiding the window leaves just the dialog visible over whatever lies beneath.
		setVisible(false);
		LogImpl.getLog().info("WarnFreeInstalledActivity - onCreate");
		showWarnFreeInstalledDialog();		
	}
	
	private void showWarnFreeInstalledDialog() 
	{
		LogImpl.getLog().info("WarnFreeInstalledActivity - showDialog");
	    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
	    dialogBuilder.setTitle(getString(R.string.both_versions_installed_title));
	    dialogBuilder.setMessage(getString(R.string.both_versions_installed_msg));
	    dialogBuilder.setPositiveButton(getString(com.facebook.android.R.string.ok), new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Pressing OK is the only path here that finishes the activity.
				dialog.dismiss();
				WarnFreeInstalledActivity.this.finish();
			}
		});
	    AlertDialog dialog = dialogBuilder.create();
	    if (dialog != null) {
	    	dialog.show();
	    }
	}
}
