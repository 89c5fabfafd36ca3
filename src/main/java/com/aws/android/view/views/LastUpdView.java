package com.aws.android.view.views;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aws.android.elite.R;
import com.aws.android.lib.device.DateTimeHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A view intended to display the last updated (updating) date/time for a display
 *
 */
public final class LastUpdView extends LinearLayout {

    /**
     * lastUpdated holds a private copy of the caller's date, made in setTime(Date, boolean).
     */
    public Date lastUpdated;
    public TextView timeView;
    public boolean shortFormat;
    public boolean switchFormatOnRestore = false;

    public LastUpdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.timeView = null;
        this.lastUpdated = null;
        this.shortFormat = false;
        // The layout is not inflated in the editor preview, so timeView stays null there and the
        // setters would throw.
        if (!this.isInEditMode()) {
            initView();
        }
    }

    /**
     * Takes the last updated date and generates the formatted time
     *
     * @param date - last updated date
     * @param context
     * @return - the time formatted for the device settings
     */
    public final String formatTime(Date date, Context context) {
        // Uses the device's 12/24-hour setting; the long and short formats below are not used for
        // this text.
        return DateFormat.getTimeFormat(context).format(date);
    }

    /**
     * Inflates the layout into this view
     */
    public void inflateLayout() {
        ((Activity) getContext()).getLayoutInflater().inflate(R.layout.lastupdated, this, true);
    }

    /**
     * Creates the view and binds the xml
     */
    public final void initView() {
        inflateLayout();

        timeView = findViewById(R.id.last_updated);
        // Shows the updating text until setTime gives a real time.
        timeView.setText(R.string.updating);

        setVisibility(View.VISIBLE);
    }

    /**
     * Get a formatted date for the last updated (i.e. Dec 01 2013, 10:00)
     *
     * @return - the formatted date
     */
    public String getLongFormatedDate() {
        if (lastUpdated == null) {
            return null;
        }

        // Any language code containing "en" gets the 12-hour clock with AM/PM; all others get
        // 24-hour, e.g. "Dec 01 2013, 10:00 PM" versus "Dec 01 2013, 22:00".
        if (Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().toLowerCase().contains("en")) {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy, h:mm a", Locale.getDefault());
            return formatter.format(lastUpdated);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd yyyy, HH:mm", Locale.getDefault());
            return formatter.format(lastUpdated);
        }
    }

    /**
     * Get a formatted date for the last updated (i.e. Dec 01, 10:00)
     *
     * @return - the formatted date
     */
    public String getShortFormatedDate() {
        if (lastUpdated == null) {
            return null;
        }

        if (Locale.getDefault().getLanguage() != null && Locale.getDefault().getLanguage().toLowerCase().contains("en")) {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, h:mm a", Locale.getDefault());
            return formatter.format(lastUpdated);
        } else {
            SimpleDateFormat formatter = new SimpleDateFormat("MMM dd, HH:mm", Locale.getDefault());
            return formatter.format(lastUpdated);
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;

            super.onRestoreInstanceState(bundle.getParcelable("instanceState"));

            // A missing key reads as 0, so values under 1000 ms are treated as no saved time.
            long lastUpd = bundle.getLong("lastUpdated");
            lastUpdated = (lastUpd < 1000) ? null : new Date(lastUpd);

            switchFormatOnRestore = bundle.getBoolean("switchFormatOnRestore");
            shortFormat = bundle.getBoolean("shortDateFormat");
            // When the flag is set, restoring flips the format between long and short each time.
            if (switchFormatOnRestore) {
                shortFormat = !shortFormat;
            }
            // With no restored date, setTime leaves the text unchanged.
            setTime(lastUpdated, shortFormat);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // No time is stored when lastUpdated is null; the restore code then reads 0.
        if (lastUpdated != null) {
            bundle.putLong("lastUpdated", lastUpdated.getTime());
        }
        bundle.putBoolean("shortDateFormat", shortFormat);

        bundle.putBoolean("switchFormatOnRestore", switchFormatOnRestore);

        // The parent's state is nested under its own key so the parent restores its own part
        // first.
        bundle.putParcelable("instanceState", super.onSaveInstanceState());

        return bundle;
    }

    /**
     * Set the background color for the view
     *
     * @param colorValue - the background color
     */
    public void setBgColor(int colorValue) {
        setBackgroundColor(colorValue);
    }

    /**
     * Sets the text color
     *
     * @param colorValue - the text color
     */
    public void setTextColor(int colorValue) {
        timeView.setTextColor(colorValue);
    }

    /**
     * Sets the text size
     *
     * @param size - the text size
     */
    public void setTextSize(float size) {
        timeView.setTextSize(size);
    }


    public void setTime(Date lupdTime, boolean shortFormat) {
        this.shortFormat = shortFormat;
        if (lupdTime != null) {
            // The date is cloned so later changes to the caller's Date do not change the shown
            // time.
            this.lastUpdated = (Date) lupdTime.clone();
            timeView.setText(formatTime(this.lastUpdated, getContext()));
        }
    }

    /**
     * Sets the text color
     *
     * @param colorValue - color resource id of the text color
     */
    public void setTxtClr(int colorValue) {
        timeView.setTextColor(this.getResources().getColor(colorValue));
    }

    /**
     * Only records the format flag; lastUpdated is not updated, so it is not saved with instance
     * state.
     */
    public void setTime(long unixDate, boolean shortFormat) {
        this.shortFormat = shortFormat;
        String timeStr = DateTimeHelper.formatTimestamp(unixDate, getContext());
        timeView.setText(timeStr);
    }

}
