package com.aws.android.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;

public class ShareActivity extends Activity implements View.OnClickListener
{
	private LinearLayout layout;
	private Button       emailButton;
	private Button       cancelButton;
	private EditText     messageEdit;

	/**
	 * Not read anywhere in this class.
	 */
	protected final int SUCCESS_RETURN_CODE = 1;

	Handler    handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Call super, then add to view
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.share_title));

		// Add controls
		createControls();
		createButtons();
		// createControls already set this layout as the content view; setting it again here
		// attaches the button row added by createButtons.
		setContentView(layout);
	}

	// Creates the controls that make up the main layout
	private void createControls()
	{
		// Get the view filled out and set the title
		layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		// Width is WRAP_CONTENT and height FILL_PARENT, so the column is as wide as its widest
		// child.
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		layout.setPadding(10, 10, 10, 10);
		layout.setLayoutParams(param);

		// Put the label up for messages
		TextView messageLabel = new TextView(this);
		messageLabel.setText(getString(R.string.share_message_title));
		layout.addView(messageLabel);

		// Put the edit box up for the message
		messageEdit = new EditText(this);
		// Five lines gives a fixed-height box for the message text.
		messageEdit.setLines(5);
		layout.addView(messageEdit);

		// Set the view
		setContentView(layout);
	}

	// Creates the buttons that the user can use the send or cancel
	private void createButtons()
	{
		// Add them in a horizontal layout
		LinearLayout horiz = new LinearLayout(this);
		horiz.setOrientation(LinearLayout.HORIZONTAL);
		horiz.setPadding(10, 10, 10, 10);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		horiz.setLayoutParams(params);

		// Add E-Mail button
		emailButton = new Button(this);
		emailButton.setText(getString(R.string.share_email));
		emailButton.setOnClickListener(this);
		// A minimum width of 120 keeps both buttons from shrinking to their label width.
		emailButton.setMinimumWidth(120);
		horiz.addView(emailButton);

		// Add the cancel button
		cancelButton = new Button(this);
		cancelButton.setText(getString(com.facebook.android.R.string.cancel));
		cancelButton.setOnClickListener(this);
		cancelButton.setMinimumWidth(120);
		horiz.addView(cancelButton);

		// Put up the whole layout
		layout.addView(horiz);
	}

	@Override
	public void onClick(View view)
	{
		// Both buttons only close the activity; the typed message is not used.
		if (view == emailButton)
		{
			finish();
		}
		else if (view == cancelButton)
		{
			finish();
		}
	}
}
