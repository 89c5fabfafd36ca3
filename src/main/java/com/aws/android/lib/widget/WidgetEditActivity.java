/*
 * Shows a blurred, dialog-styled screen for configuring one home screen app widget: its location
 * and, unless the provider is the clock widget class named in the literal, its background and text
 * color. onCreate resolves the widget id, sets an OK result carrying it, and then either closes at
 * once or builds the UI through createView, which calls createLocationControl and
 * createColorControl. Edits are stored as a WidgetDescriptor through WidgetManager and pushed to
 * the provider by UpdateWidget as an update broadcast. A location chosen in the list comes back as
 * a LocationSelectedEvent through handleEvent, and setWidgetLocation then rebuilds the whole view;
 * the shared widget field is reloaded by several of these methods.
 */
package com.aws.android.lib.widget;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.aws.android.lib.AppType;
import com.aws.android.lib.R;
import com.aws.android.lib.color.ColorPickerDialog;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationSelectedEvent;
import com.aws.android.lib.location.EnableMyLocationActivity;
import com.aws.android.lib.location.LocationListActivity;
import com.aws.android.lib.view.views.tabbedview.Tab;
import com.aws.android.lib.view.views.tabbedview.TabManagerView;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Util;
import com.aws.me.lib.manager.loc.LocationManager;

import java.text.DateFormat;
import java.util.Date;

/**
 * Widget tab: Displays the widget edit control
 */
public class WidgetEditActivity extends Activity implements EventReceiver, ColorPickerDialog.OnColorChangedListener{

	private TextPaint textPaint;
	private Paint textColorPaint;
	private Paint borderPaint;
	private Paint innerPaint;
	public static final int BORDER_OFFSET = 4;
	private int titleHeight;
	/**
	 * Distance from the top of the border to the title baseline; set in onCreate from the font
	 * ascent.
	 */
	private int textYOffset;
	private static final int TEXT_X_OFFSET = 10;
	private static final int TEXT_Y_OFFSET = 4;
	private static final int TEXT_SIZE = 18;
	/**
	 * Screen-sized bordered bitmap built by createBackground and set behind the scroll container.
	 */
	BitmapDrawable background;
	private ScrollView locationView;
	private LinearLayout locationLayout;
	/**
	 * Starts invalid; saved and restored under the "WidgetID" key so a recreated activity edits
	 * the same widget.
	 */
	private int mAppWidgetId=AppWidgetManager.INVALID_APPWIDGET_ID;
	/**
	 * Descriptor shared by all controls and click listeners; several methods replace it, so
	 * listeners always act on whichever instance was assigned last.
	 */
	private WidgetDescriptor widget = null;
	private ScrollView colorView;
	private LinearLayout colorLayout;
	/**
	 * Maps a color value to a drawable resource for the background button; onActivityResult needs
	 * it non-null.
	 */
	private WidgetColorsContainer availableColors;
	ImageButton newBackgroundButton;
	ImageButton textColorButton;
	private String className;
	/**
	 * True unless onCreate found a stored descriptor that already has a location; it picks the
	 * button label and whether the last-updated line is shown.
	 */
	private boolean isNewWidget;
	private Dialog dialog;
	private TabManagerView editView;
	/**
	 * Update time in milliseconds, read by timestampCalculator, which writes timestampString.
	 */
	public long timestamp;
	public String timestampString;
	ColorPickerDialog colorPicker;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Publishes this activity as the static edit context; onDestroy clears it again.
		AndroidContext.setWidgetEditContext(this);

		// Set up painters for widget border
		borderPaint = new Paint();
		borderPaint.setAntiAlias(true);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(3);
		borderPaint.setColor(Color.BLACK);
		borderPaint.setAlpha(200);
		innerPaint = new Paint();
		innerPaint.setAntiAlias(true);
		innerPaint.setStyle(Paint.Style.FILL);
		innerPaint.setColor(Color.argb(255, 41, 48, 42));
		innerPaint.setAlpha(240);

		// Set up painters for text
		textPaint = new TextPaint();
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(TEXT_SIZE);
		textPaint.setColor(Color.WHITE);

		textColorPaint = new Paint();
		textColorPaint.setAntiAlias(true);
		textColorPaint.setStyle(Paint.Style.FILL);
		textColorPaint.setAlpha(240);

