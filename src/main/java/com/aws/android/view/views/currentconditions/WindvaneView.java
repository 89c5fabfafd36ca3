/*
 * Draws a dial bitmap with the wind speed and units in its center, plus a triangular needle at the
 * rim showing wind direction. setData takes a Live object, formats the speed, and hands the new
 * heading to one static AnimationThread shared by all instances. That thread steps its windDegrees
 * toward newWindDegrees and asks the view to redraw. onDraw reads windDegrees on each frame to
 * place the needle. The thread is created by the first view constructed and lives until stopThread
 * interrupts it.
 */
package com.aws.android.view.views.currentconditions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.aws.android.lib.R;
import com.aws.me.lib.data.live.Live;
import com.aws.android.lib.device.LogImpl;

public class WindvaneView extends View  {

	public final int FIELD_CONDITIONS_VANE_COLOR_NEEDLE = Color.argb(215,189, 46, 37);

	public final int FIELD_CONDITIONS_VANE_COLOR_OUTLINE = Color.BLACK;

	public final int FIELD_CONDITIONS_THERMOMETER_COLOR_MERCURY = Color.RED;

	private Bitmap windvane;
	private Paint bitmapPaint;
	private Paint dataTextPaint;
	private String windValueString = "", windUnitsString = "";
	private Paint needlePaint;

	/*************** AnimationThread ***************/
	private static final double RATIO_NEEDLE_WIDTH_TO_NEEDLE_LENGTH = .4;
	private static final double RATIO_NEEDLE_LENGTH_TO_WINDVANE_WIDTH = .25;
	/**
	 * Static, so all vanes share one thread and one current heading. It stays null after
	 * stopThread until another view is constructed.
	 */
	private static AnimationThread animationThread;
	/**
	 * Worker thread that steps the needle toward the new wind direction.
	 */
	private static class AnimationThread extends Thread {

		int moveFactor = 0;
		/** Initially pointing north. */
		public int windDegrees = 0;
		public int newWindDegrees = 0;

		private View viewToAnimate = null;

		public void setMoveFactor(int moveFactor) {
			this.moveFactor = moveFactor;
		}

		/**
		 * notify wakes the thread only if it is currently blocked in wait. A call made while a
		 * sweep is running does not queue a second sweep.
		 */
		public void animate(View viewToAnimate) {
			if (viewToAnimate != null) {
				synchronized (this) {
					this.viewToAnimate = viewToAnimate;
					notify();
				}
			}
		}

		@Override
		public void run() {
			try {
				while (true) {
					synchronized (this) {
						// Blocks until animate notifies. An interrupt here or during sleep ends
						// the thread through the catch below.
						wait();
					}
					// The heading moves one moveFactor per step until it equals the target, or
					// differs from it by exactly one full turn. newWindDegrees is reread on every
					// step.
					while (windDegrees != newWindDegrees
							&& windDegrees + 360 != newWindDegrees
							&& windDegrees - 360 != newWindDegrees) {

						windDegrees += moveFactor;
						// A redraw and a 15 ms pause happen on even headings only, so the needle
						// visibly moves 2 degrees per frame. Going from 0 to 90 takes 90 steps and
						// 45 pauses, about 675 ms.
						if (windDegrees % 2 == 0) {
							try {
								(viewToAnimate).postInvalidate();
							} catch (NullPointerException e) {
								LogImpl.getLog().error(
										"Error animating wind vane.");
							}
							sleep(15);
						}
					}
					// The heading snaps to the target, one final redraw is posted, and the view
					// reference is cleared before waiting again.
					windDegrees = newWindDegrees;
					(viewToAnimate).postInvalidate();
					viewToAnimate =
							null;
				}
			} catch (InterruptedException e) {
				return;
			}
		}
	}
	/*************** AnimationThread ***************/

	private Live liveData;

	public WindvaneView(Context context) {
		super(context);
		init(context);
	}

	public WindvaneView(Context context, AttributeSet attrset) {
		super(context, attrset);
		init(context);
	}

	private void init(Context context) {

		// Create a bitmap based on the drawable
		windvane = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.windvane);

		// Create a paint brush to paint the bitmap
		bitmapPaint = new Paint();
		bitmapPaint.setAntiAlias(true);
		bitmapPaint.setFilterBitmap(true);
		bitmapPaint.setDither(true);

		// Paint for the wind speed and unit text
		dataTextPaint = new Paint();
		dataTextPaint.setTextSize(getResources().getDimensionPixelSize(
				R.dimen.textSizeNormal));
		dataTextPaint.setAntiAlias(true);
		dataTextPaint.setColor(Color.WHITE);

		// Setup the needle
		needlePaint = new Paint();
		needlePaint.setAntiAlias(true);

