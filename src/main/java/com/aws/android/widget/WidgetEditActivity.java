/*
 * Runs the configuration screen for one home-screen app widget. onCreate resolves the widget id,
 * sets the result returned to the widget host, and calls buildContentView. buildContentView
 * gathers location, data and color tabs into a TabController inside a scroll view. The tab
 * builders load and save the widget's WidgetInstance through the WidgetStore singleton and keep it
 * in the shared widgetSettings field, which the static accessors pass to the separate
 * click-listener classes. A location choice arrives through the EventBus as a LocationResultEvent;
 * it is saved, requestWidgetUpdate starts the matching update service, and reloadSettings rebuilds
 * every tab. The widget id survives recreation through the instance-state Bundle under the key
 * WidgetID.
 */
package com.aws.android.widget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.aws.android.elite.R;

import java.text.DateFormat;
import java.util.Date;

import unnamed.AppContextHolder;
import unnamed.AppLogger;
import unnamed.ColorGridAdapter;
import unnamed.ColorItemClickListener;
import unnamed.BackgroundButtonClickListener;
import unnamed.EventBus;
import unnamed.GeoPoint;
import unnamed.LocationChangeListener;
import unnamed.LocationClickListener;
import unnamed.LocationEvent;
import unnamed.LocationResultEvent;
import unnamed.LocationTracker;
import unnamed.OkClickListener;
import unnamed.TabController;
import unnamed.TabItem;
import unnamed.UpdateDataClickListener;
import unnamed.UseBackgroundCheckListener;
import unnamed.WidgetInstance;
import unnamed.WidgetStore;

/**
 * Implements LocationChangeListener so that, once registered with the EventBus in onCreate,
 * location events reach onEvent.
 */
public class WidgetEditActivity extends Activity implements LocationChangeListener
{
    /**
     * Starts as the invalid id so onCreate can tell when neither the host extra nor saved state
     * gave an id, and then fall back to the edit-widget extra.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    /**
     * The settings for widgetId. Each builder re-reads it from the store, and some builders create
     * a fresh instance when the store has none, so its value depends on which builder ran last.
     */
    private WidgetInstance widgetSettings = null;
    private TabController tabs;
    private ScrollView locationScroll;
    private LinearLayout locationLayout;
    private ScrollView dataScroll;
    private LinearLayout dataLayout;
    private ScrollView colorScroll;
    private LinearLayout colorLayout;
    /**
     * The background preview is kept as a field so onActivityResult can change its image after the
     * picker returns.
     */
    public ImageButton backgroundButton;
    /**
     * Maps a background index to a drawable and a color. buildColorSection replaces it on every
     * rebuild.
     */
    private WidgetColorsContainer backgroundColors;
    private GridView colorGrid;
    /**
     * Holds the text that updateLastUpdatedText derives from lastUpdateTime, in milliseconds since
     * the epoch.
     */
    public String lastUpdatedText;
    public long lastUpdateTime;
    private Dialog dialog;

    // Accessors used by the listener classes
    public static WidgetInstance setWidgetSettings(WidgetEditActivity activity, WidgetInstance settings)
    {
        // Returns the object it stores, so a caller can assign and use it in one expression. Later
        // builders read this field when they choose button labels and whether to show the OK
        // button.
        activity.widgetSettings = settings;
        return settings;
    }

    public static void finishEditing(WidgetEditActivity activity)
    {
        // Delegates so that every exit path dismisses the dialog and releases the activity context
        // in the same order.
        activity.dismissAndFinish();
    }

    public static int getWidgetId(WidgetEditActivity activity)
    {
        return activity.widgetId;
    }

    public static WidgetInstance getWidgetSettings(WidgetEditActivity activity)
    {
        return activity.widgetSettings;
    }

    public static WidgetColorsContainer getBackgroundColors(WidgetEditActivity activity)
    {
        return activity.backgroundColors;
    }

    private void dismissAndFinish()
    {
        // Dismisses the dialog first, if one is set, so it does not outlive the activity that owns
        // it.
        if (dialog != null)
        {
            dialog.dismiss();
        }

        //free activity context
        AppContextHolder.setCurrentActivity(null);

        // Runs only after the context holder stops pointing at this activity, so nothing looked up
        // through the holder during teardown returns a finishing activity.
        finish();
    }


