/*
 * Shows an alert's details: it opens a blurred-behind window with a title and layout, then copies
 * the message string extra from the launching intent into the alert text view.
 */
package com.aws.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;

public class AlertActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
        WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
    setTitle(getString(R.string.alert_details));
    setContentView(R.layout.alert_layout);

    Intent intent = getIntent();
    // With no intent or no extras, the text view keeps whatever the layout gives it.
    if (intent != null && intent.getExtras() != null) {
      String alertMessage = intent.getExtras().getString(
          getString(R.string.intent_extra_alert_message));
      setAlertMessage(alertMessage);
    }
  }

  /**
   * Does nothing if the layout lacks the alert view; the message, null included, is handed
   * straight to setText.
   */
  public void setAlertMessage(String message) {
    TextView alertTextView = (TextView) findViewById(R.id.TextView_Alert);
    if (alertTextView != null) {
      alertTextView.setText(message);
    }
  }
}
