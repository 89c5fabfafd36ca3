/*
 * Builds a scrollable About screen entirely in the constructor. A single vertical LinearLayout is
 * filled top to bottom with padded white text rows for the version, a link note, the body,
 * acknowledgments and an alerts notice. Two buttons are labelled with URL strings, and tapping one
 * opens that same URL through an ACTION_VIEW intent. The license text and its button are added
 * only when the device is not restricted. Nothing is rebuilt or updated after construction.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.util.WBUtils;

/**
 * Scrollable view showing the app version, links, acknowledgments and licenses.
 */
public final class AboutView extends ScrollView {

    public AboutView(Context context) {
        super(context);

        // A ScrollView may hold only one direct child, so every row goes into this one vertical
        // layout, which is attached to the ScrollView at the end.
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);

        TextView versionLabel = new WeatherBugTextView(context);
        versionLabel.setPadding(10, 5, 10, 5);
        versionLabel.setTextColor(Color.WHITE);
        // The label is the about_version string, a space, then the installed version name, so the
        // row reads as the label followed by the version name.
        versionLabel.setText(context.getString(R.string.about_version) + " " + WBUtils.getAppVersionName(this.getContext()));
        layout.addView(versionLabel);

        TextView noteLabel = new WeatherBugTextView(context);
        noteLabel.setPadding(10, 5, 10, 5);
        noteLabel.setTextColor(Color.WHITE);
        noteLabel.setText(R.string.about_link_intro);
        layout.addView(noteLabel);

        Button linkItem = new Button(context);
        linkItem.setText(R.string.about_link_url);
        linkItem.setPadding(10, 5, 10, 5);
        // The handler re-reads the same string resource that labels the button and parses it as a
        // Uri, so the visible text and the opened address stay identical.
        linkItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.about_link_url)));
                getContext().startActivity(intent);
            }
        });
        layout.addView(linkItem);

        TextView aboutText = new WeatherBugTextView(context);
        aboutText.setPadding(10, 5, 10, 5);
        aboutText.setTextColor(Color.WHITE);
        aboutText.setText(R.string.about_body);
        layout.addView(aboutText);

        TextView acknowledgments = new WeatherBugTextView(context);
        acknowledgments.setPadding(10, 5, 10, 5);
        acknowledgments.setTextColor(Color.WHITE);
        acknowledgments.setText(R.string.acknowledgments);
        layout.addView(acknowledgments);

        TextView Meteoalarm = new WeatherBugTextView(context);
        Meteoalarm.setPadding(10, 5, 10, 5);
        Meteoalarm.setTextColor(Color.WHITE);
        Meteoalarm.setText(R.string.about_meteoalarm);
        layout.addView(Meteoalarm);

        // On a restricted device the whole license section, both its text and its button, is left
        // out, and the rest of the screen is unchanged.
        if (!DeviceInfo.isRestrictedDevice()) {

            TextView licensesLabel = new WeatherBugTextView(context);
            licensesLabel.setPadding(10, 5, 10, 5);
            licensesLabel.setTextColor(Color.WHITE);
            licensesLabel.setText(R.string.about_licenses_bing);
            layout.addView(licensesLabel);
            Button linkItem2 = new Button(context);
            linkItem2.setText(R.string.apache_license_url);
            linkItem2.setPadding(10, 5, 10, 5);
            linkItem2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getContext().getString(R.string.apache_license_url)));
                    getContext().startActivity(intent);
                }
            });
            layout.addView(linkItem2);
        }

        // Attaching the layout last means it is fully populated before it becomes the ScrollView's
        // only child.
        this.addView(layout);
    }
}