		// Ascent is negative, so subtracting it moves the baseline below the top; for an ascent of
		// -17 the offset is 4 + 17 = 21.
		textYOffset = TEXT_Y_OFFSET - (int) textPaint.getFontMetrics().ascent;
		titleHeight = (int) textPaint.getFontSpacing() + 8;


		// Registering lets LocationSelectedEvent from the location list reach handleEvent;
		// onDestroy removes the receiver.
		EventGenerator generator = EventGenerator.getGenerator();
		if (generator != null)
		{
			generator.addEventReceiver(this);
		}
 
		// A fresh launch reads the id from the intent, keeping the invalid default if it is
		// absent; a recreated activity uses the saved value instead.
		if(savedInstanceState==null){
			// Take the widget ID from the launching intent
			mAppWidgetId = getIntent()
					.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
							mAppWidgetId);
		}else{
			// Restore instance information
			mAppWidgetId = savedInstanceState.getInt("WidgetID");
		}
		
		// Getting widget id
		if(mAppWidgetId ==AppWidgetManager.INVALID_APPWIDGET_ID){
			// Falls back to the app's own edit extra, which assumes the intent has extras. Only
			// this branch loads the descriptor, so a launch with a valid system id leaves widget
			// null here and isNewWidget true.
			mAppWidgetId=getIntent().getExtras().getInt(this.getString(R.string.intent_extra_edit_widget_id));
			widget = WidgetManager.getManager().getWidget(mAppWidgetId);
		}

		isNewWidget = true;

		if( widget != null && widget.getLocation() != null){
			isNewWidget=false;
		}

		// Stays empty when the provider info is missing, so every clock class check then treats
		// the widget as a non-clock one.
		className = "";
	
		// Get the info on the app widget
		AppWidgetProviderInfo info = AppWidgetManager
				.getInstance(this).getAppWidgetInfo(
						this.mAppWidgetId);
		if (info != null) {
			className = info.provider.getClassName();
		}

		// Here we setup the a result for when this activity returns
		Intent resultValue = new Intent();
		// The OK result is set before any UI is built, so leaving the screen in any way still
		// reports the widget id as configured.
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
				mAppWidgetId);
		setResult(RESULT_OK, resultValue);

		// If the user hasn't selected any locations yet (and its not a clock widget), close immediately
		if (LocationManager.getManager().getSavedLocations().length == 0 && !className.equalsIgnoreCase("com.aws.android.Tsunami.widget.Tsunami4x3ClockWidget"))    
		{
			// With no saved locations there is nothing to pick from, so the screen closes unless
			// the provider is the clock widget class.
			close();
		}    
		else{
			// We are good, lets setup the initial layout
			createView(); 
		}
	}

	/**
	 * Builds a new tab view with a location tab and, for non-clock providers, a color tab, then
	 * wraps it with the timestamp and the Apply button in a scroll container over the drawn
	 * background. refreshView calls it again, so every call replaces the content view completely.
	 * It needs the launching intent to have extras, because the configure flag is read from them.
	 */
	public void createView(){	

		// Make sure the static context is set
		AndroidContext.setWidgetEditContext(this);

		// Blur whatever is behind the window
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
				WindowManager.LayoutParams.FLAG_BLUR_BEHIND);

		editView = new TabManagerView(this, 0);

		// Are we configuring after an update or just editing
		if(this.getIntent().getExtras().getBoolean(this
				.getString(R.string.intent_extra_configure))){

			// Location control comes first: for a new widget it may save a descriptor with the
			// current location, which createColorControl then reloads from the manager.
			createLocationControl();
			createColorControl();

			locationView = new ScrollView(this);
			locationView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
			locationView.addView(locationLayout);
			Tab locationTab = new Tab(getString(R.string.location), locationView, this);
			editView.addTab(locationTab);

			// Clock providers get no color tab, although in this branch the color controls were
			// already built.
			if(!className.equalsIgnoreCase("com.aws.android.Tsunami.widget.Tsunami4x3ClockWidget")){
				colorView = new ScrollView(this);
				colorView.addView(colorLayout);
				colorView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
				Tab colorTab = new Tab(getString(R.string.widget_color), colorView, this);
				editView.addTab(colorTab);
			}

		}else{

			createLocationControl();
			locationView = new ScrollView(this);
			locationView.addView(locationLayout);
			Tab locationTab = new Tab(getString(R.string.location), locationView, this);
			editView.addTab(locationTab);

			if(!className.equalsIgnoreCase("com.aws.android.Tsunami.widget.Tsunami4x3ClockWidget")){
				createColorControl();
				colorView = new ScrollView(this);
				colorView.addView(colorLayout);
				Tab colorTab = new Tab(getString(R.string.widget_color), colorView, this);
				editView.addTab(colorTab);
			}
		}

		// Creating main layout
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setGravity(Gravity.CENTER);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setPadding(4, 4, 4, 4);

		// Create the last updated timestamp
		LayoutParams lastUpdateLayoutParams = null;
		// isNewWidget false implies widget was non-null with a location in onCreate, so the
		// descriptor is available here.
		if(!isNewWidget){
			TextView lastUpdate = new TextView(this);	

			timestamp=widget.getUpdateTime();
			timestampCalculator();

			lastUpdate.setText(timestampString);
			lastUpdateLayoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			lastUpdateLayoutParams.setMargins(12, 24, 0, 6);
			mainLayout.addView(lastUpdate, lastUpdateLayoutParams); 
		}

		// The tab view sits below the timestamp line, or alone at the top for a new widget.
		mainLayout.addView(editView.getView());

		// Creating the button and the parameters
		LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		Button applyChanges = new Button(this);

		if (isNewWidget)
		{
			applyChanges.setText(R.string.create_widget);
		}
		else
		{
			applyChanges.setText(R.string.update_widget_data);
		}

		// Apply broadcasts an update for the current descriptor and then finishes; the descriptor
		// has already been saved by the controls themselves.
		applyChanges.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				UpdateWidget(widget, mAppWidgetId); 
				close();

			}
		});

		// setting Apply button
		buttonLayoutParams.setMargins(0, 20, 0, 0);

		// The button is added only when a non-empty location name exists. This includes a new
		// widget that createLocationControl just gave the current location, which then shows the
		// create label.
		if(this.widget!=null && this.widget.getLocation()!=null && !this.widget.getLocation().getLocationName().equalsIgnoreCase(""))
			mainLayout.addView(applyChanges, buttonLayoutParams);

		mainLayout.requestLayout();

		// Creating the background of the dialog
		ScrollView scrollViewContainer = new ScrollView(this);
		scrollViewContainer.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		// Update background picture
		createBackground();
		scrollViewContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));

		// The drawable is the full-screen bitmap from createBackground, with the title drawn in
		// its top-left corner.
		scrollViewContainer.setBackgroundDrawable(background);

		// Addition of main layout to the dialog
		scrollViewContainer.addView(mainLayout);

		// Add the dialog to the screen and set it visible
		this.setContentView(scrollViewContainer);
	}

	// Creation of location selector
	public void createLocationControl(){

		// Select location widget layout
		locationLayout = new LinearLayout(this);
		// Vertical stack holding the current-location line and the change button.
		locationLayout.setOrientation(LinearLayout.VERTICAL);
		locationLayout.setGravity(Gravity.CENTER);
		locationLayout.setPadding(8, 10, 8, 10);

		// Retrieval of the saved widget
		widget = WidgetManager.getManager().getWidget(mAppWidgetId);

		// No info retrieved = new WidgetDescriptor
		if (widget == null)
		{ 
			// An unknown id gets a fresh descriptor; it is not saved unless the current-location
			// branch below runs.
			widget = new WidgetDescriptor();
			widget.setWidgetId(mAppWidgetId);
		}
 
		// Creation of the change location button
		Button setLocation = new Button(this);
		// The default label offers a change; it is replaced only when no location can be found at
		// all.
		String currentLocationText = setLocation.getContext().getString(R.string.change_location);
		String currentLocation = "";

		// Sets the location name
		if (this.isNewWidget &&  (widget == null || widget.getLocation() == null))
		{
			// A new widget without a location adopts the device's current location and saves it at
			// once, before Apply is pressed; when no current location exists, the button label
			// asks the user to set one.
			if( LocationManager.getManager() != null && LocationManager.getManager().getCurrentLocation()!=null){ 
				currentLocation = LocationManager.getManager().getCurrentLocation().toString();

				if (widget == null)
				{ 
					widget = new WidgetDescriptor();
					widget.setWidgetId(mAppWidgetId);
				}

				// Creating WidgetDescriptor data
				widget.setLocation(LocationManager.getManager().getCurrentLocation());

				// Save the WidgetDescriptor object
				WidgetManager.getManager().saveWidget(widget);
			}else{
				currentLocationText = this.getString(R.string.radar_widget_set_location);
			}
		}
		else
		{
			// This branch dereferences the location, so it relies on the descriptor having one
			// whenever the widget is not new.
			currentLocation = widget.getLocation().toString();
		}

		setLocation.setText(currentLocationText);

		setLocation.setSingleLine(true);
		setLocation.measure(0, 0);

		LinearLayout.LayoutParams mainParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// Adding parameters to main location control
		locationLayout.setLayoutParams(mainParams);

		TextView currentLocationTextView = new TextView(this);
		// Empty location text still shows the label followed by a space.
		currentLocationTextView.setText(getString(R.string.current_location) + " " + currentLocation);
		currentLocationTextView.setSingleLine(true);
		LinearLayout.LayoutParams currentLocationParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		currentLocationTextView.setEllipsize(TextUtils.TruncateAt.END);
		// Long names end in an ellipsis within the screen width minus 70 px, e.g. 410 px on a 480
		// px screen.
		currentLocationTextView.setMaxWidth(Util.getScreenWidth(this) - 70);

		currentLocationParams.setMargins(0,15,0,15);
		locationLayout.addView(currentLocationTextView, currentLocationParams);

		setLocation.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				LogImpl.getLog().debug("Setting widget: " + mAppWidgetId);

				// The list is started without a result; its choice comes back as a
				// LocationSelectedEvent carrying this widget id.
				Intent intent=new Intent(WidgetEditActivity.this, LocationListActivity.class);
				intent.putExtra(getString(R.string.intent_extra_widget_id),mAppWidgetId);
				intent.putExtra(getString(R.string.called_from_app), false);

				// Open the location list
				WidgetEditActivity.this.startActivity(intent);

				// Do the enable my location if the user is a tsunami clock widget user
				if (AppType.isClockWidget(getBaseContext()) && LocationManager.getManager().getNumOfSavedLocations()  == 0) {
					// show promt to enable my location
					intent = new Intent(WidgetEditActivity.this, EnableMyLocationActivity.class);
					// For the clock app type with no saved locations, the enable-my-location
					// prompt is started after the list, so it opens above it.
					intent.putExtra(WidgetEditActivity.this.getString(R.string.extra_enable_my_location_locate), true);
					intent.putExtra(WidgetEditActivity.this.getString(R.string.enable_my_location_extra_show_prompt), true);
					WidgetEditActivity.this.startActivity(intent);
				}

			}

		});

		LinearLayout.LayoutParams setLocationParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		setLocationParams.setMargins(0,0,0,10);

		locationLayout.addView(setLocation,setLocationParams);
	}


	/**
	 * Builds the background toggle, the background button and the text color swatch. It reloads
	 * the descriptor from the manager and replaces the shared field, and unlike the location
	 * control it never saves a newly created descriptor.
	 */
	public void createColorControl(){
		availableColors=new WidgetColorsContainer();

		// Select color widget layout
		colorLayout = new LinearLayout(this);
		colorLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams mainlayoutparams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		colorLayout.setLayoutParams(mainlayoutparams);
		colorLayout.setGravity(Gravity.CENTER_HORIZONTAL);

		LinearLayout.LayoutParams colorParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		colorParams.setMargins(0,3,0,5);

		TextView widgetColor = new TextView(this);
		widgetColor.setText(getString(R.string.widget_current_background));
		widgetColor.setSingleLine(true); 
		//Creating the color buttons and the parameters 
		this.newBackgroundButton = new ImageButton(this);
		// The button shows the resource that matches the stored background color, or a default
		// blue image when there is no descriptor.
		if (widget != null)
		{
			//Sets the image button to the current widget background color
			newBackgroundButton.setImageResource(availableColors.getColorsStandardResource(widget.getBackgroundColor()));
		}
		else
		{
			newBackgroundButton.setImageResource(R.drawable.widget_1x1_blue);
		}

		newBackgroundButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent=new Intent(WidgetEditActivity.this, WidgetBackgroundListActivity.class);
				intent.putExtra(getString(R.string.intent_extra_widget_id),mAppWidgetId);

				// Request code 888 is the one onActivityResult checks for.
				WidgetEditActivity.this.startActivityForResult(intent,888);
			}
		});


		CheckBox useBackground = new CheckBox(this);
		useBackground.setText(this.getString(R.string.use_widget_background));

		widget = WidgetManager.getManager().getWidget(mAppWidgetId);

		// No info retrieved = new WidgetDescriptor
		if (widget == null){ 
			// A missing descriptor gets the current location here but stays unsaved until the
			// toggle or a color change saves it.
			widget = new WidgetDescriptor();
			Location currentLocation = LocationManager.getManager().getCurrentLocation();
			widget.setLocation(currentLocation);
			widget.setWidgetId(mAppWidgetId);
		}

		// The checkbox state drives whether the background button and its label are enabled.
		if(widget.getUseBackgroundImage()){
			useBackground.setChecked(true);
			this.newBackgroundButton.setEnabled(true);
			widgetColor.setEnabled(true);
		}else{
			useBackground.setChecked(false);
			this.newBackgroundButton.setEnabled(false);
			widgetColor.setEnabled(false);
		}

		// Toggling saves and broadcasts an update immediately, so this change takes effect without
		// Apply.
		useBackground.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if(useBackground.isChecked()){
					widget.setUseBackgroundImage(true);
					WidgetEditActivity.this.newBackgroundButton.setEnabled(true);
					widgetColor.setEnabled(true);
				}else{
					widget.setUseBackgroundImage(false);
					widgetColor.setEnabled(false);
					WidgetEditActivity.this.newBackgroundButton.setEnabled(false);
				}
				WidgetManager.getManager().saveWidget(widget);
				UpdateWidget(widget, widget.getWidgetId());
			}
		});

		//Adding parameters and control to the control
		colorLayout.addView(useBackground, colorParams);
		colorLayout.addView(widgetColor, colorParams);
		colorLayout.addView(newBackgroundButton, colorParams);

		ImageView divider = new ImageView(this);
		divider.setImageResource(android.R.drawable.divider_horizontal_dark);
		colorLayout.addView(divider, colorParams);

		TextView widgetTextColor = new TextView(this);

		widgetTextColor.setText(this.getString(R.string.widget_text_color));

		colorLayout.addView(widgetTextColor, colorParams);

		textColorButton = new ImageButton(this);
		// The picker starts at the stored text color and reports choices to colorChanged.
		colorPicker=new ColorPickerDialog(this, this, widget.getTextColor());

		//Initialize the bitmap and update the button to the current color
		int width = (int) (35.0F * Util.getScreenDensity(this));
		Bitmap myBMP = Bitmap.createBitmap(width,width, Bitmap.Config.ARGB_8888);
		Canvas paintWriter = new Canvas(myBMP);
		textColorPaint.setColor(widget.getTextColor());
		// Rounded square with corner radius 5, filled in the current text color.
		paintWriter.drawRoundRect(new RectF(0,0, width,width), 5, 5, textColorPaint);
		textColorButton.setImageBitmap(myBMP);
		textColorButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				colorPicker.show();
			}
		});  

		colorLayout.addView(textColorButton,colorParams);    

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only request 888 is handled; the result code itself is used as the color value for the
		// resource lookup, a code of -1 is ignored, and the null checks require the color control
		// to have been built.
		if (requestCode == 888 && resultCode != -1 && newBackgroundButton != null  && this.availableColors !=null) {        

			// Reloads the descriptor so the shared field matches what the manager holds.
			widget = WidgetManager.getManager().getWidget(mAppWidgetId);
			//Sets the image button to the current widget background color
			newBackgroundButton.setImageResource(this.availableColors.getColorsStandardResource(resultCode));

		}

	}
	/**
	 * Sets the location of a widget, saves it, updates the widget
	 * and refreshes the configuration view
	 * @param widgetID
	 * @param locationIndex
	 */
	public void setWidgetLocation(int widgetID, int locationIndex)
	{  
		// The id comes from the event and can differ from mAppWidgetId.
		LogImpl.getLog().debug("Result widget: " + widgetID);

		widget = WidgetManager.getManager().getWidget(widgetID);

		// No info retrieved = new WidgetDescriptor
		if (widget == null)
		{
			widget = new WidgetDescriptor();
		}

		// The 'my location' has been selected
		if (locationIndex == -1)
		{
			// For index -1 the current location is applied only when the descriptor has none. With
			// a location already set, nothing is saved or broadcast and only refreshView runs.
			if (widget.getLocation() == null)
			{
				//if the location is null, set the current location
				Location currentLocation = LocationManager.getManager().getCurrentLocation();
				widget.setLocation(currentLocation);
				widget.setWidgetId(widgetID);

				// Save the WidgetDescriptor object
				WidgetManager.getManager().saveWidget(widget);

				// Update widget with new change
				UpdateWidget(widget, widgetID);
			}
		}
		else
		{
			// Creating WidgetDescriptor data
			widget.setWidgetId(widgetID);
			// Other indexes select a saved location by its position in the manager's list.
			widget.setLocation(LocationManager.getManager().getLocationByIndex(locationIndex));

			// Save the WidgetDescriptor object
			WidgetManager.getManager().saveWidget(widget);

			// Update widget with new change
			UpdateWidget(widget, widgetID);
		}

		// Update configuration view with location change
		refreshView();
	}

	/**
	 * Reloads the descriptor for this activity's own id and rebuilds the whole UI;
	 * createLocationControl inside createView reloads it again.
	 */
	void refreshView()
	{ 
		widget = WidgetManager.getManager().getWidget(mAppWidgetId);
		createView();
	}

	
	/**
	 * Called to update widget
	 * @param updateWidget
	 * @param appWidgetId
	 */
	 void UpdateWidget(WidgetDescriptor updateWidget, int appWidgetId) {

		 // Getting the widget info from the appWidgetId
		 AppWidgetProviderInfo info = AppWidgetManager
				 .getInstance(this).getAppWidgetInfo(
						 appWidgetId);

		 // The intent stays null when the class cannot be loaded, which logs an error. Missing
		 // provider info skips the broadcast without any log.
		 Intent intent = null;
		 if (info != null) {
			 // Get the class name for the provider
			 String className = info.provider.getClassName();

			 LogImpl.getLog().debug("Updating widget: " + className);

			 try {
				 // Get the actual class from the name
				 Class<?> theClass = Class.forName(className);
				 // Set the intent
				 intent = new Intent(this, theClass);
				 intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
				 // The broadcast targets the descriptor's own id; appWidgetId only selects which
				 // provider class receives it.
				 int widgetIds[] = { updateWidget.getWidgetId() };
				 intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,
						 widgetIds);
			 } catch (ClassNotFoundException e) {
				 // Do nothing
			 }

			 if (intent == null) {
				 LogImpl.getLog().error(
				 "You are trying to update an unknown widget type!");
			 } else {
				 // Adds the clear flag to every update sent from this screen.
				 intent.putExtra(getString(R.string.intent_clear_widget), true);
				 // Update the widget
				 sendBroadcast(intent);
			 }
		 }
	 }


	/**
	 * Draws the dialog frame onto a screen-sized bitmap: the fill first, then the border over it,
	 * then the title. On a 480×800 screen both rectangles span (4,4)–(476,796), and the title
	 * baseline sits at x = 14, y = 4 + textYOffset.
	 */
	private void createBackground()
	{

		int width = Util.getScreenWidth(this);
		int height = Util.getScreenHeight(this);
		Bitmap background = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		String title = this.getString(R.string.configure_widget);
		Canvas paintWriter = new Canvas(background);
		paintWriter.drawRoundRect(new RectF(BORDER_OFFSET, BORDER_OFFSET, width
				- BORDER_OFFSET, height - BORDER_OFFSET), 5, 5, innerPaint);
		paintWriter.drawRoundRect(new RectF(BORDER_OFFSET, BORDER_OFFSET, width
				- BORDER_OFFSET, height - BORDER_OFFSET), 5, 5, borderPaint);
		paintWriter.drawText(title, BORDER_OFFSET + TEXT_X_OFFSET, BORDER_OFFSET
				+ textYOffset, textPaint);

		this.background = new BitmapDrawable(background);

	}

	/**
	 * Method to properly close the dialog.
	 */
	private void close()
	{   
		// Dismisses the dialog, if one is set, before finishing the activity.
		if (dialog != null)
		{
			dialog.dismiss();
		}

		finish();
	}

	@Override
	public void onDestroy() {
		// Unregistering and clearing the static context leave no references to the destroyed
		// activity.
		super.onDestroy();

		// Remove us from receiving events.
		EventGenerator generator = EventGenerator.getGenerator();
		if (generator != null)
		{
			generator.removeEventReceiver(this);
		}

		AndroidContext.setWidgetEditContext(null);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Same key that onCreate and onRestoreInstanceState read.
		outState.putInt("WidgetID", mAppWidgetId);

		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Runs after onCreate, so the view built there already used the id saved in the bundle.
		super.onRestoreInstanceState(savedInstanceState);

		// Restore the widget ID
		mAppWidgetId = savedInstanceState.getInt("WidgetID");
	}

	/**
	 * Only location selections are acted on; other events are ignored.
	 */
	public void handleEvent(Event evt)
	{
		// Check to see the location in the list has been selected.
		if (evt instanceof LocationSelectedEvent)
		{
			setWidgetLocation(((LocationSelectedEvent) evt).getWidgetId(),((LocationSelectedEvent) evt).getLocationId());
		}
	}

	/**
	 * A negative timestamp is replaced by the current time, which makes the delta about zero and
	 * shows the formatted date. Zero leaves the string empty. Thresholds are 300000, 3600000 and
	 * 86400000 ms, and integer division truncates: 42 min shows 42 minutes, 5 h 30 min shows 5
	 * hours, and 75 h shows 3 days.
	 */
	public void timestampCalculator(){

		if(timestamp < 0)		
			timestamp =  System.currentTimeMillis();

		DateFormat dateFormatter = DateFormat.getDateTimeInstance();
		timestampString = "";
		if ( this.timestamp > 0) {
			long currentTime = System.currentTimeMillis();
			long timestampDelta = currentTime - this.timestamp;

			// Under five minutes the absolute date and time is shown instead of a relative age.
			if (timestampDelta < (5 * 60 * 1000)) {
				// if we are less than 5 minutes display the time
				timestampString  = (getString(R.string.last_updated) + " " + dateFormatter.format(new Date(this.timestamp)));
			} else if (timestampDelta < (60 * 60 * 1000)) {
				// if we are less than an hour display the minutes ago
				timestampString = (getString(R.string.last_updated) + " " + (timestampDelta / (60 * 1000)) + " " + getString(R.string.minutes_ago) );
			} else if (timestampDelta < (24 * 60 * 60 * 1000)) {
				// display hours ago
				timestampString = (getString(R.string.last_updated) + " " + (timestampDelta / (60 * 60 * 1000)) + " " + getString(R.string.hours_ago));
			} else {
				// display time in days
				timestampString = (getString(R.string.last_updated) + " " + (timestampDelta / (24 * 60 * 60 * 1000)) + " " + getString(R.string.days_ago));
			}
		}
	}

	@Override
	public void colorChanged(int color) {
		// Saves the new text color, redraws the swatch in it, and broadcasts an update; the picker
		// is dismissed even when there is no descriptor.
		if(widget!=null){

			widget.setTextColor(color);
			// Save the WidgetDescriptor object
			WidgetManager.getManager().saveWidget(widget);

			//Initialize the bitmap and update the button to the current color
			int width = (int) (35.0F * Util.getScreenDensity(this));
			Bitmap myBMP = Bitmap.createBitmap(width,width, Bitmap.Config.ARGB_8888);
			Canvas paintWriter = new Canvas(myBMP);
			textColorPaint.setColor(color);
			paintWriter.drawRoundRect(new RectF(0,0, width,width), 5, 5, textColorPaint);
			textColorButton.setImageBitmap(myBMP);

			UpdateWidget(widget,widget.getWidgetId());
		}
		if(colorPicker!=null){
			colorPicker.dismiss();
		}
	}
}
