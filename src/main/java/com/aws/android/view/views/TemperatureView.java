/*
 * A compound view that inflates the temperature layout and exposes setters for four of its text
 * views: the main temperature, the "feels like" label and value, and the unit. The constructor
 * also sets the unit label's top margin from the main text size and tightens the main text's line
 * spacing.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.DualColorTextView;
import com.aws.android.lib.view.views.TextView;

public class TemperatureView extends RelativeLayout
{
	private TextView temperature;
	private TextView feelsLikeLabel;
	private DualColorTextView feelsLike;
	private TextView tempUnit;

	public TemperatureView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		inflate(context, R.layout.temperature, this);

		temperature = (TextView)findViewById(R.id.bigTemperature);
		feelsLikeLabel = (TextView)findViewById(R.id.feelsLikeLabel);
		feelsLike = (DualColorTextView)findViewById(R.id.feelsLike);
		tempUnit = (TextView)findViewById(R.id.tempUnit);

        // offset the unit label from the top by a fraction of the temperature text size
        RelativeLayout.LayoutParams lp = (LayoutParams) tempUnit.getLayoutParams();
        // Top margin is one seventh of the temperature text size; a 70 px text size gives a 10 px
        // margin.
        lp.setMargins (0, (int)(temperature.getTextSize()/7), 0, 0);
        tempUnit.setLayoutParams(lp);
		temperature.setLineSpacing(0, 0.9f);
	}

	public void setTemperature(String temp)
	{
		temperature.setText(temp);
	}

	public void setFeelsLike(String temp)
	{
		feelsLike.setText(temp);
	}

	public void setFeelsLikeLabel(String label)
	{
		feelsLikeLabel.setText(label);
	}

	public void setTempUnit(String unit)
	{
		tempUnit.setText(unit);
	}
}
