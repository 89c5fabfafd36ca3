/*
 * Placeholder row drawn when a forecast row has no data: it shows one localized message centred in
 * the row and asks for a height that fits the wrapped text. The height comes from measuring a
 * throwaway TextView, and each draw builds another one to paint the message; only leftward
 * transitions are allowed.
 */
package com.aws.android.view.views.forecast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.Gravity;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.TextView;

public class ForecastElementNoData extends ForecastElement
{
	private static final int TEXT_SIZE = 15;
	/**
	 * Inset applied on each side of the message when drawing.
	 */
	private static final int SPACE_SIZE = 7;   
	private TextPaint textPaint;
	private String message;
	
	public ForecastElementNoData(Context context, ForecastListView parent) 
	{
		super(context, parent);
		
		message = getContext().getString(R.string.forecast_placeholder_general);
		
		textPaint = new TextPaint();
    	textPaint.setAntiAlias(true);
    	textPaint.setTextSize(TEXT_SIZE);
    	textPaint.setColor(Color.WHITE);
    	textPaint.setTextAlign(Paint.Align.LEFT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(measuredWidth, measureHeight(heightMeasureSpec, measuredWidth));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		drawContents(canvas);
	}

	protected int measureHeight(int measureSpec, int measuredWidth) 
	{
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int padding = getPaddingTop() + getPaddingBottom();     
		
		result += padding;
		
		// Fixed 14 extra pixels; example: no padding and a 40 pixel text height give 54, cut to 50
		// under AT_MOST 50, while EXACTLY always takes the given size.
		result += 14;
		
		int lineWidth = measuredWidth - getPaddingLeft() - getPaddingRight();
		int numLines = 0;
		TextView textView = new TextView(getContext());
		textView.setText(message);
		textView.setTextSize(textPaint.getTextSize());
		textView.measure(MeasureSpec.makeMeasureSpec(lineWidth, MeasureSpec.AT_MOST), 
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		// Holds the wrapped text's height in pixels, not a line count.
		numLines = textView.getMeasuredHeight();

		result += numLines;

		if (specMode == MeasureSpec.EXACTLY)
		{
			// We were told how big to be
			result = specSize;
		}
		else
		{
			if(specMode == MeasureSpec.AT_MOST)
			{
				// Respect AT_MOST value if that was what is called for by
				// measureSpec
				result = (result <= specSize) ? result : specSize;
			}
		}

		return result;
	}

	protected void drawContents(Canvas canvas) 
	{
		int currentX = getPaddingLeft() + ForecastElementNoData.SPACE_SIZE;
		// Example: width 320 with no padding gives currentX 7 and drawWidth 306; the text view is
		// then laid out from 0 to 313 with 7 pixels of left padding.
		int drawWidth = getWidth() - getPaddingRight() - ForecastElementNoData.SPACE_SIZE - currentX;
		
		TextView textView = new TextView(getContext());
		textView.setTextColor(textPaint.getColor());
		textView.setText(message);
		textView.setTextSize(textPaint.getTextSize());		
		textView.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
		textView.measure(MeasureSpec.makeMeasureSpec(drawWidth, MeasureSpec.EXACTLY), 
				MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));		
		textView.setPadding(currentX, 0, 0, 0);
		textView.layout(0, 0, drawWidth + currentX, getHeight());
		textView.draw(canvas);
	}

	@Override
	public boolean canTransitionLeft() 
	{
		// In ForecastElement terms, a finger dragged right or a tap on the left half triggers a
		// left transition.
		return true;
	}

	@Override
	public boolean canTransitionRight() {
		return false;
	}






}
