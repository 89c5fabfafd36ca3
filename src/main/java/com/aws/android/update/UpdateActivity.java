/*
 * Shows an update prompt built entirely in code, with a bold message that can include a version
 * string and a row of two buttons. onCreate reads the optional version from the launching intent's
 * extras, then createControls builds the scrolling vertical layout and the message, and
 * createButtons appends the button row before the scroll view becomes the content. Choosing update
 * opens a store search for this package. Choosing cancel saves the version under an
 * ignored-version preference key. Both buttons finish the activity.
 */
package com.aws.android.update;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;

public class UpdateActivity extends Activity implements
		OnClickListener {
	protected final int SUCCESS_RETURN_CODE = 1;
	
	private String version;
	private TextView updateText;
	private LinearLayout layout;
	private ScrollView scroll;
	private Button updateButton;
	private Button cancelButton;
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

	    Intent intent = getIntent();
	    Bundle extras = intent.getExtras();
	    // The extra's key comes from a string resource. If no such extra was sent, version stays
	    // null, which later means no version text and nothing saved on cancel.
	    version = extras.getString(getString(R.string.extra_version));
	    
	    createControls();
    	
	}

	private void createControls() {
		scroll = new ScrollView(this);
		scroll.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        layout.setPadding(10, 10, 10, 10);
        layout.setLayoutParams(params);
        scroll.addView(layout);

        // An empty default still fills the format placeholder. With version "2.1" the inserted
        // text becomes "(2.1) ", including the trailing space.
        String versionMessage = "";
        if (version != null) {
        	versionMessage = "(" + version + ") ";
        }
        
        updateText = new TextView(this);
        updateText.setTextColor(Color.WHITE);
        updateText.setTypeface(Typeface.DEFAULT_BOLD);
        updateText.setText(String.format(getString(R.string.update_dialog_text), versionMessage));
        layout.addView(updateText);
        
        // This must run after layout exists and the text is added, because createButtons appends
        // its row to layout and so places the buttons below the message.
        createButtons();
        
        setContentView(scroll);
	}

	private void createButtons() {
		LinearLayout horizLayout = new LinearLayout(this);
		horizLayout.setGravity(Gravity.CENTER);
		horizLayout.setOrientation(LinearLayout.HORIZONTAL);
		horizLayout.setPadding(10, 10, 10, 10);
        LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        horizLayout.setLayoutParams(params);
        
        updateButton = new Button(this);
        updateButton.setText(getString(R.string.update_yes_button));
        updateButton.setOnClickListener(this);
        // Both buttons share a 120-pixel minimum width.
        updateButton.setMinimumWidth(120);
        horizLayout.addView(updateButton);
        
        cancelButton = new Button(this);
        cancelButton.setText(getString(R.string.update_no_button));
        cancelButton.setOnClickListener(this);
        cancelButton.setMinimumWidth(120);
        horizLayout.addView(cancelButton);
        
        layout.addView(horizLayout);
	}

	public void onClick(View v) {
		// Buttons are matched by reference against the stored fields, so a click from any other
		// view does nothing.
		if (v == updateButton) {
			// The query carries this app's own package name, so the store search targets this app.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pname:" + getPackageName()));
			startActivity(intent);
			finish();
		} else if (v == cancelButton) {
			// Only a known version is saved. commit writes synchronously, so the value is stored
			// before finish runs.
			if (version != null) {
				SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
				preferences.edit().putString(getString(R.string.prefs_ignored_version), version).commit();
			}
			finish();
		}
	}

}
