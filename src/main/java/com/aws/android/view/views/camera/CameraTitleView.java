package com.aws.android.view.views.camera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.aws.android.lib.AndroidDonutFunctionLoader;
import com.aws.android.lib.R;
import com.aws.android.lib.device.Util;

/**
 * This view is responsible for displaying and handling all interaction from the Camera name, 
 * location and the next & previous buttons shown at the top of the CameraView. 
 * <p>
 * This view also calculates its position and dimensions with respect to content in
 * onSizeChanged() 
 * 
 */
public class CameraTitleView extends View {

	/**
	 * our parent view
	 */
	private CameraView parentView;

	/**
	 * Holds the dimensions of this view
	 */
	private int currentWidth, currentHeight;

	/**
	 * width of text in pixels
	 */
	private int textWidth;

	/**
	 * Used to hold the the vertical placement of the text
	 */

	private float yPos = 0;

	/**
	 * The TextPaint object used to hold the text formatting options
	 */

	private TextPaint textPaint;

	/**
	 * Holds the String object that stores the title text that appears
	 */
	private String title = "";

	/**
	 * Holds the String object that stores the current location text that is displayed
	 */

	private String location = "";
	/**
	 * Holds the font size and variation for the text in this CameraTitleView
	 */
	private static int TEXT_SIZE = 14;


	/**
	 * Bitmap for previous cam button
	 */
	private BitmapDrawable prevCamButton = null;

	/**
	 * Bitmap for next cam button
	 */
	private BitmapDrawable nextCamButton = null;

	/**
	 * Truncated text to show
	 */
	private String truncatedTitle = "";
	private String truncatedLocation = "";

	/**
	 * Margin around button with title
	 */
	private final int MARGIN = 10;

	/**
	 * Width of space for title
	 */
	private int titleSpace;

	/**
	 * Height and Width of Button
	 */
	private int buttonWidth, buttonHeight;

	/**
	 * Button placement
	 */
	private int nextCamX, prevCamX;

	/**
	 * Location of text
	 */
	private int titleX, locationX;

	/**
	 * Does next camera exist?
	 */
	private boolean hasNextCamera;

	/**
	 * Does previous camera exist?
	 */
	private boolean hasPrevCamera;

	/**
	 * Is the next camera button enabled?
	 */
	private boolean nextCameraEnabled;

	/**
	 * Is prev camera button enabled?
	 */
	private boolean prevCameraEnabled;

	/**
	 * Paints the brackground of the View
	 */
	private Paint backgroundPaint;


	/**
	 * Creates a new CameraTitileView, sets the default values, and initializes any needed fields
	 * 
	 * @param context
	 *            The Activity that is using this view
	 */
	public CameraTitleView(Context context, CameraView parentView) {
		super(context);

		title = context.getString(R.string.camera_location_title);

		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.WHITE);

		// TEXT_SIZE is static and overwritten by each instance's density; 14 at density 2 gives 28
		// pixels.
		TEXT_SIZE = (int) (14 * Util.getAdjustedScreenDensity(context));
		textPaint.setTextSize(TEXT_SIZE);

