/*
 * Shows a high and a low reading, each as a label beside a temperature, in a grid filled from an
 * inflated layout. Every constructor calls init, so the four child fields are set before any
 * setter runs; the temperature setters also blank their label when the temperature text comes out
 * empty.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import com.aws.android.lib.view.views.DualColorTextView;
import com.aws.android.lib.view.views.TextView;
import com.aws.android.R;

/**
 * Displays a label and a temperature for the Hi and Low temperatures. It uses 
 * GridLayout from XML.
 *
 */
public class HiLoView extends GridLayout
{
    /**
     * Set only in init, from views found by id in the inflated layout.
     */
    private TextView hiLabel;
    private DualColorTextView hiTemp;
    private TextView loLabel;
    private DualColorTextView loTemp;
    
    public HiLoView(Context context)
    {
        super(context);
        init(context);
    }

    public HiLoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public HiLoView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setHiTemp(String str)
    {
        hiTemp.setText(str);
        
        // An empty temperature also clears its label; a later non-empty temperature does not
        // restore it, so setHiLabel must be called again.
        if(hiTemp.length() == 0)
            hiLabel.setText("");
    }

    public void setLoTemp(String str)
    {
        loTemp.setText(str);
        
        // Same rule as setHiTemp: an empty low temperature blanks its label until setLoLabel is
        // called.
        if(loTemp.length() == 0)
            loLabel.setText("");
    }

    public void setHiLabel(String str)
    {
        hiLabel.setText(str);
    }

    public void setLoLabel(String str)
    {
        loLabel.setText(str);
    }
    
    /**
     * Retrieves the views from the layout and configures them.
     */
    private void init(Context context)
    {
        // Passing this as the root attaches the layout's children here, which lets the
        // findViewById calls below find them.
        View.inflate(context, R.layout.hilo_layout, this);
        
        hiLabel = (TextView)findViewById(R.id.hiLabel);
        hiLabel.setTextColor(getResources().getColor(R.color.white));
        
        hiTemp = (DualColorTextView)findViewById(R.id.hiTemp);
        // The temperature views get two colors, pale orange and white; labels are plain white.
        hiTemp.setTextColors(getResources().getColor(R.color.pale_orange), getResources().getColor(R.color.white));
        
        loLabel = (TextView)findViewById(R.id.loLabel);
        loLabel.setTextColor(getResources().getColor(R.color.white));
        
        loTemp = (DualColorTextView)findViewById(R.id.loTemp);
        loTemp.setTextColors(getResources().getColor(R.color.pale_orange), getResources().getColor(R.color.white));
    }
    
    /**
     * Sets the text size of all the elements.
     * @param textSize the text size to use for all the elements.
     */
    public void setTextSize(float textSize) {
        // One size is applied to labels and temperatures alike, so the rows stay the same size.
        hiLabel.setTextSize(textSize);
        hiTemp.setTextSize(textSize);
        loLabel.setTextSize(textSize);
        loTemp.setTextSize(textSize);
    }
}
