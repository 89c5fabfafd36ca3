package com.aws.android.view.views;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.aws.android.lib.R;

/**
 * Text view that colors one slice of its text with spanColor: from a start point picked by
 * colonMode and numericMode up to the last digit.
 */
public class DualColorTextView extends WeatherBugTextView {

    /** Color of the highlighted part of the text */
    public int spanColor = Color.TRANSPARENT;

    /** Highlighting starts at the first digit or minus sign */
    public boolean numericMode = true;

    /** Highlighting starts after the first ':' */
    public boolean colonMode = false;

    public DualColorTextView(Context context) {
        super(context);
    }

    public DualColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.applyAttributes(attrs);
    }

    public DualColorTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.applyAttributes(attrs);
    }

    /**
     * Obtains the styled attributes of the view and applies a white span color.
     *
     * @param attrs attributes of the view
     */
    private void applyAttributes(AttributeSet attrs) {

        // The styled attributes are obtained but never read; both colors are then forced to white,
        // whatever the XML says.
        getContext().obtainStyledAttributes(attrs, R.styleable.DualColorTextView);

        // The second color is ignored by setTextColors, so only the span color changes.
        this.setTextColors(0xFFFFFFFF, 0xFFFFFFFF);
    }


    /**
     * Colors the text up to its last digit with the span color.
     */
    public final void applySpan() {

        String spannableStr = this.getText().toString();

        int startIdx = 0;
        // endIdx is inclusive; for empty text it starts at -1, so no span is applied.
        int endIdx = spannableStr.length() - 1;

        if(this.colonMode)
        {
            // without a ':' nothing is highlighted
            startIdx = spannableStr.length();
            for (int i = 0; i < spannableStr.length(); i++)
            {
                char ch = spannableStr.charAt(i);
                if (ch == ':') {
                    startIdx = i + 1;
                    break;
                }
            }
        }

        // With both modes on, the digit search starts after the colon, e.g. "Temp: 72°F"
        // highlights "72".
        if (this.numericMode)
        {
            // skip ahead to the first digit or minus sign
            for (int i = startIdx; i < spannableStr.length(); i++)
            {
                char ch = spannableStr.charAt(i);
                if (Character.isDigit(ch)) {
                    break;
                }
                if (ch == '-')
                {
                    break;
                }

                // If no digit or '-' is found, startIdx ends at length, which is past any endIdx,
                // so the plain text is kept.
                startIdx++;
            }
        }

        // find last digit (reverse search)
        for (int i = endIdx; i >= 0; i--)
        {
            char ch = spannableStr.charAt(i);
            if (Character.isDigit(ch)) {
                break;
            }
            endIdx--;
        }

        if (endIdx >= startIdx)
        {
            SpannableStringBuilder sb = new SpannableStringBuilder(spannableStr);
            // The end index is exclusive, hence endIdx + 1.
            sb.setSpan(new ForegroundColorSpan(this.spanColor), startIdx, endIdx + 1, 0);
            setText(sb);
        }
        else
        {
            // The text is reset through super so that applySpan is not entered again.
            super.setText(spannableStr);
        }
    }

    public void setColonMode(boolean colonMode) {
        this.colonMode = colonMode;
    }

    public void setNumericMode(boolean numericMode) {
        this.numericMode = numericMode;
    }

    public void setText(String text) {
        // Setting the text always reapplies the span; this overload only catches String arguments,
        // not CharSequence.
        super.setText(text);
        this.applySpan();
    }

    public void setTextColors(int spanColor, int secondaryColor) {
        this.spanColor = spanColor;
        this.applySpan();
    }

}
