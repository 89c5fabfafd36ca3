/*
 * Lets the user pick a saved location and colors for a newly placed home-screen widget, then
 * records the choice and reports success to the widget host. onCreate resolves the widget id and
 * its provider class, fills the list from the saved locations, and wires up the seek bar. The
 * color dialog and the seek bar update the shared backgroundColor and textColor fields and the
 * preview. Tapping a location writes those colors to the default shared preferences, stores the
 * location under the provider's size, replaces the widget's database row, queues a data fetch once
 * the row is saved, and finishes with RESULT_OK.
 */
package com.aws.android.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.work.Data;

import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.color.ColorPickerDialog;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.view.views.WeatherBugTextView;
import com.aws.android.widget.room.DatabaseManager;
import com.aws.android.widget.room.entities.Widget;
import com.aws.android.workers.WorkerManager;

import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;

public class WidgetConfigurationActivity extends Activity implements ColorPickerDialog.OnColorChangedListener, SeekBar.OnSeekBarChangeListener
{
    public static final String TAG = WidgetConfigurationActivity.class.getSimpleName();
    /**
     * Stays INVALID_APPWIDGET_ID when the launching intent has no extras or no id, which makes
     * onCreate call finish().
     */
    public int appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    public ListView listView;
    public ArrayAdapter<String> adapter;
    /**
     * Raw list kept in the same order as locationNames, so one list position indexes both.
     */
    public ArrayList locations;
    public ArrayList<String> locationNames;
    /**
     * Both hold ARGB values; the alpha of backgroundColor is always rebuilt from the seek bar by
     * applyBackgroundColor.
     */
    public int backgroundColor;
    public int textColor;
    public SeekBar transparencySeekBar;
    public TextView colorPreview;
    /**
     * Assigned by onClick and dismissed in onColorChanged, so a color callback expects onClick to
     * have opened this dialog first.
     */
    public ColorPickerDialog colorPickerDialog;