		//
		// Start the dial animation thread
		//
		if (animationThread == null) {
			animationThread = new AnimationThread();
			animationThread.start();
		}
	}
	
	/**
	 * Clearing the static field lets the next constructed view start a fresh thread.
	 */
	public void stopThread(){
		if(animationThread != null){
			animationThread.interrupt();
			animationThread = null;
		}
	}

	public void setData(Live tmpLiveData) {
		// Null, or the same Live object passed again, is ignored entirely, including the redraw.
		if (tmpLiveData != null && tmpLiveData != liveData) {
			liveData = tmpLiveData;
			if (!Double.isNaN(liveData.getWindSpeed())) {
				hasValidWindSpeed = true;
				// The cast truncates the speed, so 12.9 is shown as "12".
				windValueString = Integer.toString((int) liveData.getWindSpeed());
				windUnitsString = liveData.getFormattedWindUnit();
				if (animationThread != null) {
					animationThread.newWindDegrees = liveData
							.getWindDeg();

					if (animationThread.newWindDegrees!=animationThread.windDegrees) {
						int moveFactor;
						// The direction is chosen only by comparing the raw degree values. For
						// example, going from 350 to 10 gives a factor of -1, so the needle steps
						// down through 340 degrees.
						if (animationThread.newWindDegrees > animationThread.windDegrees) {
							moveFactor = 1;
						} else {
							moveFactor = -1;
						}
						animationThread.setMoveFactor(moveFactor);
						animationThread.animate(this);

					}
				}
			} else {
				hasValidWindSpeed = false;
				windValueString = getContext().getString(com.facebook.android.R.string.no_data);
				windUnitsString = liveData.getFormattedWindUnit();
			}
			postInvalidate();

		}
	}

	private boolean hasValidWindSpeed = false;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Rect position = new Rect(0, 0, getWidth(), getHeight());
		canvas.drawBitmap(windvane, null, position, bitmapPaint);

		// The speed's baseline sits about half a text height above the center, plus 2 px. The
		// units are drawn one text size lower, so the pair sits roughly centered.
		float textYPos = ((float) getHeight() / 2) - dataTextPaint.getTextSize()
				/ 2 + 2f;
		float measuredTextWidth = dataTextPaint.measureText(windValueString);
		if (measuredTextWidth != 0) {
			canvas.drawText(windValueString,
					((float) getWidth() / 2) - (measuredTextWidth / 2),
					textYPos, dataTextPaint);
		}

		measuredTextWidth = dataTextPaint.measureText(windUnitsString);
		if (measuredTextWidth != 0) {
			canvas.drawText(windUnitsString,
					((float) getWidth() / 2) - (measuredTextWidth / 2), textYPos
							+ dataTextPaint.getTextSize(), dataTextPaint);
		}



		// Subtracting 90 degrees turns the needle, which is built pointing east, so that 0 degrees
		// lands at the top of the dial. The value is converted to radians for sin and cos.
		if (hasValidWindSpeed() && animationThread!=null) {
			drawWindVaneNeedle(1, 1, getWidth() - 1, getHeight() - 1, canvas,
					(animationThread.windDegrees - 90)
							* (Math.PI / 180.0));
		}
	}

	private boolean hasValidWindSpeed() {
		return hasValidWindSpeed;
	}

	public void drawWindVaneNeedle(int thermometerPosX, int thermometerPosY,
			int thermometerWidth, int thermometerHeight, Canvas canvas,
			double windDirection) {
		int centerX = thermometerPosX + (thermometerWidth / 2);
		int centerY = thermometerPosY + (thermometerHeight / 2);

		double pointX[] = new double[3];
		double pointY[] = new double[3];

		double sinTheta = Math.sin(windDirection);
		double cosTheta = Math.cos(windDirection);

		// The needle's length is a quarter of the width, and its base is 0.4 of that length. For a
		// width of 200, the length is 50 and the base is 20.
		double needleLength = (double) thermometerWidth
				* RATIO_NEEDLE_LENGTH_TO_WINDVANE_WIDTH;
		double needleWidth = needleLength * RATIO_NEEDLE_WIDTH_TO_NEEDLE_LENGTH;

		// Origin centered on Windvane, with needle pointing east.
		// 0 is head of arrow.
		pointX[0] = thermometerWidth / 2 - needleLength;
		pointY[0] = 0.0;

		pointX[1] = thermometerWidth / 2;
		pointY[1] = needleWidth / 2.0;

		pointX[2] = thermometerWidth / 2;
		pointY[2] = -needleWidth / 2.0;

		// Rotate each point
		// Use standard rotation matrix to rotate points around the origin..
		for (int i = 0; i < 3; i++) {
			double origX = pointX[i];
			double origY = pointY[i];

			// Rotation about the origin in screen coordinates, where y grows downward. With an
			// angle of -90 degrees, the point (r, 0) maps to (0, -r), the top of the dial.
			pointX[i] = origX * cosTheta - origY * sinTheta;
			pointY[i] = origX * sinTheta + origY * cosTheta;

			// Add back in center point to translate point
			pointX[i] += centerX;
			pointY[i] += centerY;
		}

		int xPoints[] = new int[3];
		xPoints[0] = (int) pointX[0];
		xPoints[1] = (int) pointX[1];
		xPoints[2] = (int) pointX[2];
		int yPoints[] = new int[3];
		yPoints[0] = (int) pointY[0];
		yPoints[1] = (int) pointY[1];
		yPoints[2] = (int) pointY[2];

		Path needlePath = new Path();
		needlePath.moveTo(xPoints[0], yPoints[0]);
		needlePath.lineTo(xPoints[1], yPoints[1]);
		needlePath.lineTo(xPoints[2], yPoints[2]);
		needlePath.lineTo(xPoints[0], yPoints[0]);

		// The fill uses the translucent needle color. The same path is then stroked in black to
		// outline it.
		needlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		needlePaint.setColor(FIELD_CONDITIONS_VANE_COLOR_NEEDLE);
		canvas.drawPath(needlePath, needlePaint);

		needlePaint.setStyle(Paint.Style.STROKE);
		needlePaint.setColor(FIELD_CONDITIONS_VANE_COLOR_OUTLINE);
		canvas.drawPath(needlePath, needlePaint);
	}
}
