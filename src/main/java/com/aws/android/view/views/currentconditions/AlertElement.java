/*
 * Builds a compact alert summary inside a scroll view: a title, a line with the alert count or the
 * single alert's title, and a warning icon when any alert exists. dataReceived keeps the latest
 * NwsAlerts and rebuilds the whole child tree through createView. createView picks text and color
 * from that stored state and records the measured height for getLayoutHeight. The two Paint
 * objects only carry style values, which are copied onto the generated text views.
 */
package com.aws.android.view.views.currentconditions;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.aws.android.lib.view.views.TextView;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.alert.nws.NwsAlert;
import com.aws.me.lib.data.alert.nws.NwsAlerts;
import com.facebook.android.R;

public class AlertElement extends ScrollView  {
	
	private RelativeLayout alertsLayout;
	private int layoutHeight;
	
	private static final int DATA_TEXT_SIZE = 15;
	private static final int TITLE_TEXT_SIZE = 17;
	
	/**
	 * These paints are never used for drawing; createView reads typeface, size and color from them
	 * and applies those to the TextViews. alertTextPaint's color is overwritten on each rebuild.
	 */
	private Paint titleTextPaint;
	private Paint alertTextPaint;

	private String alertTitle;
	private String numberOfAlerts;
	
	private NwsAlerts alerts;

	public AlertElement(Context context) {
		super(context);
		alertTitle = context.getString(R.string.alerts);
		titleTextPaint = new Paint();
		titleTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
		titleTextPaint.setAntiAlias(true);
		titleTextPaint.setColor(Color.argb( 255, 21, 50, 190 ));
		titleTextPaint.setTextSize(TITLE_TEXT_SIZE);

				
		alertTextPaint = new TextPaint();
		alertTextPaint.setAntiAlias(true);
		alertTextPaint.setTextSize(DATA_TEXT_SIZE);
		alertTextPaint.setColor(Color.BLACK);
		alertTextPaint.setTextAlign(android.graphics.Paint.Align.LEFT);
		
		alerts = null;
	}


	/**
	 * Returning false leaves touches unconsumed, so this scroll view does not scroll or react to
	 * touches itself.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	/**
	 * Data of any other type leaves the stored alerts untouched but still triggers a rebuild with
	 * them.
	 */
	public void dataReceived(Data data) {
		if(data instanceof NwsAlerts) {
			alerts = (NwsAlerts) data;
		}
		createView();
	}
	
	protected  void createView() {
		// Each rebuild discards the previous layout before adding the new one, so repeated calls
		// do not stack children.
		removeAllViews();
		this.alertsLayout = new RelativeLayout(getContext());
		// 1101 matches CurrentConditionsView.ALERT_BRIEF_VIEW_ID, and the scroll view copies this
		// id onto itself at the end of createView.
		alertsLayout.setId(1101);
		RelativeLayout.LayoutParams alertsLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		alertsLayout.setLayoutParams(alertsLayoutParams);
		
		layoutHeight = 0;
		

		// Null alerts and a zero count both show the no-alerts text in blue. A positive count
		// shows the number, a space and the alerts string, for example 3 followed by the alerts
		// text, in red.
		if(alerts == null) {
			numberOfAlerts = getContext().getString(R.string.no_alerts);
			alertTextPaint.setColor(Color.BLUE);

		} else if (alerts.getAlertCount() > 0 ) {
			numberOfAlerts = alerts.getAlertCount() + " " + getContext().getString(R.string.alerts);
			alertTextPaint.setColor(Color.RED);
		} else {
			numberOfAlerts = getContext().getString(R.string.no_alerts);
			alertTextPaint.setColor(Color.BLUE);
		}

		ImageView backgroundImage = new ImageView(getContext());
		backgroundImage.setScaleType(ImageView.ScaleType.FIT_XY);
		// The height starts from a layout that has not been measured yet. Below, it is replaced by
		// the measured height by changing this same params object.
		RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,alertsLayout.getMeasuredHeight());
		backgroundParams.setMargins(4,4, 4,4);
		backgroundImage.setLayoutParams(backgroundParams);
		alertsLayout.addView(backgroundImage);
		
		TextView alertTitleTextView = new TextView(getContext());
		alertTitleTextView.setId(41);
		alertTitleTextView.setText(alertTitle);
		alertTitleTextView.setTypeface(titleTextPaint.getTypeface());
		alertTitleTextView.setTextSize(titleTextPaint.getTextSize());
		alertTitleTextView.setTextColor(titleTextPaint.getColor());
		RelativeLayout.LayoutParams alertTitleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		alertTitleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		alertTitleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		alertTitleParams.setMargins(14, 6, 0, 3);
		alertTitleTextView.setLayoutParams(alertTitleParams);
		alertsLayout.addView(alertTitleTextView);
		
		//numberOfAlerts
		TextView numAlertsTextView = new TextView(getContext());
		numAlertsTextView.setId(43);
		numAlertsTextView.setTextColor(alertTextPaint.getColor());
		numAlertsTextView.setTextSize(alertTextPaint.getTextSize());
		
		// With exactly one alert, that alert's own title is shown in bold in place of the count
		// text.
		if(alerts != null && alerts.getAlertCount() == 1) {
			NwsAlert[] alertList = alerts.getAlerts();
			numAlertsTextView.setText(alertList[0].getTitle());
			numAlertsTextView.setTypeface(alertTextPaint.getTypeface(), Typeface.BOLD);
		} else {
			numAlertsTextView.setText(numberOfAlerts);			
		}
		
		RelativeLayout.LayoutParams numAlertsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 
			RelativeLayout.LayoutParams.WRAP_CONTENT);		
		numAlertsParams.addRule(RelativeLayout.BELOW, alertTitleTextView.getId());
		numAlertsParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		numAlertsTextView.setLayoutParams(numAlertsParams);
		alertsLayout.addView(numAlertsTextView);
		

		//alert image
		ImageView alertImage = new ImageView(getContext());
		alertImage.setId(44);
		alertImage.setImageResource(com.aws.android.lib.R.drawable.alert);
		// The 21x19 icon sits under the title, to the left of the count text. It is added only
		// when at least one alert exists.
		RelativeLayout.LayoutParams topImageParams = new RelativeLayout.LayoutParams(21,19);
		topImageParams.addRule(RelativeLayout.BELOW, alertTitleTextView.getId());
		topImageParams.addRule(RelativeLayout.LEFT_OF, numAlertsTextView.getId());
		topImageParams.setMargins(12,0,12,0);
		alertImage.setLayoutParams(topImageParams);
		if(alerts != null) { 
			if (alerts.getAlertCount() > 0 ) {
				alertsLayout.addView(alertImage);
			}
		}
		// Zero specs mean UNSPECIFIED, so the result is the natural content height. That height is
		// kept for getLayoutHeight and used as the background height.
		alertsLayout.measure(0,0);
		layoutHeight = alertsLayout.getMeasuredHeight();
		backgroundParams.height = layoutHeight;
		
		setId(alertsLayout.getId());
		addView(alertsLayout);
		
		setFocusable(false);
	}	

	
	public int getLayoutHeight() {
		return layoutHeight;
	}
	

	public boolean canTransitionLeft() {
		return false;
	}

	public boolean canTransitionRight() {
		return false;
	}


	public void cleanReferences() {
		
	}

}