		prevCamButton = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.previous_cam_button));
		// Build.VERSION.SDK is the API level as a string; setTargetDensity is only called from
		// level 4 onward.
		if (Integer.parseInt(Build.VERSION.SDK) >= 4) {
			AndroidDonutFunctionLoader.setTargetDensity(prevCamButton, getContext());
		}

		nextCamButton = new BitmapDrawable(BitmapFactory.decodeResource(context.getResources(), R.drawable.next_cam_button));
		if (Integer.parseInt(Build.VERSION.SDK) >= 4) {
			AndroidDonutFunctionLoader.setTargetDensity(nextCamButton, getContext());
		}


		hasNextCamera = false;
		hasPrevCamera = false;

		// The view has not been laid out yet, so both of these are 0 until onSizeChanged runs.
		currentWidth = getWidth();
		currentHeight = getHeight();

		this.parentView = parentView;

		backgroundPaint = new Paint();
		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.FILL);
		backgroundPaint.setColor(getResources().getColor(com.facebook.android.R.drawable.weatherbug_blue));
		// setAlpha after setColor replaces the colour's own alpha with 150 out of 255.
		backgroundPaint.setAlpha(150);

		nextCameraEnabled = true;
		prevCameraEnabled = true;
	}

	/**
	 * Sets the text of the location field of this CameraTitleView
	 * 
	 * @param location
	 *            The new location
	 */
	public void setLocation(String location) {
		if (location != null) {
			this.location = location;
		}
		// The layout is recalculated with the stored size so the new location text is truncated
		// and centred at once. Before the first layout this runs with a width of 0.
		onSizeChanged(currentWidth, currentHeight, 0, 0);
		postInvalidate();
	}


	/**
	 * Tells this CameraTitleView that there is another camera in the current "array"
	 */
	public void setHasNextCamera(boolean hasCamera) {
		hasNextCamera = hasCamera;
	}

	/**
	 * Tells this CameraTitleView that there is a camera before the current camera
	 */
	public void setHasPrevCamera(boolean hasCamera) {
		hasPrevCamera = hasCamera;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// if we're disabled, we don't handle events
		if (!isEnabled()) {
			return false;
		}

		// A button is active only while enabled. After a tap it stays disabled until the owner
		// calls enableNextCamButton or enablePrevCamButton, which prevents repeated switches. The
		// hit test ignores hasNextCamera and hasPrevCamera, so an undrawn button can still be
		// tapped.
		if (nextCamButton.getBounds().contains((int) e.getX(), (int) e.getY()) && nextCameraEnabled) {
			// switch camera to right
			if (e.getAction() == MotionEvent.ACTION_UP) {
				parentView.switchToNextCamera();
				nextCameraEnabled = false;
			}
			return true;
		} else if (prevCamButton.getBounds().contains((int) e.getX(), (int) e.getY()) && prevCameraEnabled) {
			// switch camera to left
			if (e.getAction() == MotionEvent.ACTION_UP) {
				parentView.switchToPrevCamera();
				prevCameraEnabled = false;
			}
			return true;
		}
		return false;
	}

	/**
	 * Enables the next button
	 */
	public void enableNextCamButton() {
		nextCameraEnabled = true;
	}

	/**
	 * Enables the previous button
	 */
	public void enablePrevCamButton() {
		prevCameraEnabled = true;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		buttonWidth = (int) (Util.getAdjustedScreenDensity(getContext()) * 50);
		buttonHeight = (int) (Util.getAdjustedScreenDensity(getContext()) * 50);

		currentWidth = w;
		currentHeight = h;
		// baseline of the first text line
		yPos = textPaint.getFontSpacing();

		// The text gets the width left after a button and a margin on each side. With w of 480 and
		// a 75 pixel button, that leaves 480 minus 170, or 310 pixels.
		titleSpace = w - 2 * (buttonWidth + MARGIN);

		truncatedTitle = (String) TextUtils.ellipsize(title, textPaint, titleSpace, TextUtils.TruncateAt.END);
		truncatedLocation = (String) TextUtils.ellipsize(location, textPaint, titleSpace, TextUtils.TruncateAt.END);

		// calculate the x placements for the title and location
		titleX = (int) (w / 2 - textPaint.measureText(truncatedTitle) / 2);
		locationX = (int) (w / 2 - textPaint.measureText(truncatedLocation) / 2);

		// The buttons flank the wider of the two untruncated strings but are spaced using its
		// truncated width, so they stay beside the visible text.
		if (textPaint.measureText(title) > textPaint.measureText(location)) {
			textWidth = (int) textPaint.measureText(truncatedTitle);
			prevCamX = titleX - MARGIN - buttonWidth;
			nextCamX = textWidth + MARGIN + titleX;

		} else {
			textWidth = (int) textPaint.measureText(truncatedLocation);
			prevCamX = locationX - MARGIN - buttonWidth;
			nextCamX = textWidth + MARGIN + locationX;
		}

		prevCamButton.setBounds(prevCamX, 0, prevCamX + buttonWidth, buttonHeight);
		nextCamButton.setBounds(nextCamX, 0, nextCamX + buttonWidth, buttonHeight);

	}

	@Override
	public void onDraw(Canvas canvas) {
		// baseline of the first text line
		yPos = textPaint.getFontSpacing();
		
		// draw background
		canvas.drawRoundRect(new RectF(prevCamX + buttonWidth, 0, nextCamX, 50 * Util.getAdjustedScreenDensity(getContext())), 5, 5, backgroundPaint);
		
		// draw title
		canvas.drawText(truncatedTitle, titleX, yPos, textPaint);

		// add height of one line and write location
		yPos += textPaint.getFontSpacing();
		canvas.drawText(truncatedLocation, locationX, yPos, textPaint);

		// draw arrow buttons
		if (hasPrevCamera) {
			prevCamButton.draw(canvas);
		}

		if (hasNextCamera) {
			nextCamButton.draw(canvas);
		}


	}

}