    /*
    * Build the content view based on tabs.
    */
    public void buildContentView()
    {
        // set context to activity
        AppContextHolder.setCurrentActivity(this);

        // Runs on every rebuild, so reloadSettings resets the title along with the tabs.
        setTitle(getString(R.string.configure_widget));
        // A new controller is made on each call, so a rebuild starts from no tabs instead of
        // adding to the old ones.
        tabs = new TabController(this, 0);

        // When the configure extra is true, the screen gets location, data and color tabs;
        // otherwise it gets only location and color. The launching intent must carry extras,
        // because getExtras() returning null would throw here.
        if (getIntent().getExtras().getBoolean(getString(R.string.intent_extra_configure)))
        {
            //Add Location Tab
            buildLocationSection();

            //Add Data Tab
            buildDataSection();

            //Add Color Tab
            buildColorSection();

            locationScroll = new ScrollView(this);
            locationScroll.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);
            // Each section layout is wrapped in its own ScrollView so a tall tab scrolls inside
            // its page.
            locationScroll.addView(locationLayout);
            TabItem tLocTab = new TabItem(getString(R.string.widget_location), locationScroll, this);

            dataScroll = new ScrollView(this);
            dataScroll.addView(dataLayout);
            TabItem tDatTab = new TabItem(getString(R.string.widget_data), dataScroll, this);

            // Tabs are added in the order location, data, color, and that order sets their
            // positions in the controller.
            tabs.addTab(tLocTab);
            tabs.addTab(tDatTab);

            colorScroll = new ScrollView(this);
            colorScroll.addView(colorLayout);
            colorScroll.setScrollBarStyle(ScrollView.SCROLLBARS_INSIDE_INSET);

            TabItem tColTab = new TabItem(getString(R.string.widget_color), colorScroll, this);
            tabs.addTab(tColTab);
        }
        else
        {
            //Add Location Tab
            buildLocationSection();

            locationScroll = new ScrollView(this);
            locationScroll.addView(locationLayout);

            TabItem tLocTab = new TabItem(getString(R.string.widget_location), locationScroll, this);
            tabs.addTab(tLocTab);


            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
            AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);

            String widgetName = widgetInfo.provider.getClassName();

            //Add Color Tab
            buildColorSection();

            colorScroll = new ScrollView(this);
            colorScroll.addView(colorLayout);

