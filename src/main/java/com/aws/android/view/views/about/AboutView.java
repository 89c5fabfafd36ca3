/*
 * Builds a scrolling about screen in the constructor: a vertical stack holding a version line, an
 * intro paragraph, a button that opens the link in a browser, and a body paragraph. The version
 * comes from the package manager's versionName for this package. A private helper compares that
 * installed version with the latest version held by the preferences manager. It then tells the
 * user in an alert whether an update exists.
 */
package com.aws.android.view.views.about;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.device.Version;
import com.aws.me.lib.manager.prefs.PreferencesManager;

public class AboutView extends ScrollView {
	
	/**
	 * Horizontal and vertical padding, in pixels, applied on both sides of each text view and of
	 * the link button.
	 */
	private static final int INDENT_X = 10;
	private static final int INDENT_Y = 5;
	private static String developersString = "";
	

	private TextView version;
	private TextView aboutParOne;
	private Button aboutLink;
	private TextView aboutParTwo;
	private TextView developers;

	
	
	public AboutView(Context context) {
		super(context);
		
		LinearLayout aboutLayout = new LinearLayout(context);
		aboutLayout.setOrientation(LinearLayout.VERTICAL);
		
		// build version string
		version = new TextView(context);
		version.setPadding(INDENT_X, INDENT_Y, INDENT_X, INDENT_Y);
		version.setTextColor(Color.WHITE);
		
		// The version line is the about_version label, a space, then versionName; if package info
		// comes back null the text is left unset.
		try {
			// get version from within package info
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (packageInfo != null) {
				String versionStr = context.getString(R.string.about_version);
				versionStr += " " + packageInfo.versionName;
				version.setText(versionStr);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

			// fall back to a default version
			String versionStr = context.getString(R.string.about_version);
			// When this package's own info cannot be found, the label is shown with 1.0 so the
			// line still carries a version.
			versionStr += " " + "1.0";
			version.setText(versionStr);
		}
		
		aboutLayout.addView(version);
		
		aboutParOne = new TextView(context);
		aboutParOne.setPadding(INDENT_X, INDENT_Y, INDENT_X, INDENT_Y);
		aboutParOne.setTextColor(Color.WHITE);
		aboutParOne.setText(R.string.about_link_intro);
		
		aboutLayout.addView(aboutParOne);
		
		
		aboutLink = new Button(context);
		// The button's label is the link string itself, and the click handler parses that same
		// resource as the URI, so one resource serves as both label and address.
		aboutLink.setText(R.string.about_link_url);
		aboutLink.setPadding(INDENT_X, INDENT_Y, INDENT_X, INDENT_Y);
		aboutLink.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View arg0) {
				LogImpl.getLog().debug("About + Go to link");
				// An ACTION_VIEW intent on the URI lets the system pick a handler, started from
				// the view's context, which AboutDialog passes in as an Activity.
				Intent launchBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.about_link_url)));
				getContext().startActivity(launchBrowserIntent);
			}
		});
		
		aboutLayout.addView(aboutLink);
		
		aboutParTwo = new TextView(context);
		aboutParTwo.setPadding(INDENT_X, INDENT_Y, INDENT_X, INDENT_Y);
		aboutParTwo.setTextColor(Color.WHITE);
		aboutParTwo.setText(R.string.about_body);
		aboutLayout.addView(aboutParTwo);

		// A ScrollView takes a single child, so every row goes into the linear layout first and
		// only that layout is added here.
		addView(aboutLayout);
	}
	
	/**
	 * Returns true only when the installed version reports a newer one from preferences; either
	 * outcome shows an alert titled with the app name and an Ok button that dismisses it. If the
	 * preferences manager is null, no alert is shown and false is returned.
	 */
	private boolean checkForApplicationUpdate() {
		
		// get applications for download
		boolean ret = false;
		PreferencesManager prefs = PreferencesManager.getManager();
		if (prefs != null) {
			Version latestVersion = new Version(prefs.getLatestVersion());
			String thisVersionStr = "";

			// If the lookup fails or yields null, the installed version string stays empty and is
			// still compared.
			try {
				// get version from within package info
				PackageInfo packageInfo = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);
				if (packageInfo != null) {
					thisVersionStr = packageInfo.versionName;
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			Version thisVersion = new Version(thisVersionStr);
			// hasNewer is asked of the installed version with the latest one as argument; a true
			// answer picks the update_available message.
			if (thisVersion.hasNewer(latestVersion)) {
                AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                dlg.setTitle(getContext().getString(com.facebook.android.R.string.app_name));
                dlg.setMessage(getContext().getString(com.aws.android.lib.R.string.update_available));
                dlg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {
                        dialog.dismiss();
                    }
                });
                dlg.create().show();
                
                ret = true;					
			}
			else {
                AlertDialog.Builder dlg = new AlertDialog.Builder(getContext());
                dlg.setTitle(getContext().getString(com.facebook.android.R.string.app_name));
                dlg.setMessage(getContext().getString(com.aws.android.lib.R.string.update_not_available));
                dlg.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int whichButton) {
                        dialog.dismiss();
                    }
                });
                dlg.create().show();
			}
		}
		
		return ret;
	}
}
