/*
 * Detects a long press on the map and draws a growing arc around the finger while waiting for it.
 * ACTION_DOWN starts a LongPressMonitor thread. Moving past the pixel threshold or lifting the
 * finger invalidates it, and so does a further down while a monitor is still referenced. The
 * thread polls every 50 ms and requests repaints, which draw turns into an arc. If it survives the
 * full time, it posts onLongPress through the handler to TyphoonMapView with the last tap point.
 * moniterLock guards the monitor reference that touch handling and drawing share.
 */
package com.aws.android.maps.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Handler;
import android.view.MotionEvent;

import com.aws.android.lib.maps.overlay.BaseOverlay;
import com.aws.android.maps.TyphoonMapView;
import com.aws.me.lib.manager.map.MapInterface;
import com.google.android.maps.MapView;

/**
 * MapOverlay to capture Long Click event That visually illustrate the
 * process.
 */
public class LongPressOverlay extends BaseOverlay
{
  	/**
  	 * Both thresholds are milliseconds since ACTION_DOWN: the arc starts growing at 600 and
  	 * completes at 1000.
  	 */
  	public static final double LONG_CLICK_TIME_START_THRESHOLD = 600.0;
  	public static final double LONG_CLICK_TIME_END_THRESHOLD = 1000.0;
  	/**
  	 * progressArea becomes a 120-pixel square centred on the tap, and the arc is drawn inside it.
  	 */
  	private static final int PROGRESS_RADIUS = 60;
  	private static final int LONG_CLICK_PIXEL_THRESHOLD = 5;
  	/**
  	 * The handler is tied to the looper of the thread that constructs the overlay, and onLongPress
  	 * runs there.
  	 */
  	private final Handler handler = new Handler();
  	
  	private RectF progressArea = new RectF();
  	private Point lastTapPoint = new Point();
  	
  	private class LongPressMonitor extends Thread
  	{
		private long baseTime;
		private boolean valid = true;
		private double progress;
		
		/**
		 * Constuctor.
		 * @param baseTime initial time to start the process
		 */
		public LongPressMonitor(long baseTime)
		{
			super();
			this.baseTime = baseTime;
			progress = 0;
		}
	
		/**
		 * retrieve the progress.
		 * @return the progress from 0.0 to 1.0
		 */
		public double getProgress()
		{
			return progress;
		}

		/**
		 * Kill the monitor.
		 */
		public void invalidate()
		{
			this.valid = false;
		}

		/**
		 * Runnable.
		 */
		public void run()
		{
			// Progress is linear over the 400 ms window; for example, at 800 ms elapsed it is
			// (800-600)/400 = 0.5, which draw shows as a half circle.
			while ( valid && (System.currentTimeMillis() - baseTime) < LONG_CLICK_TIME_END_THRESHOLD )
			{
				if( (System.currentTimeMillis() - baseTime) >= LONG_CLICK_TIME_START_THRESHOLD  )
					progress = (System.currentTimeMillis() - baseTime - LONG_CLICK_TIME_START_THRESHOLD) / (LONG_CLICK_TIME_END_THRESHOLD - LONG_CLICK_TIME_START_THRESHOLD);
				else
					progress = 0;
				
				refresh();
				
				try 
				{
					Thread.sleep(50);
				} 
				catch (InterruptedException e) 
				{
					// An interrupt ends polling and skips the long press.
					this.valid = false;
				}
			}
			
			// Valid here means the full 1000 ms passed without a cancel from touch handling.
			if ( valid )
			{
				progress = 1.0;
				refresh();
				try 
				{
					// Keeps the full circle visible for 300 ms. No validity check follows this
					// pause, so the post below still happens even if the press is cancelled during
					// it.
					Thread.sleep(300);
				} 
				catch (InterruptedException e) 
				{
					this.valid = false;
				}
				
				handler.post(new Runnable()
				{
					public void run()
					{
						onLongPress();	
					}
				});
				
				// Resetting progress to 0 hides the arc, since draw only paints when progress is
				// above 0.
				progress = 0;
				refresh();
			}
		}
	}
  	
  	private Object moniterLock = new Object();
  	private LongPressMonitor monitor = null;
  	
