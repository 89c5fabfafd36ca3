package com.aws.android.lib.view.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.aws.android.lib.R;

/**
 * This is an extension to the TextView widget that changes a contiguous part of 
 * the view to be a different color. The color-changing start and end points can
 * be adjusted with flags.
 */
public class DualColorTextView extends TextView {
  private int valueColor = 0;
  /**
   * Numeric mode is on by default, so leading labels are skipped unless turned off.
   */
  private boolean numericMode = true;
  private boolean colonMode = false;
  
/**
 * Constructor used when the view is created without attributes.
 * 
 * @param context The application context in which we are being constructed.
 */
  public DualColorTextView(Context context) {
    super(context);
  }
  
/**
 * Constructor called when implemented as part of a view layout.
 * 
 * @param context The application context in which we are being constructed.
 * @param attrs A set of attributes that allow setting view flags.
 */
  public DualColorTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs);
  }
  
/**
 * Constructor called when we are extended with a style.
 * 
 * @param context The application context in which we are being constructed.
 * @param attrs A set of attributes that allow setting view flags.
 */
  public DualColorTextView(Context context, AttributeSet attrs, int defstyle) {
    super(context, attrs, defstyle);
    init(attrs);
  }
  
/**
 * Set the colors to be used for both colored and non-colored portions of the
 * view text. It also calls processColors to set the view up as it should be.
 * 
 * @param colorVal The color to be used for the colored portion of the view.
 * @param color The color that will be used as the default text color.
 */
  public void setTextColors(int colorVal, int color) {
    valueColor = colorVal;
    this.setTextColor(color);
    processColors();
  }

/**
 * This method sets the text and then processes it to make the color change
 * actually occur.
 * 
 * @param text The value to be used as the view's text.
 */
  public void setText(String text) {
    // Calls to setNumericMode or setColonMode only take effect the next time text or colors are
    // set.
    super.setText(text);
    processColors();
  }
  
/**
 * Numeric mode skips leading characters that are neither digits nor '-', so
 * they are not colored.
 * 
 * @param flag This flag turns numeric mode on or off, see description.
 */
  public void setNumericMode(boolean flag) {
    numericMode = flag;
  }
  
/**
 * Colon mode tells the view to start coloring after the first colon it sees.
 * This is used when only a portion of the text should be colored.
 * 
 * @param flag This flag turns colon mode on or off, see description.
 */
  public void setColonMode(boolean flag) {
    colonMode = flag;
  }
  
/**
 * This reads the value color and the default text color from the view style
 * attributes.
 * 
 * @param attrs A set of attributes that allow setting view flags.
 */
  private void init(AttributeSet attrs) {
    TypedArray values = getContext().obtainStyledAttributes(attrs,  R.styleable.DualColorTextView);
    
    // Indexes 0 and 1 follow the attribute order of the DualColorTextView styleable; reordering it
    // swaps the two colors.
    int cval = values.getColor(0, TextColor.PALE_ORANGE);
    int col = values.getColor(1, TextColor.WHITE);
    setTextColors(cval, col);
  }
  
/**
 * This is where the rubber meets the road. It does the task of identifying
 * colored regions and then ensuring they get colored.
 */
  private void processColors() {
    String tmpText = super.getText().toString();
    int start = 0;
    // End starts at the last character and moves left, so -1 means empty text and nothing is
    // colored.
    int end = tmpText.length() - 1;

    // Colon mode moves start just past the first ':'; with no colon, start ends at the text length
    // and nothing is colored.
    if(colonMode)
    {
      for(start = 0; start < tmpText.length(); start++)
      {
        if(tmpText.charAt(start) == ':') {
          start++;
          break;
        }
      }
    }
    
    // Skipping runs from wherever colon mode left start, so a leading '-' stays inside the colored
    // region.
    if(numericMode)
    {
      while(start < tmpText.length() && Character.isDigit(tmpText.charAt(start)) == false && tmpText.charAt(start) != '-')
        start++;
    }
    
    // Trailing non-digits such as a degree sign or unit stay in the default color. For "Hi: 72°F"
    // with both modes on, start is 4 and end is 5, so only "72" is colored.
    while(end >= 0 && Character.isDigit(tmpText.charAt(end)) == false) {
      end--;
    }

    // Text with no digit in range leaves start past end, and the plain text is set with no span.
    if(start <= end) {
      final SpannableStringBuilder str = new SpannableStringBuilder(tmpText);
      final ForegroundColorSpan fcs = new ForegroundColorSpan(valueColor);
      // The span end is exclusive, hence end + 1.
      str.setSpan(fcs, start, end + 1, 0);

      // This goes through the overridden setText(String) only for String arguments; a
      // SpannableStringBuilder uses the base CharSequence overload, so processColors is not
      // re-entered.
      this.setText(str);
    } else {
      // super is used so the plain text does not run back through processColors.
      super.setText(tmpText);
    }
  }
}
