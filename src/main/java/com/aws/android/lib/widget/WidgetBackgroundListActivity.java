package com.aws.android.lib.widget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aws.android.lib.R;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationManager;

/**
 * Lets the user pick a background colour for one home-screen widget, shown as a three-column grid
 * of swatches. The widget ID must arrive as an intent extra keyed by
 * R.string.intent_extra_widget_id.
 */
public class WidgetBackgroundListActivity extends Activity 
{

    Handler handler = new Handler();
	GridView backgroundListView;
	LinearLayout colorPickerLayout;
	
	private WidgetColorAdapter	m_adapter;
	private WidgetColorsContainer availableColors;
	private int widgetID;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        createBackgroundList();
    }

    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    }
    
    private void close()
    {
    	finish();
    }
    
    public void createBackgroundList()
    {
    	backgroundListView 	= new GridView(this);
    	
    	Bundle extras = getIntent().getExtras();
    	// getExtras() returns null when the intent has no extras, so starting this activity
    	// without them throws here. A missing key reads as 0.
    	widgetID = extras.getInt(getString(R.string.intent_extra_widget_id));
    	
    	availableColors = new WidgetColorsContainer();
    	// Set our array adapter.
    	m_adapter = new WidgetColorAdapter(this, availableColors);
    	
    	colorPickerLayout = new LinearLayout(this);
    	colorPickerLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 
                LinearLayout.LayoutParams.FILL_PARENT);
    	colorPickerLayout.setPadding(10, 10, 10, 10);
    	colorPickerLayout.setLayoutParams(params);
    	
    	// The grid is added to the layout only after its adapter and listener are set up below, so
    	// it never shows without content.
    	setContentView(colorPickerLayout);
    	drawBackgroundList();
    	 
    	colorPickerLayout.addView(backgroundListView);
    }
    
    public void drawBackgroundList()
    {
        // drawBackgroundList is only called from onCreate, which is already on the UI thread, so
        // this runnable runs straight away.
        runOnUiThread(new Runnable() 
        {
            public void run() 
            {
            	// Set adapter
            	backgroundListView.setAdapter(m_adapter);
            	// Set the number of columns
            	backgroundListView.setNumColumns(3);
            	// Set the on item click listener
            	backgroundListView.setOnItemClickListener(new AdapterView.OnItemClickListener() 
            	{
            		// The grid position is stored as the background colour, so positions must line
            		// up with the indexes in WidgetColorsContainer. Example: tapping the third
            		// swatch stores 2.
            		public void onItemClick(AdapterView<?> parent,
            								View view,
            								int position,
            								long id)
            		{
            			// Load the widget data
            			WidgetDescriptor widget = WidgetManager.getManager().getWidget(widgetID);
            			// If the widget is null, then its a new one, so we need to populate the location
            			// info, and the widget ID
            			if(widget == null)
            			{
            				// No saved descriptor exists for this ID yet, so a new one is filled
            				// in with the current location and this widget's ID before the colour
            				// is set.
            				widget = new WidgetDescriptor();
            	        	// Load the current location
            	       		Location currentLocation = LocationManager.getManager().getCurrentLocation();
            	       		widget.setLocation(currentLocation);
            	       		widget.setWidgetId(widgetID);
            			}
            			// Set the background color
            			widget.setBackgroundColor(position);
            			// Save the widget
            			WidgetManager.getManager().saveWidget(widget);
            			// update the widget
            	        updateWidget(widget, widget.getWidgetId());
            			// Finish the activity
            	        setResult(position);
            	        // The result code is the chosen position, not RESULT_OK. For position 0
            	        // this equals RESULT_CANCELED.
            	        close();
            		}
            	});
            }
        });    	
    }
    
    /**
     * Every key is consumed because this always returns true, so keys other than Back do nothing
     * on this screen. Back ends with RESULT_OK even though no colour was chosen.
     */
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
    	if(keyCode == KeyEvent.KEYCODE_BACK)
    	{
    		setResult(RESULT_OK);
    		close();
    	}
    	return true;
    }
    
    /**
     * Asks the widget's own provider class to redraw, by broadcasting ACTION_APPWIDGET_UPDATE with
     * a flag to clear it first. Nothing is sent if the platform doesn't know the ID or the
     * provider class can't be loaded.
     */
    void updateWidget(WidgetDescriptor updateWidget, int widgetID) 
    {
        // figure out what type of widget it is
        AppWidgetProviderInfo appWidgetInfo = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetID);
                    
        Intent updateIntent = null;
        if (appWidgetInfo != null)
        {
        	String className   = appWidgetInfo.provider.getClassName();
            LogImpl.getLog().debug("Updating widget: " + className);
        	try
        	{
            	// The provider class is loaded by name so that any widget size or type can be
            	// updated here without a fixed list of classes.
            	Class theClass 	= Class.forName(className);
            	updateIntent 	= new Intent(this, theClass);
        		// Set the update action
        		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        		// Set the widget id as the thing to update
        		int[] ids = { updateWidget.getWidgetId() };
        		// EXTRA_APPWIDGET_IDS must be an int array, even for a single widget.
        		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        	}
        	catch(ClassNotFoundException cnfe)
        	{
        	}
        	if(updateIntent == null)
        	{
        		LogImpl.getLog().error("You are trying to update an unknown widget type!");
        	}
        	else
        	{
        		// flag the widget to be cleared
        		updateIntent.putExtra(this.getString(R.string.intent_clear_widget), true);
        		// send the intent
        		this.sendBroadcast(updateIntent);
        	}
        }
    }
    
	/**
	 * Each grid cell is an 80x80 swatch image. Its position is the colour index used everywhere
	 * else.
	 */
	class WidgetColorAdapter extends BaseAdapter 
	{
		private WidgetColorsContainer adapterColors;
		
		public WidgetColorAdapter(Context context,
								  WidgetColorsContainer colors) 
		{
			adapterColors = colors;
		}

		public int getCount() 
		{
			// The count comes from the container's constant, not from the list size, so the two
			// must stay equal.
			return adapterColors.NUMBER_OF_COLORS;
		}

		public Object getItem(int position) 
		{
			return null;
		}

		public long getItemId(int position) 
		{
			return position;
		}

		// Get the grid view.
		// Right now we are just sticking images in there.
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			ImageView colorImage;
			
			if (convertView == null) 
			{
				// Set up a new Image View
				colorImage = new ImageView(WidgetBackgroundListActivity.this);
				// Only new views get their size and padding. Recycled views already have them and
				// just get a new image.
				colorImage.setLayoutParams(new GridView.LayoutParams(80, 80));
				colorImage.setPadding(4, 4, 4, 4);
			}
			else
			{
				colorImage = (ImageView) convertView;
			}
		
			// Pull in the color from our list
			// Set as image of the image view
			colorImage.setImageResource(adapterColors.getColorsStandardResource(position));
		
			return colorImage;
		} 
	}
}
