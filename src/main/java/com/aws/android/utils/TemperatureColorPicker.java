/*
 * Maps a whole-number temperature to a color int for a widget's current-temperature display. It
 * resolves color resources through the Context held by the instance. The constructor stores both
 * inputs in public fields, and getTemperatureColor reads them on every call, so changing
 * temperature afterward changes the result.
 */
package com.aws.android.utils;

import android.content.Context;
import android.graphics.Color;

import androidx.core.content.ContextCompat;

import com.aws.android.elite.R;

public class TemperatureColorPicker {
    /**
     * The value is used as given, with no unit conversion here, and 1000 is checked before any
     * range.
     */
    public int temperature;
    public Context mContext;

    public TemperatureColorPicker(Context context, int temperature) {
        this.temperature = temperature;
        this.mContext = context;
    }

    /**
     * Checks thresholds from high to low and returns the first match, so each band runs from its
     * lower bound up to just below the next one. For example, 75 fails >= 80 but passes >= 70 and
     * gets the seventy color. Every value of 110 or more except exactly 1000 gets the hundred_ten
     * color.
     */
    public int getTemperatureColor() {

        if (this.temperature == 1000) {
            return Color.WHITE;
        } else if (this.temperature >= 110) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_hundred_ten);
        } else if (this.temperature >= 100) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_hundred);
        } else if (this.temperature >= 90) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_ninety);
        } else if (this.temperature >= 80) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_eighty);
        } else if (this.temperature >= 70) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_seventy);
        } else if (this.temperature >= 60) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_sixty);
        } else if (this.temperature >= 50) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_fifty);
        } else if (this.temperature >= 40) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_forty);
        } else if (this.temperature >= 30) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_thirty);
        } else if (this.temperature >= 20) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_twenty);
        } else if (this.temperature >= 10) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_ten);
        } else if (this.temperature >= 0) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_zero);
        } else if (this.temperature >= -10) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_minus_ten);
        } else if (this.temperature >= -20) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_minus_twenty);
        } else if (this.temperature >= -30) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_minus_thirty);
        } else if (this.temperature >= -39) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_minus_thirty_nine);
        } else if (this.temperature < -39) {
            return ContextCompat.getColor(mContext, R.color.widget_current_temp_color_minus_thirty_nine);
        }

        return Color.WHITE;
    }
}
