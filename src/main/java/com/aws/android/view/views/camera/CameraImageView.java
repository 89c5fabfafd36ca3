package com.aws.android.view.views.camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.aws.android.view.base.BaseImageView;
import com.facebook.android.R;

/**
 * Handles touch events and displaying of the Camera's bitmaps image.
 * 
 */
public class CameraImageView extends BaseImageView {
	/**
	 * The distance in pixels that is considered a move
	 */
	private static final int LEFT_GESTURE_THRESHOLD = -100, RIGHT_GESTURE_THRESHOLD = 100;

	/**
	 * A reference to the current Activity's main UIThread Handler
	 */
	private final Handler handler = new Handler();

	/**
	 * A reference to our parent view
	 */
	private CameraView parentView;

	/**
	 * The next image if available
	 */
	private Bitmap nextImage;

	/**
	 * The previous image if available
	 */
	private Bitmap prevImage;

	/**
	 * The current image
	 */
	private Bitmap image;

	/**
	 * Reference to this view, used from the UI thread runnable
	 */
	private CameraImageView view = this;

	/**
	 * The point where we last touched
	 */
	private Point lastTouchPoint = new Point();

	/**
	 * Creates a new CameraImageView and sets it's background to be weatherbug_blue
	 * 
	 * @param context
	 *            The context of this Activity
	 * @param parentView
	 *            The parent view (for callbacks)
	 */
	public CameraImageView(Context context, CameraView parentView) {
		super(context);
		/*
		 * get a reference to the parent so that
		 * we can ask it to switch cameras
		 * on a swipe gesture.
		 */
		this.parentView = parentView;
		nextImage = null;
		prevImage = null;
		setBackgroundResource(R.drawable.weatherbug_blue);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// if we are disabled, we shouldn't handle events
		if (!isEnabled()) {
			return false;
		}

		// record the position of the touch
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// The horizontal offset is measured only between DOWN and UP; any movement in between
			// is ignored.
			lastTouchPoint.set((int) e.getX(), (int) e.getY());
			return true;
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			// if movement to left is greater than the threshold, switch to next camera
			if (e.getX() - lastTouchPoint.x < LEFT_GESTURE_THRESHOLD) {
				parentView.switchToNextCamera();
			} else if (e.getX() - lastTouchPoint.x > RIGHT_GESTURE_THRESHOLD) {
				parentView.switchToPrevCamera();
			}
		}
		// Returning false lets other handlers see the event. DOWN returns true so that UP still
		// reaches this view.
		return false;
	}

	/**
	 * @return The current image
	 */
	public Bitmap getImage() {
		return image;
	}

	/**
	 * @return the next image if available, otherwise null
	 */
	public Bitmap getNextImage() {
		return nextImage;
	}

	/**
	 * @return Returns the previous image
	 */
	public Bitmap getPrevImage() {
		return prevImage;
	}

	/**
	 * Does the updating and invalidating of this view
	 */
	private void refreshImage() {
		// The bitmap swap is posted to the Handler's thread, so setters may be called from other
		// threads. image is read when the Runnable runs, not when it is posted.
		handler.post(new Runnable() {

			@Override
			public void run() {
				view.setImageBitmap(image);
				view.postInvalidate();
				view.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * Sets the current, visible Bitmap for this CamearImageView
	 * 
	 * @param image
	 *            The image to be set
	 */
	public void setImage(Bitmap image) {
		this.image = image;
		refreshImage();
	}

	/**
	 * @param nextImage
	 *            The nextImage to set
	 */
	public void setNextImage(Bitmap nextImage) {
		this.nextImage = nextImage;
	}

	/**
	 * @param prevImage
	 *            The prevImage to set
	 */
	public void setPrevImage(Bitmap prevImage) {
		this.prevImage = prevImage;
	}

	/**
	 * Clears this CameraImageView's current image
	 */
	public void clearImage() {
		image = null;
		refreshImage();
	}

	/**
	 * Sets this CameraImageView's next image as it's current image
	 */
	public void switchToNextImage() {
		// Switching only rotates references; the image shifted off the far end is dropped, and the
		// new next or prev is null until it is set again.
		prevImage = image;
		image = nextImage;
		nextImage = null;
		refreshImage();
	}

	/**
	 * Sets this CameraImageView's previous image as it's current image
	 */
	public void switchToPrevImage() {
		nextImage = image;
		image = prevImage;
		prevImage = null;
		refreshImage();
	}
}