            TabItem tColTab = new TabItem(getString(R.string.widget_color), colorScroll, this);
            tabs.addTab(tColTab);
        }



        LinearLayout fullLayout = new LinearLayout(this);
        // The outer layout's height comes from the tab controller, so the tab block sets how tall
        // the page is.
        LinearLayout.LayoutParams tLayoutParams =
        new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, tabs.getHeight());
        fullLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        fullLayout.setOrientation(LinearLayout.VERTICAL);

        fullLayout.setPadding(4,4,4,4);
        fullLayout.setLayoutParams(tLayoutParams);
        fullLayout.addView(tabs.getView());

        //Ok button shows once the setting exists for the location for the widget
        Button btnOk = new Button(this);
        btnOk.setText(R.string.ok);
        btnOk.setOnClickListener(new OkClickListener(this));

        // The OK button is given a fixed 40 by 40 size instead of wrapping its text.
        LinearLayout.LayoutParams tOkButtonParams = new LinearLayout.LayoutParams(40, 40);

        //Verify its ok to add the OK Button - only when WidgetSettings != null and its name has been set
        if (widgetSettings != null && widgetSettings.getLocation() != null && widgetSettings.getLocation().getName().equalsIgnoreCase("") == false)
        {
            // Reached only when settings, a location and a non-empty location name all exist.
            // Because buildLocationSection saves the tracker's current location when none is
            // stored, this usually depends on that location's name.
            fullLayout.addView(btnOk, tOkButtonParams);
        }

        fullLayout.requestLayout();

        // A second, outer ScrollView lets the whole tab block plus OK button scroll when it is
        // taller than the screen.
        ScrollView scrollTabs = new ScrollView(this);
        scrollTabs.setScrollBarStyle(ScrollView.SCROLLBARS_OUTSIDE_OVERLAY);
        scrollTabs.addView(fullLayout);

        // Replaces any earlier content, which is what allows reloadSettings to rebuild the screen
        // in place.
        setContentView(scrollTabs);
    }


        /*
     * Called once the location has been set.
     * Launch service to update widget when finished.
     *
     * @param widgetId
     * @param resultId
     */

    public void onLocationResult(int widgetId, int resultId)
    {
        WidgetStore widgetStore = WidgetStore.getInstance();
        AppLogger.getInstance().debug("Result widget: " + widgetId);
        // Works on the widget id from the event, not this activity's widgetId field, when loading,
        // saving and updating.
        widgetSettings = widgetStore.getWidget(widgetId);

        if (widgetSettings == null)
        {
            // A widget with no stored settings gets a fresh instance, so the branches below can
            // set fields on it without a null check.
            widgetSettings = new WidgetInstance();
        }

        // A resultId of -1 only fills in the tracker's current location when the widget has none
        // yet. If a location already exists, nothing is saved and no update is requested.
        if (resultId == -1)
        {
            if (widgetSettings.getLocation() == null)
            {
                LocationTracker tracker = LocationTracker.getInstance();
                GeoPoint currentLocation = tracker.getCurrentLocation();
                widgetSettings.setLocation(currentLocation);

                widgetSettings.setId(widgetId);
                widgetStore.saveWidget(widgetSettings);
                requestWidgetUpdate(widgetSettings, widgetId);
            }
        }
        else
        {
            widgetSettings.setId(widgetId);

            LocationTracker locationTracker = LocationTracker.getInstance();
            // Any other resultId is looked up as a tracker location and replaces the stored one,
            // even if the widget already had a location.
            widgetSettings.setLocation(locationTracker.getLocation(resultId));

            widgetStore.saveWidget(widgetSettings);
            requestWidgetUpdate(widgetSettings, widgetId);
        }

        // Runs in both branches, so the view is rebuilt even when nothing was saved, for example
        // when the result is -1 and a location was already stored.
        reloadSettings();
    }

    @Override
    public void onEvent(LocationEvent locationEvent)
    {
        // Other LocationEvent types are ignored, so this screen reacts only to results of a
        // location choice.
        if (locationEvent instanceof LocationResultEvent)
        {
            onLocationResult(((LocationResultEvent) locationEvent).getWidgetId(), ( (LocationResultEvent) locationEvent).getLocationId());
        }
    }


    public void requestWidgetUpdate(WidgetInstance widgetSettings, int widgetId)
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);

        // If the id is not bound to a provider, widgetInfo is null and the method returns without
        // starting any service.
        AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);
        Intent service = null;
        if(widgetInfo != null) {
            String widgetName = widgetInfo.provider.getClassName();
            AppLogger.getInstance().debug("Updating widget: " + widgetName);

            // The provider class name is compared case-insensitively against three widget classes.
            // Each match targets that class's update service and passes a one-element id array.
            // The id comes from widgetSettings.getId(), not the widgetId parameter, so settings
            // with id 42 send {42}.
            if (widgetName.equalsIgnoreCase("com.aws.android.widget.TyphoonWidget")) {
                service = new Intent(this, TyphoonWidget.TyphoonWidgetUpdateService.class);

                int[] appWidgetIds = new int[1];
                appWidgetIds[0] = widgetSettings.getId();
                service.putExtra(getString(R.string.intent_extra_update_all_widgets_data), appWidgetIds);
            } else if (widgetName.equalsIgnoreCase("com.aws.android.widget.TyphoonForecastWidget")) {
                service = new Intent(this, TyphoonForecastWidget.TyphoonForecastWidgetUpdateService.class);

                int[] appWidgetIds = new int[1];
                appWidgetIds[0] = widgetSettings.getId();
                service.putExtra(getString(R.string.intent_extra_update_all_widgets_data), appWidgetIds);
            } else if (widgetName.equalsIgnoreCase("com.aws.android.widget.TyphoonSmallWidget")) {
                service = new Intent(this, TyphoonSmallWidget.TyphoonSmallWidgetUpdateService.class);

                int[] appWidgetIds = new int[1];
                appWidgetIds[0] = widgetSettings.getId();
                service.putExtra(getString(R.string.intent_extra_update_all_widgets_data), appWidgetIds);
            }

            // A provider that matches none of the three names leaves service null, so the update
            // is only logged.
            if (service == null)
            {
                AppLogger.getInstance().error("You are trying to update an unknown widget type!");
            }
            else
            {
                // Every started service also gets the clear-widget flag set to true.
                service.putExtra( getString(R.string.intent_clear_widget), true);
                startService(service);
            }
        }

    }

    /*
    * Builds the views and buttons required for setting the location within tab one.
    */
    public void buildLocationSection()
    {
        locationLayout = new LinearLayout(this);
        locationLayout.setOrientation(LinearLayout.VERTICAL);
        locationLayout.setGravity(Gravity.CENTER);
        locationLayout.setPadding(8, 10, 8, 10);

        WidgetStore widgetStore = WidgetStore.getInstance();
        // Loads the stored settings first, because whether an entry exists decides between the
        // change-location and set-location labels.
        widgetSettings =  widgetStore.getWidget(widgetId);

        Button btnLocation = new Button(this);

        if (widgetSettings != null)
        {
            btnLocation.setText(getString(R.string.change_location));
        }
        else
        {
            btnLocation.setText(getString(R.string.set_location));
        }
        btnLocation.setSingleLine(true);

        String name;

        btnLocation.measure(0,0);

        LinearLayout.LayoutParams layoutParam;

        // A stored location gives a full-width layout labelled with that location. Otherwise the
        // tracker's current location is shown, saved as this widget's location, and the layout is
        // fixed at 250 wide, so opening the screen stores a location before the user picks one.
        if (widgetSettings != null && widgetSettings.getLocation() != null)
        {
            name = widgetSettings.getLocation().toString();

            layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        }
        else
        {
            LocationTracker tLocationTracker = LocationTracker.getInstance();
            GeoPoint currentLocation = tLocationTracker.getCurrentLocation();
            name = currentLocation.toString();
            // Re-reads the store because widgetSettings can be non-null with a null location.
            // Reusing the stored instance keeps its other fields when the location is filled in.
            widgetSettings = widgetStore.getWidget(widgetId);

            if (widgetSettings == null)
            {
                widgetSettings = new WidgetInstance();
            }

            widgetSettings.setLocation(currentLocation);
            widgetSettings.setId(widgetId);
            // Saved right away so the OK-button check in buildContentView and later store reads
            // see a location.
            widgetStore.saveWidget(widgetSettings);

            layoutParam = new LinearLayout.LayoutParams(250, LayoutParams.WRAP_CONTENT);
        }

        locationLayout.setLayoutParams(layoutParam);

        TextView locLabel = new TextView(this);

        // The label prefix is a literal string, not a string resource, so it is not localized like
        // the button texts.
        locLabel.setText("Current Location: " + name);
        locLabel.setSingleLine(true);

        // Set TextView ellipsize data

        locLabel.setEllipsize(TextUtils.TruncateAt.END);

        // Together with single-line mode and END ellipsizing, a name wider than 240 pixels is cut
        // with a trailing ellipsis instead of wrapping.
        locLabel.setMaxWidth(240);

        // Add margin for "Current Location" list

        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        // Every provider except the forecast widget gets a 50-pixel top margin, and the forecast
        // widget gets 15. getAppWidgetInfo must return non-null here, or the call chain throws.
        if (!appWidgetManager.getAppWidgetInfo(widgetId).provider.getClassName()
                .equalsIgnoreCase("com.aws.android.widget.TyphoonForecastWidget"))
        {
            labelParams.setMargins(0, 50, 0, 0);
        }
        else
        {
            labelParams.setMargins(0, 15, 0, 0);
        }

        locationLayout.addView(locLabel, labelParams);

        btnLocation.setOnClickListener(new LocationClickListener(this));

        // The location button fills the width and keeps 10 pixels below it.
        layoutParam = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        layoutParam.setMargins(0, 0, 0, 10);

        locationLayout.addView(btnLocation, layoutParam);
    }

    /*
     * Builds the views and buttons required for logic for when an update appears takes place.
     * Tab two
     */
    public void buildDataSection()
    {
        dataLayout = new LinearLayout(this);
        dataLayout.setOrientation(LinearLayout.VERTICAL);
        dataLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        dataLayout.setLayoutParams(mainParams);
        dataLayout.setPadding(4,4,4,4);

        TextView updateLabel = new TextView(this);

        // Relies on buildLocationSection having left widgetSettings non-null.
        lastUpdateTime = widgetSettings.getLastUpdateTime();
        // Fills lastUpdatedText, which the label reads once, so the text does not change while the
        // screen stays open.
        updateLastUpdatedText();

        updateLabel.setText(lastUpdatedText);

        LinearLayout.LayoutParams tDataLabelParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);

        String widgetName = widgetInfo.provider.getClassName();

        // The forecast widget gets a 10-pixel top margin above the update label, and every other
        // provider gets 50.
        if (widgetName.equalsIgnoreCase("com.aws.android.widget.TyphoonForecastWidget"))
        {
            tDataLabelParams.setMargins(0, 10, 0, 0);
        }
        else
        {
            tDataLabelParams.setMargins(0, 50, 0, 0);
        }

        dataLayout.addView(updateLabel, tDataLabelParams);

        Button btnUpdate = new Button(this);
        btnUpdate.setText(getString(R.string.update_widget_data));
        btnUpdate.setOnClickListener(new UpdateDataClickListener(this));

        LinearLayout.LayoutParams tBtnUpdateDataParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        // Leaves 20 pixels between the last-updated label and the update button.
        tBtnUpdateDataParams.setMargins(0, 20, 0, 0);

        dataLayout.addView(btnUpdate, tBtnUpdateDataParams);
    }

    /*
     * Builds the views and buttons required for switching Colors within tab three.
     */
    public void buildColorSection()
    {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        AppWidgetProviderInfo widgetInfo = appWidgetManager.getAppWidgetInfo(widgetId);

        String widgetName =  widgetInfo.provider.getClassName();
        // A new container on each rebuild. It must exist before buildColorGrid, which reads its
        // colors.
        backgroundColors = new WidgetColorsContainer();
        colorLayout = new LinearLayout(this);
        colorLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        colorLayout.setLayoutParams(mainParams);
        colorLayout.setGravity(Gravity.CENTER_HORIZONTAL);

        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        itemParams.setMargins(0,3,0,5);

        TextView widgetLabel = new TextView(this);
        widgetLabel.setText(getString(R.string.widget_current_background));
        widgetLabel.setSingleLine(true);

        backgroundButton = new ImageButton(this);
        // The preview image uses widgetSettings as left by the previous builder, before the store
        // is re-read below. With no settings it falls back to a fixed drawable.
        if (widgetSettings != null)
        {
            backgroundButton.setImageResource(backgroundColors.getDrawable(widgetSettings.getBackgroundIndex()));
        }
        else
        {
            backgroundButton.setImageResource(R.drawable.widget_1x1_blue);
        }

        backgroundButton.setOnClickListener(new BackgroundButtonClickListener(this));

        CheckBox backgroundCheck = new CheckBox(this);
        backgroundCheck.setText(getString(R.string.use_widget_background));

        WidgetStore widgetStore = WidgetStore.getInstance();
        widgetSettings = widgetStore.getWidget(widgetId);

        // Unlike buildLocationSection, this fallback instance gets the current location and id but
        // is not saved to the store here.
        if (widgetSettings == null)
        {
            widgetSettings = new WidgetInstance();
            LocationTracker tLocationTracker = LocationTracker.getInstance();
            GeoPoint currentLocation = tLocationTracker.getCurrentLocation();
            widgetSettings.setLocation(currentLocation);
            widgetSettings.setId(widgetId);
        }

        // The checkbox, preview button and label all follow isBackgroundEnabled, so the background
        // picker can only be used while the checkbox is ticked.
        if (widgetSettings.isBackgroundEnabled() == true)
        {
            backgroundCheck.setChecked(true);
            backgroundButton.setEnabled(true);
            widgetLabel.setEnabled(true);
        }
        else
        {
            backgroundCheck.setChecked(false);
            backgroundButton.setEnabled(false);
            widgetLabel.setEnabled(false);
        }

        // The listener receives the checkbox and label so it can toggle their state along with the
        // setting.
        backgroundCheck.setOnClickListener(new UseBackgroundCheckListener(this, backgroundCheck, widgetLabel));

        colorLayout.addView(backgroundCheck, itemParams);
        colorLayout.addView(widgetLabel, itemParams);
        colorLayout.addView(backgroundButton, itemParams);

        ImageView separator = new ImageView(this);
        separator.setImageResource(android.R.drawable.divider_horizontal_dark);

        colorLayout.addView(separator, itemParams);

        TextView colorView = new TextView(this);

        colorView.setText(getString(R.string.widget_text_color));
        colorLayout.addView(colorView, itemParams);


        // Must run before the addView below, because buildColorGrid is what creates colorGrid.
        buildColorGrid();

        colorLayout.addView(colorGrid, itemParams);
    }

    /*
     * Builds the grid to display selectable colors.
     */
    public void buildColorGrid()
    {
        colorGrid = new GridView(this);
        LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);

        colorGrid.setLayoutParams(mainParams);
        colorGrid.setGravity(Gravity.CENTER_HORIZONTAL);

        // One swatch each for color indexes 0 and 1 of backgroundColors. With two columns set
        // below, they sit side by side in one row.
        Bitmap[] bitmaps = new Bitmap[2];

        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAlpha(150);



        Paint outlinePaint = new Paint();
        outlinePaint.setAntiAlias(true);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(3.0F);
        outlinePaint.setColor(Color.WHITE);
        // The alpha is set after the color, so the outline is white at alpha 150 out of 255.
        outlinePaint.setAlpha(150);
        for(int i=0;i<bitmaps.length;i++) {
            // Each swatch is a 50 by 50 ARGB bitmap drawn with a fresh Canvas.
            Bitmap bm = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);


            Canvas canvas = new Canvas(bm);
            fillPaint.setColor(backgroundColors.getColor(i));
            // The fill covers the inset square from 1 to 49, which is 48 by 48 pixels. The 3-pixel
            // stroke is then drawn on the full 0 to 50 bounds, so part of it falls outside the
            // bitmap and is clipped.
            canvas.drawRect(new Rect(1, 1, 49, 49), fillPaint);
            canvas.drawRect(new Rect(0, 0, 50, 50), outlinePaint);

            bitmaps[i] = bm;
        }

        // The adapter's item positions follow the bitmap order, so position 0 is color index 0.
        ColorGridAdapter imageAdapter = new ColorGridAdapter(this, bitmaps);

        colorGrid.setAdapter(imageAdapter);
        colorGrid.setNumColumns(2);
        colorGrid.setOnItemClickListener(new ColorItemClickListener(this));
    }

    public void reloadSettings()
    {
        WidgetStore widgetStore = WidgetStore.getInstance();
        // Refreshes the field from the store, then rebuilds every tab and replaces the content
        // view. The builders re-read the store again as they run.
        widgetSettings = widgetStore.getWidget(widgetId);

        buildContentView();
    }

    public void updateLastUpdatedText()
    {
        // A negative time is treated as now, so it shows as an exact timestamp, the same as a very
        // recent update.
        if (lastUpdateTime < 0)
        {
            lastUpdateTime = System.currentTimeMillis();
        }

        DateFormat dateFormat = DateFormat.getDateTimeInstance();

        // A time of exactly zero skips the block below and leaves the text empty.
        lastUpdatedText = "";

        if (lastUpdateTime > 0)
        {
            long timeSinceUpdate = System.currentTimeMillis() - lastUpdateTime;
            // Under 5 minutes shows the exact date and time. Otherwise the age is shown in whole
            // minutes, hours or days, and integer division rounds it down.
            if(timeSinceUpdate < 5*60*1000)
            { //<5 minutes
                lastUpdatedText = getString(R.string.last_updated) + " " + dateFormat.format(new Date(lastUpdateTime));
            }
            else if (timeSinceUpdate < 60*60*1000)
            { //<60 minutes
                // Example: 750,000 ms since the update is 12.5 minutes, shown as 12 minutes ago.
                lastUpdatedText = getString(R.string.last_updated) + " " + (timeSinceUpdate/(60*1000)) + " " + getString(R.string.minutes_ago);
            }
            else if (timeSinceUpdate < 24*60*60*1000)
            { //<24 hours
                // Example: 5,400,000 ms is 90 minutes; that is past the 3,600,000 limit, so it
                // divides to 1 hour ago.
                lastUpdatedText = getString(R.string.last_updated) + " " + (timeSinceUpdate/(60*60*1000)) + " " + getString(R.string.hours_ago);
            }
            else
            { //>24 hours
                // The divisor, 86,400,000, fits in an int, so the product does not overflow before
                // it is widened to long.
                lastUpdatedText = getString(R.string.last_updated) + " " + (timeSinceUpdate/(60*60*1000*24)) + " " + getString(R.string.days_ago);
            }
        }
    }


    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data)
    {
        switch (requestCode)
        {
            // Only request code 888 is handled, and any other request code is ignored.
            case 888:
                // Any result code other than RESULT_OK (-1) is used as the drawable index for the
                // preview; RESULT_CANCELED (0), for example, selects index 0.
                if(resultCode != Activity.RESULT_OK)
                {
                    if(backgroundButton != null && backgroundColors != null)
                    {
                        backgroundButton.setImageResource(backgroundColors.getDrawable(resultCode));
                    }

                }
                break;

        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        EventBus eventBus = EventBus.getInstance();
        if (eventBus != null)
        {
            // Registering here is paired with unregistering in onDestroy. Without it, onEvent
            // would never get location results.
            eventBus.register(this);
        }

        // A fresh launch takes the id from the host's standard extra. A recreated activity reads
        // it from the saved Bundle, where getInt gives 0 if the key is absent.
        if (savedInstanceState == null)
        {
            Intent intent = getIntent();

            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        }
        else
        {
            widgetId = savedInstanceState.getInt("WidgetID");
        }

        if (widgetId == AppWidgetManager.INVALID_APPWIDGET_ID)
        {
            // Falls back to the edit-widget extra when no valid id arrived. This requires the
            // intent to carry extras.
            widgetId = getIntent().getExtras().getInt(getString(R.string.intent_extra_edit_widget_id));

            WidgetStore widgetStore = WidgetStore.getInstance();
            widgetSettings = widgetStore.getWidget(widgetId);

        }

        LocationTracker tLocationTracker = LocationTracker.getInstance();
        GeoPoint locations[] = tLocationTracker.getLocations();

        // With no known locations, the activity shows a toast, sets RESULT_CANCELED with the
        // widget id and finishes, which tells the host the configuration did not complete.
        if (locations.length == 0)
        {
            Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.launch_app), 3000).show();

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            setResult(RESULT_CANCELED, resultValue);
            finish();
        }
        else
        {
            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            // RESULT_OK is set before the UI is built, so leaving the screen any way after this
            // point still reports success to the host.
            setResult(RESULT_OK, resultValue);

            buildContentView();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        EventBus eventBus = EventBus.getInstance();
        if (eventBus != null)
        {
            // Unregisters so the event bus stops delivering events to a destroyed activity.
            eventBus.unregister(this);
        }

        // Clears the shared context here as well, because the activity can be destroyed without
        // passing through dismissAndFinish.
        AppContextHolder.setCurrentActivity(null);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Overwrites widgetId from the same key onSaveInstanceState writes, after onCreate has
        // already read it.
        widgetId = savedInstanceState.getInt("WidgetID");
    }

    /*
    * Called if activity stops
    */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        // Written before the superclass call under the same WidgetID key that onCreate and
        // onRestoreInstanceState read back.
        outState.putInt("WidgetID", widgetId);

        super.onSaveInstanceState(outState);
    }
}
