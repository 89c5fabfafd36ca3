package com.aws.android.view.views.notification.summary;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.aws.android.lib.device.Util;

/**
 * A basic view that renders the forecast bitmap, current conditions, and
 * current conditions deltas.
 * 
 */
public class ConditionsView extends View {
	/**
	 * Text size is passed straight to Paint, so it is in raw pixels, not scaled units.
	 */
	private static final int TEXT_SIZE = 16;
	private static final int CONTENT_SPACE = 4;

	private Bitmap forecast;

	private Paint textPaint;

	/**
	 * The forecast bitmap is loaded once here and reused by every draw.
	 */
	public ConditionsView(Context context) {
		super(context);

		forecast = Util.getForecastBitmap(context, 1);

		textPaint = new Paint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(TEXT_SIZE);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.LEFT);
	}

	/**
	 * The width spec is passed through as the width without MeasureSpec decoding, and the height
	 * is fixed at 100, the same value as the suggested minimum height.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = widthMeasureSpec;
		int height = 100;
		setMeasuredDimension(width, height);
	}

	@Override
	protected int getSuggestedMinimumWidth() {
		return getWidth();
	}

	@Override
	protected int getSuggestedMinimumHeight() {
		return 100;
	}

	protected void onDraw(Canvas canvas) {
		// Layout is top to bottom: a CONTENT_SPACE gap, the bitmap, another gap, then one text
		// line per font spacing.
		int xPos = 0;
		int yPos = CONTENT_SPACE;

		// Render the forecast bitmap.
		canvas.drawBitmap(forecast, xPos, yPos, null);

		// Increment yPos to account for the bitmap.
		yPos += forecast.getHeight() + CONTENT_SPACE;

		/*
		 * In order to render start text from the initial yPos, the following
		 * code registers the yPos + fontAscenet (from metrics) and the draw
		 * text into the new space.
		 */
		canvas.drawText("Temperature: 56\uFFFDF (+3.2\uFFFDF/Hr)", xPos, yPos
				- textPaint.getFontMetrics().ascent, textPaint);
		// The fractional part of the font spacing is cut off each line, so lines can drift up by
		// under a pixel each.
		yPos = (int) (yPos + textPaint.getFontSpacing());

		canvas.drawText("Humidity: 34% (+2.0%/Hr)", xPos, yPos
				- textPaint.getFontMetrics().ascent, textPaint);
		yPos = (int) (yPos + textPaint.getFontSpacing());

		canvas.drawText("Wind: 1.1 MPH SSE", xPos, yPos
				- textPaint.getFontMetrics().ascent, textPaint);
		yPos = (int) (yPos + textPaint.getFontSpacing());

		canvas.drawText("Rain: 0.0\" (+0.0\"/Hr)", xPos, yPos
				- textPaint.getFontMetrics().ascent, textPaint);
	}
}
