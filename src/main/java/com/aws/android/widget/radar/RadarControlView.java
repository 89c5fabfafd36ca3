/*
 * Transparent overlay that draws three buttons along the bottom of the radar screen and acts on
 * taps. The close button finishes the activity, the bug button broadcasts an intent carrying the
 * widget's location id, and the config button opens RadarWidgetEditActivity for the widget; each
 * action also finishes the hosting activity. Button positions are computed in onSizeChanged from
 * the view's size and the bitmaps' sizes, and until then they are null, so onDraw skips them.
 */
package com.aws.android.widget.radar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.widget.WidgetDescriptor;

public class RadarControlView extends View {
    private Activity activity;
    private Bitmap closeButton;
    private Bitmap bugButton;
    private Bitmap configButton;
    private Point closeButtonPos;
    private Point bugButtonPos;
    private Point configButtonPos;
    private long locationId;
    private int widgetId;

    private static final int BUTTON_OFFSET = 5;
    public static final int BORDER_OFFSET = 15;
    /**
     * Pixels kept free below the buttons for the free app type, 0 otherwise. Field initializers
     * run after super(context), so getContext() is already set here.
     */
    int adSize = AppType.isFree(getContext()) ? 50 : 0;

    /**
     * Needs a widget with a non-null location, because the location's id is read here.
     */
    public RadarControlView(Activity context, WidgetDescriptor widget) {
        super(context);
        this.activity = context;
        this.locationId = widget.getLocation().getId();
        this.widgetId = widget.getWidgetId();
        this.closeButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.close_button);
        this.bugButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.weatherbug_button);
        this.configButton = BitmapFactory.decodeResource(context.getResources(), R.drawable.menu_settings);
    }

    /**
     * Returns new fill-parent params for a child of a RelativeLayout.
     */
    public RelativeLayout.LayoutParams getChildParams() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        return (params);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is tested, against each button's bitmap rectangle with inclusive
        // edges. Close is checked first, then bug, then config.
        if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            if (event.getX() >= this.closeButtonPos.x
                    && event.getY() >= this.closeButtonPos.y
                    && event.getX() <= (this.closeButtonPos.x + closeButton.getWidth())
                    && event.getY() <= (this.closeButtonPos.y + closeButton.getHeight())) {
                activity.finish();
            } else if (event.getX() >= this.bugButtonPos.x
                    && event.getY() >= this.bugButtonPos.y
                    && event.getX() <= (this.bugButtonPos.x + bugButton.getWidth())
                    && event.getY() <= (this.bugButtonPos.y + bugButton.getHeight())) {
                // send intent to go to main screen
                Intent intent = new Intent("com.aws.action.elite.START_TYPHOON");
                intent.addCategory("com.aws.intent.TYPHOON");
                intent.putExtra(this.activity.getString(com.facebook.android.R.string.requested_pane_key), 2);
                intent.putExtra(this.activity.getString(com.facebook.android.R.string.requested_location_key), this.locationId);
                intent.setData(Uri.parse("abc://856367"));
                // Sent as a broadcast, so it goes to whichever receiver matches the action and
                // category above.
                this.activity.sendBroadcast(intent);
                activity.finish();
            } else if (event.getX() >= this.configButtonPos.x
                    && event.getY() >= this.configButtonPos.y
                    && event.getX() <= (this.configButtonPos.x + this.configButton.getWidth())
                    && event.getY() <= (this.configButtonPos.y + this.configButton.getHeight())) {
                // send intent to go to config screen
                Intent configureWidget = new Intent(this.activity, RadarWidgetEditActivity.class);
                // pass the widget id so the edit screen loads the right widget
                configureWidget.putExtra(this.activity.getString(com.facebook.android.R.string.intent_extra_edit_widget_id), this.widgetId);
                configureWidget.putExtra(this.activity.getString(com.facebook.android.R.string.intent_extra_configure), true);
                // The data URI includes the widget id, so the intent's data differs for each
                // widget.
                configureWidget.setData(Uri.parse("abc://" + widgetId + "484874"));
                configureWidget.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                this.activity.startActivity(configureWidget);
                activity.finish();
            }
        }
        // Other events, and presses outside the buttons, go to View's default handling.
        return (super.onTouchEvent(event));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Usable width is w minus 45, and the buttons are centred at a quarter, a half and three
        // quarters of it, each plus 20. With w = 480 the width is 435 and the centres are 108 + 20
        // = 128, 217 + 20 = 237 and 326 + 20 = 346, using integer division.
        int width = w-30-BORDER_OFFSET;

        // Each button's bottom edge sits 20 px plus adSize above the view's bottom. With h = 800,
        // a 48 px button and the free type, y = 800 - 15 - 5 - 48 - 50 = 682.
        this.bugButtonPos = new Point((width * 1 / 4)+20-this.bugButton.getWidth() / 2, h - BORDER_OFFSET - BUTTON_OFFSET - this.bugButton.getHeight()-adSize);
        this.configButtonPos = new Point((width * 2 / 4)+20-this.configButton.getWidth() / 2, h - BORDER_OFFSET - BUTTON_OFFSET - this.configButton.getHeight()-adSize);
        this.closeButtonPos = new Point((width * 3 / 4)+20-closeButton.getWidth() / 2, h - BORDER_OFFSET - BUTTON_OFFSET - closeButton.getHeight()-adSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Positions stay null until the first size change, so drawing before layout skips the
        // buttons.
        if (this.bugButtonPos != null) {
            canvas.drawBitmap(this.bugButton, this.bugButtonPos.x, this.bugButtonPos.y, null);
        }
        if (this.closeButtonPos != null) {
            canvas.drawBitmap(this.closeButton, this.closeButtonPos.x, this.closeButtonPos.y, null);
        }
        if (this.configButtonPos != null) {
            canvas.drawBitmap(this.configButton, this.configButtonPos.x, this.configButtonPos.y, null);
        }
    }
}