	private Paint progressPaint;
  	
  	/**
  	 * Constructor.
  	 * @param context
  	 * @param owner
  	 */
	public LongPressOverlay(Context context, MapInterface owner)
  	{
  		super(context, owner);
  		
  		progressPaint = new Paint();
  		progressPaint.setAntiAlias(true);
  		progressPaint.setStrokeWidth(5.0f);
  		progressPaint.setStyle(Paint.Style.STROKE);
  		progressPaint.setColor(Color.argb(215, 41, 48, 136));
  	}
  	
  	/**
  	 * Draw animation.
  	 */
  	private void refresh()
  	{
  		// Called from the monitor thread; it asks the map view to repaint rather than drawing
  		// directly.
  		getMapView().setRepaintRequired();
  	}
  	
	/* (non-Javadoc)
	 * @see com.aws.me.lib.manager.map.MapOverlayInterface#setAlpha(int)
	 */
	public void setAlpha(int alpha)
	{
	}
	
	/**
	 * Handles onLongPress event.
	 */
	private void onLongPress()
	{
		((TyphoonMapView)getMapView()).onLongPress(lastTapPoint.x, lastTapPoint.y);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.google.android.maps.Overlay#onTouchEvent(android.view.MotionEvent, com.google.android.maps.MapView)
	 */
	public boolean onTouchEvent(MotionEvent e, MapView mapView) 
	{		
		if(e.getAction() == MotionEvent.ACTION_DOWN)
		{					
			lastTapPoint.set((int) e.getX(), (int)e.getY());
			progressArea.set(((int)e.getX()-PROGRESS_RADIUS), ((int)e.getY()-PROGRESS_RADIUS), ((int)e.getX()+PROGRESS_RADIUS), ((int)e.getY()+PROGRESS_RADIUS));
			
			synchronized ( moniterLock )
			{
				// A down while a monitor is still referenced only cancels it; the next down starts
				// a new one.
				if ( monitor != null )
				{
					monitor.invalidate();
					monitor = null;
				}
				else
				{
					monitor = new LongPressMonitor(System.currentTimeMillis());
					monitor.start();
				}
			}
		}
		else if(e.getAction() == MotionEvent.ACTION_MOVE)
		{
			synchronized ( moniterLock )
			{
				// Because lastTapPoint is replaced on every move, this 5-pixel check applies to
				// each step between move events, not to the total drift from the down point.
				if (monitor != null && (
					(e.getX() - lastTapPoint.x) > LONG_CLICK_PIXEL_THRESHOLD ||
					(e.getX() - lastTapPoint.x) < -LONG_CLICK_PIXEL_THRESHOLD ||
					(e.getY() - lastTapPoint.y) > LONG_CLICK_PIXEL_THRESHOLD ||
					(e.getY() - lastTapPoint.y) < -LONG_CLICK_PIXEL_THRESHOLD 
									))
				{
					monitor.invalidate();
					monitor = null;
				}
			}
			
			lastTapPoint.set((int) e.getX(), (int)e.getY());
		}
		else if(e.getAction() == MotionEvent.ACTION_UP)
		{
			synchronized ( moniterLock )
			{
				// Lifting before the monitor finishes cancels the long press.
				if ( monitor != null )
				{
					monitor.invalidate();
					monitor = null;
				}
			}
		}
		// Touch events are never consumed, so the map still pans and zooms normally.
		return false;
	}
  	
	/*
	 * (non-Javadoc)
	 * @see com.google.android.maps.Overlay#draw(android.graphics.Canvas, com.google.android.maps.MapView, boolean, long)
	 */
	public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when)
	{
        if( !shadow )
        {
        	synchronized ( moniterLock )
        	{
        		// Progress stays 0 for the first 600 ms, so no arc appears for short taps; the
        		// sweep starts at 12 o'clock and grows clockwise by progress times 360 degrees.
        		if ( monitor != null && monitor.getProgress() > 0.0 )
        			canvas.drawArc(progressArea, -90.0f, (int) (monitor.getProgress()*360.0f ), false, progressPaint);
            }
        }
		return false;
    }
}
