/*
 * Builds one titled block of label and value rows. The constructor inflates the block layout into
 * this frame and caches its row container. addData then sets the title and appends one inflated
 * row per label.
 */
package com.aws.android.view.views.moreObs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.aws.android.lib.R;
import com.aws.android.lib.view.views.DualColorTextView;
import com.aws.android.lib.view.views.TextView;

public class MoreObsElementView extends FrameLayout{
	
	LinearLayout ll = (LinearLayout)findViewById(R.id.element);
	
	public MoreObsElementView(Context context, AttributeSet attrs) {
		super(context, attrs);
		 View.inflate(context, R.layout.more_obs_element, this);
		 ll = (LinearLayout)findViewById(R.id.element);
	}
	
	public void addData(String title,String[] label, String[] value){
		TextView titleView = (TextView)findViewById(R.id.title);
		titleView.setText(title);
		for (int index = 0; index < label.length; index++) {
			// A null label ends the list, so callers can leave trailing slots of fixed-size arrays
			// unset; value must cover every label slot that is used.
			if (label[index] == null) {
				break;
			}

			View v = View
					.inflate(getContext(), R.layout.more_obs_element_row, null);
			// The row id equals its index within this block, so a caller can find one row later
			// with findViewById(index).
			v.setId(index);
			TextView labelView = (TextView) v.findViewById(R.id.label);
			labelView.setText(label[index]);

			DualColorTextView valueView = (DualColorTextView) v
					.findViewById(R.id.value);
			valueView.setTextColors(-20992, -1);
			valueView.setNumericMode(false);
			valueView.setText(value[index]);

			ll.addView(v);
		}
	}

}
