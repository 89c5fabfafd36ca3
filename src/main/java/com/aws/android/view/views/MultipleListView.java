/*
 * A list view that swaps its content with a horizontal slide: rows slide out to one side, the
 * subclass swaps data, and new rows slide in from the other side. invokeTransition checks
 * direction permission and starts the out phase through startTransition. Each onAnimationEnd then
 * advances a small state machine held in lastAnimationDirection and lastAnimationSide. After the
 * out phase it calls onTransition, arms the opposite in animation, and calls updateAdapter and
 * setSelectionFromTop. After the in phase it clears isMoving and records the end time. Row
 * animations are staggered by distance from the queued position, and touches are blocked while
 * isMoving is set and for a second afterwards.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.aws.android.view.base.BaseListView;
import com.aws.android.lib.device.Util;
import com.facebook.android.R;

public abstract class MultipleListView extends BaseListView implements Animation.AnimationListener {
	private static final int ANIMATION_DURATION = 300;
	
	private static final int ANIMATION_SIDE_LEFT = 0;
	private static final int ANIMATION_SIDE_RIGHT = 1;
	
	private static final int ANIMATION_DIRECTION_IN = 0;
	private static final int ANIMATION_DIRECTION_OUT = 1;
	
	/**
	 * Created on the constructing thread, so posted runnables run on that thread's looper after
	 * the current animation callback returns.
	 */
	private final Handler handler = new Handler();
	
	private int displayWidth;
	
	private int lastAnimationSide;
	private int lastAnimationDirection;
	private long lastAnimationEndTs;
	
	private boolean queuedTransitionDirectionIsRight;
	private int queuedDisplayPosition;
	
	/**
	 * True from the start of the out phase until the in phase ends; gates both touch methods.
	 */
	private boolean isMoving;
	
	protected abstract boolean canTransitionLeft();
	protected abstract boolean canTransitionRight();
	protected abstract void onTransition(boolean transitionDirectionIsRight, int displayPosition);
	protected abstract void updateAdapter();
	
	public MultipleListView(Context context) {
		super(context);
		setLayoutAnimationListener(this);
		
		setBackgroundResource(R.drawable.weatherbug_blue);
		
		setScrollingCacheEnabled(false);
		
		displayWidth = 0;
		
		displayWidth = Util.getScreenWidth(context);
		
		isMoving = false;
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// While a transition runs, every touch is intercepted so child rows never see it.
		return isMoving ? true : super.onInterceptTouchEvent(event);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		
		if(!isMoving) {
			boolean justMoved = false;
			// Touches within 1000 ms of the last in-animation end are swallowed; before any
			// transition the timestamp is 0, so nothing is blocked.
			if(System.currentTimeMillis() - lastAnimationEndTs < 1000) {
				// ignore touches that arrive shortly after a transition finished
				justMoved = true;
			}
			
			if(!justMoved) {
				result = true;
				// Exceptions from the base list handling are discarded and the event still counts
				// as handled, since result stays true.
				try {
					result = super.onTouchEvent(event);
				} catch(Exception e) {
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Converts an adapter position to a child index among attached rows by subtracting the first
	 * visible position, then clamping. With first visible 10, position 12 gives 2, position 5
	 * gives 0, and position 20 with 6 children gives 5. With no children the result is -1.
	 */
	private int mapListViewIndexToViewGroupIndex(int displayPosition) {
		int result = displayPosition;
		
		int firstViewIndex = getFirstVisiblePosition();
		
		result = result - firstViewIndex;
		
		if(result < 0) {
			// clamp to the range of currently attached children
			result = 0;
		} else if(result >= getChildCount()) {
			result = getChildCount() - 1;
		}
		
		return result;
	}
	
	public void invokeTransition(boolean transitionDirectionIsRight, int selectedIndex) {
		// Out-of-range indexes fall back to position 0 rather than cancelling the transition.
		if(selectedIndex < 0 || selectedIndex >= getCount()) {
			selectedIndex = 0;
		}
		if((transitionDirectionIsRight && canTransitionRight())
		 		|| (!transitionDirectionIsRight && canTransitionLeft())) {
			startTransition(selectedIndex, 0, transitionDirectionIsRight);
		}
	}
	
	
	/**
	 * Records the target position and direction for onAnimationEnd, then starts the out phase.
	 * Moving right slides rows out to the left and stores side 0 (ANIMATION_SIDE_LEFT). Moving
	 * left slides out right and stores side 1. The permission check is repeated here, and a denied
	 * direction returns before isMoving is set.
	 */
	private void startTransition(int queuedDisplayPosition, int queuedElementDistance, boolean transitionDirectionIsRight) {
		this.queuedDisplayPosition = queuedDisplayPosition;
		this.queuedTransitionDirectionIsRight = transitionDirectionIsRight;
					
		if(transitionDirectionIsRight) { //moving "right"
			if(canTransitionRight()) {
				setAnimationOutToLeft(queuedDisplayPosition);
				lastAnimationSide = 0;
			} else {
				return;
			}
		} else { //moving "left"
			if(canTransitionLeft()) {
				setAnimationOutToRight(queuedDisplayPosition);
				lastAnimationSide = 1;
			} else {
				return;
			}
		}
		
		
		// 1 equals ANIMATION_DIRECTION_OUT, marking that the next animation end belongs to the out
		// phase.
		lastAnimationDirection = 1;
		
		isMoving = true;
		
		// The layout animation runs only on the next layout pass, hence requestLayout right after
		// scheduling it.
		scheduleLayoutAnimation();
		requestLayout();
	}
	
	@Override
	public void onAnimationEnd(Animation animation) {
		super.onAnimationEnd();
		
		handler.post(new Runnable() {
			public void run() {
				// End of the in phase: the transition is complete, and the timestamp starts the
				// one-second touch block.
				if(lastAnimationDirection == ANIMATION_DIRECTION_IN) {
					isMoving = false;
					lastAnimationEndTs = System.currentTimeMillis();
				} else if(lastAnimationDirection == ANIMATION_DIRECTION_OUT) {
					// The subclass swaps content while the rows are off screen, before the in
					// animation is armed.
					onTransition(queuedTransitionDirectionIsRight, queuedDisplayPosition);
					
					// Rows enter from the side opposite their exit: a left exit brings them in
					// from the right, and the stored side flips to match.
					if(lastAnimationSide == ANIMATION_SIDE_LEFT) {
						setAnimationInFromRight(queuedDisplayPosition);
						lastAnimationDirection = ANIMATION_DIRECTION_IN;
						lastAnimationSide = 1;
					} else if(lastAnimationSide == ANIMATION_SIDE_RIGHT) {
						setAnimationInFromLeft(queuedDisplayPosition);
						lastAnimationDirection = ANIMATION_DIRECTION_IN;
						lastAnimationSide = 0;
					}
		
					scheduleLayoutAnimation();
					// Runs after scheduling, so the layout pass triggered by the new data plays
					// the in animation.
					updateAdapter();
					
					// Scrolls so the queued position is the top row, which also sets where the
					// stagger is centred.
					setSelectionFromTop(queuedDisplayPosition, 0);
				}
			}
		});
	}

	public void setAnimationInFromRight(int displayPosition) {
		// Rows start one screen width to the right and end in place. fillAfter keeps them there,
		// and fillBefore false leaves rows waiting on their stagger delay at their own position.
		Animation animation = new TranslateAnimation(displayWidth, 0, 0, 0);
		animation.setDuration(ANIMATION_DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillAfter(true);
		animation.setFillBefore(false);
		
		int indexInViewGroup = mapListViewIndexToViewGroupIndex(displayPosition);
		
		setLayoutAnimation(new MultipleListLayoutAnimationController(animation, indexInViewGroup));
		
	}

	
	public void setAnimationOutToRight(int displayPosition) {
				
		// fillAfter keeps exited rows off screen until the in animation replaces this controller.
		Animation animation = new TranslateAnimation(0, displayWidth, 0, 0);
		animation.setDuration(ANIMATION_DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillAfter(true);
		
		int indexInViewGroup = mapListViewIndexToViewGroupIndex(displayPosition);
		
		setLayoutAnimation(new MultipleListLayoutAnimationController(animation, indexInViewGroup));
		
	}

	public void setAnimationInFromLeft(int displayPosition) {
		// Mirror of the right entry, starting one screen width to the left.
		Animation animation = new TranslateAnimation(-displayWidth, 0, 0, 0);
		animation.setDuration(ANIMATION_DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillAfter(true);
		animation.setFillBefore(false);
				
		int indexInViewGroup = mapListViewIndexToViewGroupIndex(displayPosition);
		setLayoutAnimation(new MultipleListLayoutAnimationController(animation, indexInViewGroup));
		
	}

	public void setAnimationOutToLeft(int displayPosition) {
		Animation animation = new TranslateAnimation(0, -displayWidth, 0, 0);
		animation.setDuration(ANIMATION_DURATION);
		animation.setInterpolator(new AccelerateInterpolator());
		animation.setFillAfter(true);
		
		int indexInViewGroup = mapListViewIndexToViewGroupIndex(displayPosition);
		setLayoutAnimation(new MultipleListLayoutAnimationController(animation, indexInViewGroup));
	}

	public void setAnimationNull() {
		setLayoutAnimation(null);
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }
	@Override
	public void onAnimationStart(Animation animation) { }
	
	/**
	 * Negative positions are ignored and the current queued position is kept.
	 */
	protected void setQueuedIndex(int pos) {
		if(pos >= 0) {
			queuedDisplayPosition = pos;
		}
	}

	protected int getQueuedIndex() {
		return queuedDisplayPosition;
	}
	
	/**
	 * Returns null when the queued position is outside the adapter range. Otherwise it returns the
	 * attached child nearest to it after clamping, which is a different row when the queued one is
	 * scrolled off screen.
	 */
	protected View getQueuedElement() {
		View result = null;
		
		if(queuedDisplayPosition >= 0 && queuedDisplayPosition < getCount()) {
			int stepIndex = mapListViewIndexToViewGroupIndex(queuedDisplayPosition);
			result = getChildAt(stepIndex);
		}
		
		return result;
	}
}
