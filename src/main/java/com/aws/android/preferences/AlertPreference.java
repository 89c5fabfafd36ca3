package com.aws.android.preferences;

import android.content.Context;
import android.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;

/**
 * The preference that is used for the alert locations
 */
public class AlertPreference extends Preference
{
	/**
	 * One layout is built in the constructor and handed back on every getView call, so each
	 * preference owns exactly one row view.
	 */
	private RelativeLayout layout;
	private TextView       textView;
	private CheckBox       checkBox;
	private Button         detailsButton;
	
	/**
	 * The constructor
	 * @param context The context
	 * @param text    The text to be displayed in the list
	 */
	public AlertPreference(Context context, String text)
	{
		super(context);
		
		// Create the pieces
		layout = new RelativeLayout(context);
		layout.setPadding(5, 5, 5, 5);
		
		detailsButton = new Button(context);
		// The ids only have to be unique inside this RelativeLayout; the LEFT_OF rules below refer
		// to them.
		detailsButton.setId(1);
		detailsButton.setText(R.string.alert_details);
		final RelativeLayout.LayoutParams rLP1=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLP1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		detailsButton.setLayoutParams(rLP1);
		layout.addView(detailsButton);
		
		// Sits directly left of the details button and is stretched to the full row height.
		checkBox = new CheckBox(context);
		checkBox.setId(2);
		final RelativeLayout.LayoutParams rLP2=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		rLP2.addRule(RelativeLayout.LEFT_OF, detailsButton.getId());
		rLP2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rLP2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		checkBox.setLayoutParams(rLP2);
		layout.addView(checkBox);
		
		// No id is set because no other view is positioned relative to the text.
		textView = new TextView(context);
		textView.setTextSize(20);
		final RelativeLayout.LayoutParams rLP3=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
		// Filling the space between the left edge and the check box keeps long text from
		// overlapping the controls.
		rLP3.addRule(RelativeLayout.LEFT_OF, checkBox.getId());
		rLP3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rLP3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		rLP3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		textView.setLayoutParams(rLP3);
		textView.setText(text);
		layout.addView(textView);
	}

	/**
	 * Return the view that is to be displayed in the preference list
	 * 
	 * @param convertView The view already created from reuse
	 * @return The view
	 */
	@Override
	public View getView(View convertView, ViewGroup parent)
	{
		// convertView is ignored and the same layout is always returned.
		return layout;
	}
}
