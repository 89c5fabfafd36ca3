/*
 * Asks the user to rate the app and records the choice through the shared RateMyApp instance. Rate
 * opens a store listing chosen by the DeviceInfo checks. Remind me later and No thanks just record
 * their choice and close. onResume hides No thanks when RateMyApp says not to offer it.
 */
package com.aws.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.R;
import com.aws.android.lib.activity.DialogActivity;
import com.aws.android.view.managers.RateMyApp;

public class RateMyAppActivity extends DialogActivity {
	private RateMyApp rateMyApp;

	private Button btnRateUsNow, btnRemindMeLater, btnNoThanks;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		rateMyApp = RateMyApp.getInstance(this);
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.rate_my_app_layout);
		btnRateUsNow = (Button) findViewById(R.id.rate_us_now);
		btnRateUsNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateUsNow();
			}
		});
		btnRemindMeLater = (Button) findViewById(R.id.remind_me_later);
		btnRemindMeLater.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateMyApp.setRemindMeLater();
				finish();	
			}
		});
		btnNoThanks = (Button) findViewById(R.id.no_thanks);
		btnNoThanks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rateMyApp.setNoThanks();
				finish();	
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rechecked on every resume, not only at creation, so the button follows the current
		// RateMyApp state.
		btnNoThanks.setVisibility(rateMyApp.showNoThanks() ? View.VISIBLE : View.GONE);
	}

	private void rateUsNow() {
		Intent intent;
		// The app is marked rated before any store opens, so the mark stands even when no store is
		// found.
		rateMyApp.setAppRated();

		// The checks run in order and the first match picks the store intent; the last branch
		// covers devices matching none of them.
		if (DeviceInfo.isGoogle()) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName()));
		} else if (DeviceInfo.isKindle()) {
			intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="
					+ this.getPackageName()));

		} else if (DeviceInfo.isNook()) {
			intent = new Intent("com.bn.sdk.shop.details");
			intent.putExtra("product_details_ean", "2940043922397");
		} else {
    		intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName()));
		}

		try {
			// NEW_TASK starts the store in its own task. On ActivityNotFoundException, the dialog
			// stays open and only a toast is shown.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(RateMyAppActivity.this, "Unable to find app store", Toast.LENGTH_LONG).show();
		}
	}
}
