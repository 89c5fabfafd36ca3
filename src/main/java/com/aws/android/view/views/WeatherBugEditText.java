/*
 * Uses the bundled asset fonts in an editable text field, with the same lazily loaded static
 * typefaces as the button. The constructors that take attributes call applyStyle. It loads the
 * fonts once, reads the style name from the layout attributes, picks a typeface with regular as
 * the default, and sets a 1.1 line-spacing multiplier. The context-only constructor relies on
 * setTypeface(String), which does not load fonts.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.aws.android.R;

public class WeatherBugEditText extends EditText {
	
	/**
	 * These are static, so every instance shares them, and they are null before the first
	 * loadTypefaces call.
	 */
	public static Typeface regularTypeface = null;
	public static Typeface boldTypeface = null;
	public static Typeface lightTypeface = null;
	public static Typeface condensedBoldTypeface = null;
	public static Typeface handwritingTypeface = null;

	public WeatherBugEditText(Context context) {
		super(context);
		setTypeface("normal");
	}
	
	public WeatherBugEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle(attrs);
	}

	public WeatherBugEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle(attrs);
	}

	public static void loadTypefaces(Context context) {
		// The null check on regularTypeface alone guards the whole group, because all five are
		// created in this block.
		if (regularTypeface == null){
			
			regularTypeface = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
			handwritingTypeface = Typeface.createFromAsset(context.getAssets(),"Passing Notes.ttf");
			boldTypeface = Typeface.createFromAsset(context.getAssets(),"Roboto-Bold.ttf");
			condensedBoldTypeface = Typeface.createFromAsset(context.getAssets(),"RobotoCondensed-Bold.ttf");
			lightTypeface = Typeface.createFromAsset(context.getAssets(),"Roboto-Light.ttf");
		}
	}
	
	public final void applyStyle(AttributeSet attrs) {
		loadTypefaces(getContext());
        String style = null;
        if (attrs != null) {
            // Index 0 of the TextView styleable array supplies the style name.
            style = getContext().obtainStyledAttributes(attrs, R.styleable.TextView).getString(0);
        }
        // A name without a matching branch, or no attributes at all, gives the regular font.
        if (style != null) {
			if (style.equals("bold")) {
				setTypeface(boldTypeface);
			} else if (style.equals("bold_condensed")) {
				setTypeface(condensedBoldTypeface);
			} else if (style.equals("lite")) {
				setTypeface(lightTypeface);
			} else if (style.equals("handwriting")){
				setTypeface(handwritingTypeface);
			} else {
				setTypeface(regularTypeface);
			}
		} else {
			setTypeface(regularTypeface);
		}
        setLineSpacing(0, 1.1f);
	}

	/**
	 * "normal" matches no branch here, so the typeface the field already has stays in place.
	 */
	public void setTypeface(String type) {
		if (type != null) {
			if (type.equals("bold")) {
				setTypeface(boldTypeface);
			} else if (type.equals("bold_condensed")) {
				setTypeface(condensedBoldTypeface);
			} else if (type.equals("lite")) {
				setTypeface(lightTypeface);
			} else if (type.equals("handwriting")){
				setTypeface(regularTypeface);
			}
		}
	}
}
