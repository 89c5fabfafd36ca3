package com.aws.android.lib.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;

import com.aws.android.lib.R;

/**
 * This view displays a line of 4 TextView controls in a specific pattern so 
 * that the two inside pieces, used to display temperature values, are always
 * adjacent to one another.
 */
public class HiLoView extends TableLayout {
  private TextView hiLabel = null;
  private DualColorTextView hiTemp = null;
  private TextView loLabel = null;
  private DualColorTextView loTemp = null;
  
/**
 * Constructor used when the view is created without attributes.
 * 
 * @param context The application context in which we are being constructed.
 */
  public HiLoView(Context context) {
    super(context);
    init(context);
  }

/**
 * Constructor called when implemented as part of a view layout.
 * 
 * @param context The application context in which we are being constructed.
 * @param attrs A set of attributes that allow setting view flags.
 */
  public HiLoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

/**
 * Set the high temperature value.
 * 
 * @param text The temperature value that will be displayed in this view.
 */
  public void setHiTemp(String text) {
    // A null text throws here, since length() is read below; pass "" to clear the value.
    hiTemp.setText(text);
    // INVISIBLE rather than GONE keeps the label's space, so the row layout does not shift when a
    // value is empty.
    hiLabel.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
  }

/**
 * Set the low temperature value.
 * 
 * @param text The temperature value that will be displayed in this view.
 */
  public void setLoTemp(String text) {
    loTemp.setText(text);
    loLabel.setVisibility(text.length() > 0 ? View.VISIBLE : View.INVISIBLE);
  }

/**
 * Set the high temperature label.
 * 
 * @param text The temperature label text that will be displayed in this view.
 */
  public void setHiLabel(String text) {
    hiLabel.setText(text);
  }

/**
 * Set the low temperature label.
 * 
 * @param text The temperature label text that will be displayed in this view.
 */
public void setLoLabel(String text) {
    loLabel.setText(text);
  }
  
/**
 * This method is used to initialize the view and allow configuration so the
 * common initialization between constructors is not duplicated.
 * 
 * @param context The application context in which we are being constructed.
 */
  private void init(Context context) {
    // The layout must hold hiLabel, hiTemp, loLabel and loTemp of these exact types, or the casts
    // and the calls that follow fail.
    inflate(context, R.layout.hilo_layout, this);
    
    hiLabel = (TextView) this.findViewById(R.id.hiLabel);
    hiLabel.setTextColor(getResources().getColor(R.color.white));
    hiTemp = (DualColorTextView) this.findViewById(R.id.hiTemp);
    // These colors replace whatever the inflated layout attributes set on the value views.
    hiTemp.setTextColors(getResources().getColor(R.color.pale_orange), getResources().getColor(R.color.white));
    loLabel = (TextView) this.findViewById(R.id.loLabel);
    loLabel.setTextColor(getResources().getColor(R.color.white));
    loTemp = (DualColorTextView) this.findViewById(R.id.loTemp);
    loTemp.setTextColors(getResources().getColor(R.color.pale_orange), getResources().getColor(R.color.white));
  }

	/**
	 * Sizes only the four children; the table itself has no text.
	 */
	public void setTextSize(float size) {
		hiLabel.setTextSize(size);
		hiTemp.setTextSize(size);
		loLabel.setTextSize(size);
		loTemp.setTextSize(size);
	}
}
