/*
 * Gives a button its text fonts from bundled asset files. The typefaces live in static fields that
 * every instance shares, and loadTypefaces fills them lazily. The two constructors that take
 * attributes go through applyStyle. It loads the fonts, maps the style name from the layout
 * attributes to a typeface, and widens the line spacing. The context-only constructor calls
 * setTypeface with "normal" and never calls loadTypefaces itself.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

import com.aws.android.R;

public class WeatherBugButton extends Button {

    /**
     * These are shared by all instances and stay null until loadTypefaces runs.
     */
    public static Typeface regularTypeface = null;
    public static Typeface boldTypeface = null;
    public static Typeface lightTypeface = null;
    public static Typeface condensedBoldTypeface = null;
    public static Typeface handwritingTypeface = null;

    public WeatherBugButton(Context context) {
        super(context);
        setTypeface("normal");
    }

    public WeatherBugButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyStyle(attrs);
    }

    public WeatherBugButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyStyle(attrs);
    }

    public static void loadTypefaces(Context context) {
        // Only regularTypeface is tested, because all five fields are assigned together in this
        // block. Later calls then reuse the loaded fonts.
        if (regularTypeface == null) {

            regularTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Regular.ttf");
            handwritingTypeface = Typeface.createFromAsset(context.getAssets(), "Passing Notes.ttf");
            boldTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Bold.ttf");
            condensedBoldTypeface = Typeface.createFromAsset(context.getAssets(), "RobotoCondensed-Bold.ttf");
            lightTypeface = Typeface.createFromAsset(context.getAssets(), "Roboto-Light.ttf");
        }
    }

    public final void applyStyle(AttributeSet attrs) {
        loadTypefaces(getContext());
        String style = null;
        if (attrs != null) {
            // Reads index 0 of the TextView styleable array as the style name. It stays null when
            // there are no attributes.
            style = getContext().obtainStyledAttributes(attrs, R.styleable.TextView).getString(0);
        }
        // A missing or unrecognised style name falls back to the regular font.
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
        // Adds no extra space but multiplies line height by 1.1, so a 20 px line becomes 22 px.
        setLineSpacing(0, 1.1f);
    }

    /**
     * Maps a style name to one of the static typefaces. Any name without a branch, including
     * "normal", leaves the current typeface unchanged.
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
