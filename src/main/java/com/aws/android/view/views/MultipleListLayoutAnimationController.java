/*
 * A layout animation controller that starts each child's animation later the farther the child is
 * from a selected index, so the motion spreads outward from that row.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;

public class MultipleListLayoutAnimationController extends LayoutAnimationController {
	private static final int DELAY_MILLISECONDS = 50;
	
	private int selectedIndex;
	
	public MultipleListLayoutAnimationController(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}

	public MultipleListLayoutAnimationController(Animation animation, float delay) {
		super(animation, delay);
		
		init();
	}

	public MultipleListLayoutAnimationController(Animation animation, int selectedIndex) {
		super(animation);
		
		// init() resets the index to 0 first, so the index passed here wins when it is valid.
		init();
		setSelectedIndex(selectedIndex);
	}
	
	private void init() {
		selectedIndex = 0;
	}
	
	public void setSelectedIndex(int selectedIndex) {
		// Negative values are ignored and the previous index, 0 by default, is kept.
		if(selectedIndex >= 0) {
			this.selectedIndex = selectedIndex;
		}
	}

	@Override
	protected long getDelayForView(View view) {
		// Distance from the selected row times 50 ms; with selected index 3, the child at index 0
		// waits 3 * 50 = 150 ms and index 5 waits 100 ms.
		int transformedIndex = getTransformedIndex(view.getLayoutParams().layoutAnimationParameters);
		int deltaIndex = Math.abs(selectedIndex - transformedIndex); 
		return deltaIndex * DELAY_MILLISECONDS;
	}
}
