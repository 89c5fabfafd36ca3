/*
 * Binds an array of alert notifications to expandable card views in a RecyclerView and handles
 * each card's expand/collapse and share buttons. Expansion is kept in a parallel boolean array
 * indexed by list position. A button click flips that entry and rebinds the list. Binding an
 * expanded card marks its alert read for the current location, and the read state then picks the
 * card's icon. Start and end times are parsed from ISO-style timestamps and shown in a short
 * weekday-and-time form, and every click is first handed to the listener given to the constructor.
 */
package com.aws.android.alerts;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aws.android.app.api.notification.Notification;
import com.aws.android.elite.R;
import com.aws.android.lib.manager.alert.AlertManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.share.SharingManager;
import com.aws.android.utils.PermissionUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Weather Alerts recycler list view adapter
 */
public class AlertsListAdapter extends RecyclerView.Adapter<AlertViewHolder> implements AlertViewHolder.AlertClickListener {
    public Context context;

    public Notification[] notifications;
    /**
     * Indexed by list position alongside notifications, so it must have at least as many entries
     * as notifications.
     */
    public boolean [] expandedStates;
    public AlertViewHolder.AlertClickListener clickListener;

    public Activity activity;

    // ie. Thu 6:14 PM
    public SimpleDateFormat displayTimeFormat = new SimpleDateFormat("EEE h:mm aa");
    // ie. 2017-08-24T18:14:00-04:00
    public SimpleDateFormat parseTimeFormat;


