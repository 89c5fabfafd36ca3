/*
 * Opens a web view on the stories address stored in preferences under "StoriesWebURL". On resume
 * it counts a page view at most once per pageCountDelayValue ms, reported under the name
 * "SpotlightActivity".
 */
package com.aws.android.spotlight.ui;

import android.os.Bundle;

import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.WebViewActivity;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.manager.prefs.PreferencesManager;

public final class StoriesActivity extends WebViewActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		String storiesUrl = PreferencesManager.getInstance()
				.getString("StoriesWebURL");
		// Added to the launching intent before super.onCreate, so the extra is already present
		// when WebViewActivity sets up.
		getIntent().putExtra("url",storiesUrl);
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		if (System.currentTimeMillis() - lastPageCountEventTimeStamp > pageCountDelayValue) {
			((SpriteApplication) getApplication()).setPageActivity(this);

			DataManager
					.getInstance()
					.getApp()
					.sendEventForSite(EventType.PAGE_COUNT_EVENT,
							"SpotlightActivity");
			lastPageCountEventTimeStamp = System.currentTimeMillis();
		}
		super.onResume();
	}


}
