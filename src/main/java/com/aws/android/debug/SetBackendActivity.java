/*
 * Screen built entirely in code where the user types a new command URL. It shows an input field,
 * the current URL from DataInitializer and a Save button. SaveBackendListener receives this
 * activity and can read the typed text through getCommandUrlField.
 */
package com.aws.android.debug;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import unnamed.DataInitializer;
import unnamed.SaveBackendListener;

/**
 * 
 * Allows you to set the command URL.
 *
 */
public class SetBackendActivity
    extends Activity
{

    private ScrollView scrollView;
    private LinearLayout layout;
    private Button saveButton;

    private EditText commandUrlField;

    /**
     * Static accessor because the field is private and the save listener lives in another class.
     */
    public static EditText getCommandUrlField(final SetBackendActivity screen) {
        return screen.commandUrlField;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        scrollView = new ScrollView(this);
        scrollView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_INSET);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.FILL_PARENT);
        layout.setPadding(10, 10, 10, 10);

        layout.setLayoutParams(layoutParams);
        scrollView.addView(layout);

        final TextView title1 = new TextView(this);
        title1.setText("Please enter a command URL to use:");
        layout.addView(title1);

        this.commandUrlField = new EditText(this);
        commandUrlField.setSingleLine();
        commandUrlField.setText("http://");
        layout.addView(commandUrlField);

        final TextView currentCommand = new TextView(this);
        currentCommand.setText("Current value: " + DataInitializer.getCommandUrl());
        layout.addView(currentCommand);

        saveButton = new Button(this);
        saveButton.setText("Save");
        saveButton.setOnClickListener(new SaveBackendListener(this));
        layout.addView(saveButton);

        // The scroll view wraps the whole vertical layout, so it becomes the content view instead
        // of the layout itself.
        setContentView(scrollView);

    }

}