    public AlertsListAdapter(Context c, Notification[] notifications, boolean [] expandedStates,
                             AlertViewHolder.AlertClickListener clickListener, Activity activity) {
        this.context = c;
        this.notifications = notifications;
        this.clickListener = clickListener;
        this.expandedStates = expandedStates;
        // The X zone letters, which parse offsets written like -04:00, exist in SimpleDateFormat
        // only from API 24 (N), so older versions fall back to the Z form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            parseTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        } else {
            parseTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ");
        }
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return notifications.length;
    }

    @Override
    public void onAlertButtonClick(View view, View subView, int listPosition) {
        // The outer listener is told first, for every button, before this adapter acts on the two
        // ids it handles.
        clickListener.onAlertButtonClick(view, subView, listPosition);

        switch (subView.getId()) {
            case R.id.button_alert_card_view_expand_collapse:
                expandedStates[listPosition] = !expandedStates[listPosition];
                // Rebinds every card rather than one item; binding the now-expanded card is also
                // what marks its alert read.
                notifyDataSetChanged();
                break;

            case R.id.button_alert_card_view_share:
                // check and request permissions
                if(!PermissionUtil.getInstance().hasStoragePermission(context)) {
                    PermissionUtil.getInstance().requestStoragePermission(activity, 106);
                } else {
                    SharingManager lSharingInstance = new SharingManager(context);
                    Notification notification = notifications[listPosition];
                    // Literal "u000a" text in the description becomes a spaced line break before
                    // sharing; a null description is shared as empty text.
                    String desc = notification.description != null
                            ? notification.description.replace("u000a"," \n ") : "";
                    lSharingInstance.share(activity.getWindow(), context.getString(R.string.share_alert),
                            notification.title, desc, view);
                }
                break;
        }
    }


    /**
     * Measure height of a TextView
     *
     * @param textView
     *            a TextView object
     * @return the measured height
     */
    public final int measureHeight(TextView textView) {
        // Measures against the full default display width with AT_MOST and an unspecified height,
        // so the text wraps as it would across the whole screen and reports its full height; on a
        // 1080-pixel-wide display, for example, each line may take at most 1080 pixels.
        Display lDisplay = ((WindowManager)textView.getContext()
                .getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();

        int width = 0;
        // Display.getSize needs API 13; older versions read the width directly.
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            lDisplay.getSize(size);
            width = size.x;
        } else {
            width = lDisplay.getWidth();
        }

        textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        return textView.getMeasuredHeight();
    }

    /**
     * Recycler overrides
     */
    @Override
    public void onBindViewHolder(AlertViewHolder viewHolder, int listPosition) {

        // Read state is tracked per alert id together with the current location id.
        String locationID = LocationManager.getInstance().getCurrentLocationId();
        View view = viewHolder.getItemView();
        TextView alertTitle = (TextView)view.findViewById(R.id.textView_alert_card_view_title);
        TextView alertDescription = (TextView)view.findViewById(R.id.textView_alert_card_view_description);
        TextView alertStartTime = (TextView) view.findViewById(R.id.textView_alert_card_view_start_time);
        TextView alertEndTime = (TextView) view.findViewById(R.id.textView_alert_card_view_end_time);

        ImageView alertReadIndicator = (ImageView) view.findViewById(R.id.imageView_alert_card_read_indicator);
        ImageView alertExpandCollapse = (ImageView) view.findViewById(R.id.button_alert_card_view_expand_collapse);
        ImageView alertShare = (ImageView) view.findViewById(R.id.button_alert_card_view_share);

        // Both arrays are read at the same position, so expandedStates must cover every
        // notification index.
        boolean isExpanded = expandedStates[listPosition];
        boolean isRead = false;
        Notification notification = notifications[listPosition];


        AlertManager alertManager = AlertManager.getInstance();
        if (isExpanded) {
            alertExpandCollapse.setImageResource(R.drawable.icon_collapse_normal);
            alertShare.setVisibility(View.VISIBLE);
            alertDescription.setVisibility(View.VISIBLE);
            // Marking runs on each bind while the card is expanded, so expanding a card is what
            // marks its alert read.
            alertManager.markAlertRead(context,notification.id, locationID);
        } else {
            alertExpandCollapse.setImageResource(R.drawable.icon_expand_normal);
            alertShare.setVisibility(View.GONE);
            alertDescription.setVisibility(View.GONE);
        }
        // Queried after the possible mark, so an unread alert that was just expanded already shows
        // the grey icon in this same bind.
        isRead = alertManager.isAlertRead(context,notification.id, locationID);


        alertTitle.setText(notification.title);

        // Replace literal "u000a" sequences with line breaks
        if (!TextUtils.isEmpty(notification.description)) {
            // replaceAll takes a regex, but "u000a" has no special characters, so it matches that
            // literal text; the share path turns it into " \n " instead of a bare newline.
            alertDescription.setText(notification.description.replaceAll("u000a", "\n"));
        }
        else {
            alertDescription.setText("");
        }

        // Measure the description
        measureHeight(alertDescription);

        // Fill in the start and end times
        Calendar cal = Calendar.getInstance();
        Calendar calEnd = Calendar.getInstance();

        try {
            // If either time fails to parse, the catch blocks only print the trace, and both time
            // fields and the read icon keep whatever the reused view last showed.
            cal.setTime(parseTimeFormat.parse(notification.startTime));
            calEnd.setTime(parseTimeFormat.parse(notification.endTime));

            alertStartTime.setText(displayTimeFormat.format(cal.getTime()));
            alertEndTime.setText(displayTimeFormat.format(calEnd.getTime()));

            // Determine which icon to use for the actual alert itself...
            String link = notification.type;
            // A null type also leaves the icon as it was. A type equal to "NwsVtec" ignoring case
            // (for example "nwsvtec") gets the NWS icons, and any other type gets the other pair,
            // grey when read and blue when unread.
            if (link != null) {
                // NWS alerts have a different icon to wb alerts..
                if (link.equalsIgnoreCase("NwsVtec")) {
                    if (isRead) {
                        alertReadIndicator.setImageResource(R.drawable.nws_alert_grey_icon);
                    } else {
                        alertReadIndicator.setImageResource(R.drawable.nws_alert_blue_icon);
                    }
                } else {
                    if (isRead) {
                        alertReadIndicator.setImageResource(R.drawable.wb_alert_grey_icon);
                    } else {
                        alertReadIndicator.setImageResource(R.drawable.wb_alert_blue_icon);
                    }
                }
            }
        }
        catch (ParseException pe) {
            pe.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public AlertViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent; passing this adapter as the listener routes card clicks into
        // onAlertButtonClick.
        View view = View.inflate(context, R.layout.alert_card_view,  null);
        return new AlertViewHolder(view,this);
    }

}