    @SuppressWarnings({"deprecation", "MissingPermission"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(DeviceInfo.shouldLockPortrait(this.getApplicationContext())){
		 setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}       
        // The result is set to cancelled first, so pressing back or any early finish reports
        // failure to the host and the widget is not kept; only a location tap replaces it with
        // RESULT_OK.
        setResult(RESULT_CANCELED);
        setContentView(R.layout.widget_configuration_activity);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
        }
        // Finish and return empty response if id is no longer valid in config
        if (this.appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finish() only schedules the close, so execution carries on through the lines below.
            finish();
        }
        String classProvider = null;
        // The provider's class name later decides which prefs key and size tag the click handler
        // saves the location under.
        AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(this.appWidgetId);
        if (appWidgetInfo != null){
        	classProvider = appWidgetInfo.provider.getClassName();
      }
        
         // Without provider info the method stops here, before any view is looked up or any
         // listener is set.
         if (classProvider == null) return;
         final String  providerName =classProvider;
         LogImpl.getLog().f("WidgetConfigurationActivity : WidgetProvider: "+ providerName);
               
        listView = (ListView) findViewById(R.id.listView);
        colorPreview = (TextView)findViewById(R.id.textView_widget_configuration_activity_color_preview);
        transparencySeekBar = (SeekBar) findViewById(R.id.seekBar_widget_configuration_activity_background_transparency);
        // The range 0..255 matches an alpha channel, and applyBackgroundColor inverts it, so the
        // initial progress of 0 gives a fully opaque color once one is applied.
        transparencySeekBar.setMax(255);
        transparencySeekBar.setProgress(0);
        transparencySeekBar.setOnSeekBarChangeListener(this);
        this.textColor = Color.WHITE;
        // Starts fully transparent, with alpha 0 and black RGB, so the preview has no background
        // until a color is picked; moving the slider first keeps the black RGB and gives it the
        // slider's alpha.
        this.backgroundColor = Color.TRANSPARENT;
        colorPreview.setTextColor(textColor);
        colorPreview.setBackgroundColor(backgroundColor);

        final Location[] locationsArray = LocationManager.getInstance().getSavedLocationsArray();
        // Copied into a mutable list, where index i is row i of the ListView.
        this.locations = new ArrayList(Arrays.asList(locationsArray));
        locationNames = new ArrayList<String>();
        String name;
        Location location;

        // With no saved locations the list is hidden and a message is shown instead, so nothing
        // can be tapped and the result stays cancelled.
        if (this.locations.size() > 0){        
         for (int i = 0; i < this.locations.size(); i++) {
            location = (Location) this.locations.get(i);
           
              // Only the first entry can show toString(). It shows the username when that username
              // contains the disabled-my-location string, and toString() otherwise; every later
              // entry shows its username.
              if (i == 0){
                  if(location.getUsername().contains(getApplicationContext().getString(R.string.list_my_location_disabled))){
                    name = location.getUsername();
                  }else{
                    name = location.toString();
                  }
                }else{
                    name = location.getUsername();
                }
  
            locationNames.add(name);
        }
        adapter = new ArrayAdapter<String>(this,  android.R.layout.simple_list_item_1, locationNames);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    String menuLabel = (String) parent.getItemAtPosition(position);
                    // This lookup works because locationNames was built in the same order as
                    // locations.
                    final Location location =(Location)locations.get(position);
                    final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AndroidContext.getApplicationContext());
                    final SharedPreferences.Editor editor = preferences.edit();
                    // Colors are keyed by widget id, so each widget keeps its own colors; for
                    // example, id 42 gives the keys widget_background_color42 and
                    // widget_text_color42.
                    editor.putInt("widget_background_color" + getAppWidgetId(), getBackgroundColor());
                    editor.putInt("widget_text_color" + getAppWidgetId(), getTextColor());
                    editor.apply();
                  
                    String size ="";
                    // The 3x1, 1x1 and 2x1 keep their location row id under their own prefs key
                    // and size tag for WidgetDataService; the 2x2 and 4x2 have neither and read
                    // their place from the widget database below only.
                    if( providerName.equalsIgnoreCase("com.aws.android.widget.WidgetProvider")){
                      WidgetDataService.saveLocationRowIDForWidget(getApplicationContext(),WidgetManager.widgetPrefKey, getAppWidgetId(), (int) location.getRowId());
                       size = "widget_threebyone";
                    }else  if(providerName.equalsIgnoreCase("com.aws.android.widget.OneByOnewidgetProvider")){
                        WidgetDataService.saveLocationRowIDForWidget(getApplicationContext(),"prefsKeyWidgetIdonebyone", getAppWidgetId(), (int) location.getRowId());
                        size = "widget_onebyone";
                       }else if(providerName.equalsIgnoreCase("com.aws.android.widget.TwoByOneWidgetProvider")){
                        WidgetDataService.saveLocationRowIDForWidget(getApplicationContext(),"prefsKeyWidgetIdtwobyone", getAppWidgetId(), (int)location.getRowId());
                               size = "widget_twobyone";
                          }
                    		// This runs for every provider with a delay of 0; size is the empty
                    		// string when the provider matched none of the three names above.
                    		WidgetDataService.scheduleJob(WidgetConfigurationActivity.this, size, 0L);
                    // Every widget's place is kept in the widget database (a row per widget, a
                    // new choice replacing the old one), where its refresh and the sync of all
                    // widgets read it; once saved, the widget's data is fetched, and its
                    // auto-refresh may run from then on.
                    final Widget widget = new Widget();
                    widget.setWidgetId(getAppWidgetId());
                    widget.setLocationId(location.getId());
                    final DatabaseManager databaseManager = DatabaseManager.getInstance(getApplicationContext());
                    // The placeholder check is kept on the entity and also in the per-widget
                    // preferences, next to the configuration-done flag.
                    widget.setFML(databaseManager.isPlaceholderId(location.getId()));
                    WidgetPreferenceManager widgetPreferences = WidgetPreferenceManager.create(getApplicationContext(), String.valueOf(getAppWidgetId()));
                    widgetPreferences.putBoolean("key_location_fml", widget.isFML);
                    widgetPreferences.putBoolean("key_configuration_done", true);
                    // Built before the asynchronous save, so the success callback only needs to
                    // enqueue it.
                    final Data data = new Data.Builder().putString("lid", widget.getLocationId())
                            .putInt(AppWidgetManager.EXTRA_APPWIDGET_ID, getAppWidgetId()).build();
                    final WorkerManager workerManager = WorkerManager.getInstance(getApplicationContext());
                    // The delete and the insert are chained on an IO thread, so the widget ends up
                    // with a single row; the fetch is queued only after the insert succeeds, and a
                    // failure is only logged.
                    databaseManager.database.getWidgetDao().deleteByWidgetId(getAppWidgetId())
                            .andThen(databaseManager.insertWidget(widget)).subscribeOn(Schedulers.io())
                            .subscribe(rowId -> workerManager.enqueueWidgetData(data),
                                    error -> LogImpl.getLog().d(TAG + " widget not saved: " + error.getMessage()));
                        	 // Return a RESULT_OK to indicate that the widget configuration activity was successful
                          Intent resultValue = new Intent();
                          resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, getAppWidgetId());
                           setResult(Activity.RESULT_OK, resultValue);
                          finish();

                }
            });
     }else{
     listView.setVisibility(View.INVISIBLE);    
     final WeatherBugTextView noLocationsTextView = (WeatherBugTextView) findViewById(R.id.noLocationAvailableTextView);
     noLocationsTextView.setVisibility(View.VISIBLE);
    }
    }
     
    public int getAppWidgetId() {
        return appWidgetId;
    }
    public ArrayList getLocations() {
        return locations;
    }
    public int getBackgroundColor(){
        return this.backgroundColor;
    }

    public int getTextColor() {
        return this.textColor;
    }

    // type 1 is the text color, type 2 the background color
    @Override
    public void onColorChanged(int color, int type) {
        LogImpl.getLog().d(TAG + " selected color" + color);
        colorPickerDialog.dismiss();
        // Any type other than 1 or 2 changes nothing beyond closing the dialog.
        switch(type) {
            case 1:
                this.textColor = color;
                colorPreview.setTextColor(color);
                break;
            case 2:
                applyBackgroundColor(color);
                break;
        }
    }

    /**
     * Keeps the RGB of the given color and replaces its alpha with max minus progress. For
     * example, progress 55 on a max of 255 gives alpha 200, and progress 255 gives alpha 0, fully
     * transparent.
     */
    public final void applyBackgroundColor(int color){
        int red = Color.red(color);
        int blue = Color.blue(color);
        int green = Color.green(color);
        this.backgroundColor = Color.argb(transparencySeekBar.getMax() - transparencySeekBar.getProgress(), red, green, blue);
        colorPreview.setBackgroundColor(backgroundColor);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags re-apply the color. The current color's RGB is reused with the new
        // alpha, so the slider changes transparency but not hue.
        if(fromUser)
            applyBackgroundColor(backgroundColor);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_widget_configuration_activity_text_color:
                // Each press creates a fresh dialog held in colorPickerDialog so onColorChanged
                // can dismiss it; the last argument selects which color the pick updates.
                colorPickerDialog = new ColorPickerDialog(this, this, android.R.color.white, 1);
                colorPickerDialog.show();
                break;
            case R.id.button_widget_configuration_activity_background_color:
                colorPickerDialog = new ColorPickerDialog(this, this, android.R.color.black, 2);
                colorPickerDialog.show();
                break;
        }
    }
  
}
