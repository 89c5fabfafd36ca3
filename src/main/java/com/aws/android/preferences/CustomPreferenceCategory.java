/*
 * Swaps the header title of a settings category to the app's regular typeface each time its view
 * is bound; the three constructors only pass their arguments on to PreferenceCategory.
 */
package com.aws.android.preferences;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.aws.android.view.views.WeatherBugTextView;

/** A custom class that handles formatting in CustomPreferenceCategory
 * 
 */
public class CustomPreferenceCategory extends PreferenceCategory
{

    public CustomPreferenceCategory(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
    
    
    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        
        // super.onBindView runs first, so the title text is already in place and only its typeface
        // is changed here, on every rebind.
        TextView titleView = (TextView)view.findViewById(android.R.id.title);
        titleView.setTypeface(WeatherBugTextView.getRegularTypeface(this.getContext()));
        
    }

    public CustomPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomPreferenceCategory(Context context) {
        super(context);
    }

}
