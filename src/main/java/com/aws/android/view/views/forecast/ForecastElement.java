/*
 * Base scrolling row for the forecast list that turns horizontal drags and taps into page
 * transitions on its ForecastListView. onTouch tracks one gesture by its down time and start
 * point, and each subclass decides through canTransitionLeft and canTransitionRight which
 * directions are open. After cleanReferences, or when built without a list, touches are consumed
 * and ignored.
 */
package com.aws.android.view.views.forecast;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Util;
import com.facebook.android.R;

public abstract class ForecastElement extends ScrollView implements View.OnTouchListener
{
	/**
	 * ForecastListView compares view ids against these values, and its right-transition check uses
	 * <=, so the numeric order matters.
	 */
	public static final int BRIEF_FORECAST_ID = 90;
	public static final int DETAILED_FORECAST_WITH_HOURLY_ID = 91;
	public static final int DETAILED_FORECAST_NO_HOURLY_ID = 92;
	public static final int HOURLY_FORECAST_ID = 93;
	
	/**
	 * Pixels of horizontal drag needed; from x 100 a move to 121 triggers, a move to 120 does not.
	 */
	private static final int TRANSITION_SENSITIVITY = 20;
	
	/**
	 * -1 marks that no gesture is being tracked.
	 */
	private float touchStartX;
	private float touchStartY;
	private long touchStartTime;
	
	private ForecastListView parent;
   
	public ForecastElement(Context context, ForecastListView parent) 
    {
    	super(context);
		init(parent);
    }
    
    public ForecastElement(Context context) 
    {
    	super(context);
		init(null);
    }
    
    private void init(ForecastListView parent)
    {
		this.parent = parent;
		setFocusable(true);
		setFocusableInTouchMode(true);
		setBackgroundResource(R.drawable.weatherbug_blue);	
		
		setOnTouchListener(this);	
		
		touchStartTime = -1;
		touchStartX = touchStartY = -1;
    }

    public boolean onTouch(View view, MotionEvent event)
    {
    	if (parent == null)
    		return true;

    	try
    	{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				//ignore a repeated down event of the touch already being tracked
				if(touchStartTime < 0 || touchStartTime != event.getDownTime())
				{
					touchStartX = event.getX();
					touchStartY = event.getY();
					touchStartTime = event.getDownTime();
				}
				break;
	
			case MotionEvent.ACTION_MOVE:
				// A move from an untracked gesture restarts tracking at its current point and is
				// consumed without a transition.
				if(event.getDownTime() != touchStartTime)
				{
					//assume a touch down was lost somehow
					touchStartX = event.getX();
					touchStartY = event.getY();
					touchStartTime = event.getDownTime();
					return true; 
				}
				
				float curX = event.getX();
				if(Math.abs(curX - touchStartX) > TRANSITION_SENSITIVITY)
				{
					// Example: a drag from x 200 to 150 gives false here, which the reversal below
					// turns into a right transition, so dragging the finger left moves forward.
					boolean directionRight = (curX >= touchStartX) ? true : false;
	
					int curPage = parent.getPositionForView(this);
					if(curPage != -1)
					{
						//reverse the swipe direction
						directionRight = !directionRight;
						
						if((directionRight && canTransitionRight()) || (!directionRight && canTransitionLeft()))
						{
		    				parent.invokeTransition(directionRight, curPage);
		    				// The next move of the same gesture then fails the down time check
		    				// above and restarts tracking there, so a second transition needs
		    				// another full drag.
		    				touchStartTime = -1;
							touchStartX = touchStartY = -1;
						}
					}
				}
				break;
				
			case MotionEvent.ACTION_UP:
				if(event.getDownTime() != touchStartTime)
				{
					//assume a touch down was lost somehow
					touchStartTime = -1;
					touchStartX = touchStartY = -1;
					return true;	
				}
				
				// A release that moved under 10 pixels vertically counts as a tap: on a 480 pixel
				// screen, x below 240 tries left, otherwise right.
				int screenHalf = Util.getScreenWidth(getContext()) / 2;
				
				//if this was an attempt to transition
				if(Math.abs(event.getY() - touchStartY) < 10) 
				{
					//if touch was on the left side of screen && there is a view to the left	
					if(canTransitionLeft() && event.getX() < screenHalf)
					{
						if(parent != null)
						{
							int curPage = parent.getPositionForView(this);
							if(curPage != -1)
								parent.invokeTransition(false, curPage);
						}
					}
					//if touch was on the right side of screen && there is a view to the right
					else if(canTransitionRight() && event.getX() >= screenHalf)
					{
						if(parent != null)
						{
							int curPage = parent.getPositionForView(this);
							if(curPage != -1)
								parent.invokeTransition(true, curPage);
						}					
					}
				}
				//clean up
				touchStartY = touchStartX = -1;
				break;
			}
    	}
    	catch(Exception ex)
    	{
    		// Any exception is only logged, and the event is still consumed.
    		LogImpl.getLog().error(ex.getMessage());
    	}
    	
    	// Returning true on every path means the ScrollView's own touch handling never receives
    	// these events.
    	return true;
    }
    
    
    public abstract boolean canTransitionLeft();
    public abstract boolean canTransitionRight();

	public void cleanReferences() {
		parent = null;
	}    
}
