package com.aws.android.app.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One tab of the home screen's tab bar: a label whose selected state (setSelected) shows which
 * page is open, drawn by its text colour and background selectors.
 */
public class TabView extends AppCompatTextView {

    public TabView(Context context) {
        super(context);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
