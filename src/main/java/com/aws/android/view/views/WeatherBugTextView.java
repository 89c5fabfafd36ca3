/*
 * Renders text with the bundled asset fonts and adds a medium weight to the set the other views
 * use. Six static typefaces are created together on the first loadTypefaces call and shared by
 * every instance. The constructors that take attributes go through applyStyle, which loads the
 * fonts, turns the style name into a typeface, and sets a 1.1 line-spacing multiplier. The static
 * getters load the fonts before returning one, so other code can use them without a view instance.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.aws.android.R;

/**
 * Text view using the bundled fonts. The style attribute selects one of:
 * bold, bold_condensed, lite, handwriting, medium (anything else is regular).
 */
public class WeatherBugTextView extends AppCompatTextView{
	
	/**
	 * Shared static fonts, null until loadTypefaces runs.
	 */
	public static Typeface regularTypeface = null;
	public static Typeface boldTypeface = null;
	public static Typeface lightTypeface = null;
	public static Typeface condensedBoldTypeface = null;
	public static Typeface handwritingTypeface = null;
	/**
	 * Only this view's loader fills mediumTypeface.
	 */
	public static Typeface mediumTypeface = null;

	public WeatherBugTextView(Context context) {
		super(context);
		setTypeface("normal");
	}
	
	public WeatherBugTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		applyStyle(attrs);
	}

	public WeatherBugTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		applyStyle(attrs);
	}

    /**
     * Loads the fonts first, so the result is non-null once loading has succeeded, even when no
     * view was built.
     */
    public static Typeface getBoldTypeface(Context context){
        loadTypefaces(context);
        return boldTypeface;
    }

    public static Typeface getRegularTypeface(Context context){
        loadTypefaces(context);
        return regularTypeface;
    }

	public static void loadTypefaces(Context context){
		// All six fields are assigned in one block, so regularTypeface alone marks them as loaded.
		if (regularTypeface == null){
			
			regularTypeface = Typeface.createFromAsset(context.getAssets(),"Roboto-Regular.ttf");
			handwritingTypeface = Typeface.createFromAsset(context.getAssets(),"Passing Notes.ttf");
			boldTypeface = Typeface.createFromAsset(context.getAssets(),"Roboto-Bold.ttf");
			condensedBoldTypeface = Typeface.createFromAsset(context.getAssets(),"RobotoCondensed-Bold.ttf");
			lightTypeface = Typeface.createFromAsset(context.getAssets(),"Roboto-Light.ttf");
            mediumTypeface = Typeface.createFromAsset(context.getAssets(),"Roboto-Medium.ttf");
		}
	}
	
	public final void applyStyle(AttributeSet attrs) {
		loadTypefaces(getContext());
        String style = null;
        if (attrs != null) {
            // The style name comes from index 0 of the TextView styleable array.
            style = getContext().obtainStyledAttributes(attrs, R.styleable.TextView).getString(0);
        }
        // No attributes, or a name with no branch, falls back to the regular font.
        if (style != null) {
			if (style.equals("bold")) {
                setTypeface(boldTypeface);
			} else if (style.equals("bold_condensed")) {
				setTypeface(condensedBoldTypeface);
			} else if (style.equals("lite")) {
				setTypeface(lightTypeface);
			} else if (style.equals("handwriting")){
				setTypeface(handwritingTypeface);
            } else if (style.equals("medium")) {
                setTypeface(mediumTypeface);
			} else {
				setTypeface(regularTypeface);
			}
		} else {
			setTypeface(regularTypeface);
		}
        // No added spacing and a 1.1 multiplier, so a 20 px line becomes 22 px.
        setLineSpacing(0, 1.1f);
	}
	
	/**
	 * Unlike applyStyle, this does not load the fonts. A name with no branch leaves the typeface
	 * unchanged, and "normal" uses whatever regularTypeface holds at that moment.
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
            }  else if (type.equals("medium")) {
                setTypeface(mediumTypeface);
            } else if (type.equals("normal")) {
                setTypeface(regularTypeface);
            }
		}
	}
}
