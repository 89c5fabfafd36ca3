/*
 * Shows the saved locations as a list whose row 0 is held for the current location, and keeps that
 * list in step with LocationTracker. reloadLocations rebuilds the locations array from the tracker
 * with slot 0 reserved, and rows holds one LocationRow per shown slot at the matching index. Each
 * row gets a LocationRequest queued on UpdateStatus and tagged with that row, and onRequestResult
 * writes the returned weather, place and alert text back into it before redrawing through
 * refreshList. Rows can be dragged to a new order through a floating overlay window; the helper
 * classes drive this through the static accessors at the end, and reorderTo turns a drop into
 * index swaps that it saves to the tracker.
 */
package com.aws.android.location;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.aws.android.elite.R;

import java.util.ArrayList;

import unnamed.AlertList;
import unnamed.ActionDispatcher;
import unnamed.LocationRow;
import unnamed.LocationTracker;
import unnamed.WeatherDetails;
import unnamed.DataInitializer;
import unnamed.AddButtonListener;
import unnamed.LocationRowAdapter;
import unnamed.WidgetAction;
import unnamed.AppContextHolder;
import unnamed.GeoPoint;
import unnamed.LocationInfo;
import unnamed.LocationEventListener;
import unnamed.RequestListener;
import unnamed.LocationRequest;
import unnamed.WeatherData;
import unnamed.UpdateStatus;
import unnamed.LocationItem;
import unnamed.LoadLocationTask;
import unnamed.RefreshRunnable;
import unnamed.DragTouchListener;
import unnamed.Request;

/**
 * Receives tracker events through the onLocation methods and finished requests through
 * onRequestResult.
 */
public class LocationListActivity extends Activity implements LocationEventListener, RequestListener {

	/**
	 * Matched by reference in updateRowLayouts, which keeps it 1 pixel high and hides it when the
	 * drag target equals lastPosition.
	 */
	public View footerView;
	public ListView listView;
	private LocationRowAdapter adapter;
	public ProgressDialog progressDialog;
	/**
	 * Cleared by reorderTo for its whole swap loop; while false, onLocationChanged,
	 * onLocationAppended and onLocationLoaded return without touching rows.
	 */
	private boolean updatesEnabled = true;
	public Handler handler = new Handler();
	private GeoPoint selectedLocation;
	/**
	 * Index of the row last placed or added: the drop position after reorderTo, the last slot
	 * after addNewLocationRow and 0 after refreshCurrentLocationRow.
	 */
	private int currentIndex = 0;

	private ImageView dragImage;
	private WindowManager windowManager;
	private WindowManager.LayoutParams dragParams;
	/**
	 * Written by updateThresholds as one third of listHeight; lowerThreshold below is written
	 * there as two thirds.
	 */
	private int upperThreshold;
	private int lowerThreshold;
	/**
	 * Source position of the row being moved; reorderTo walks the row from here toward the drop
	 * position.
	 */
	public int currentPosition;
	private int draggedPosition;
	/**
	 * Compared against the target in adjustedPosition and updateRowLayouts to shift the result by
	 * one row.
	 */
	private int lastPosition;
	/**
	 * Subtracted from each touch y before hit-testing and before placing the overlay.
	 */
	private int touchOffset;
	/**
	 * Height that resetRowHeights puts back on every attached row.
	 */
	private int rowHeight;
	private View headerView;
	private View dragView;
	private Rect hitRect = new Rect();
	public int anchorY;
	/**
	 * Raw list of LocationRow; the row at position i stands for locations[i] and carries i as its
	 * own index, which reorderTo keeps in step through LocationRow.setIndex.
	 */
	public ArrayList rows = new ArrayList();

	private Dialog loadingDialog;
	public Dialog dialog;

	/**
	 * Slot 0 is held for the current location and may be null; reloadLocations decides how the
	 * other slots are filled.
	 */
	private GeoPoint[] locations;
	
	private int dropPosition;
	/**
	 * Added to the overlay's y in moveDragView.
	 */
	private int dragOffset;
	private int listHeight;

	

	/**
	 * Maps a point in list coordinates to an adapter position by testing the hit rectangles of the
	 * attached children from the bottom up. A y at or below the list bottom is clamped to the last
	 * pixel first. When no child holds the point, y under 150 gives 0 and anything else the last
	 * row index, which is -1 if rows is empty. Example: list height 800 and y 900 is tested as
	 * 799.
	 */
	private int positionAt(int x, int y) {
		// The shared hitRect is overwritten on every call, so its contents are only valid until
		// the next one.
		Rect bounds = hitRect;
		int visible = listView.getChildCount();
		int lastVisibleRow = visible - 1;
		if (y >= listView.getHeight()) {
			y = listView.getHeight() - 1;
		}
		for (int i = lastVisibleRow; i >= 0; i--) {
			View item = listView.getChildAt(i);
			if (item != null) {
				item.getHitRect(bounds);
				if (bounds.contains(x, y)) {
					// Child i counts from the first visible item, so the first visible position is
					// added to get an adapter position.
					return listView.getFirstVisiblePosition() + i;
				}
			}
		}
		if (y < 150) {
			return 0;
		}

		return rows.size() - 1;
	}

	/**
	 * Each threshold is only written when y is on its side; otherwise it keeps its earlier value.
	 * Example: listHeight 900 and y 100 set lowerThreshold to 600 and leave upperThreshold as it
	 * was.
	 */
	private void updateThresholds(int y) {
		if (y >= listHeight / 3) {
			upperThreshold = listHeight / 3;
		}
		if (y <= listHeight * 2 / 3) {
			lowerThreshold = listHeight * 2 / 3;
		}
	}
	
	private void showDragView(Bitmap bm, int y) {
		dragParams = new WindowManager.LayoutParams();
		dragParams.gravity = Gravity.TOP;
		dragParams.x = 0;
		dragParams.y = y;

		dragParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dragParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		// Not focusable and not touchable, so the overlay never takes touches or key focus away
		// from the list underneath.
		dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
		dragParams.format = PixelFormat.TRANSLUCENT;
		dragParams.windowAnimations = 0;

		ImageView v = new ImageView(this);
		int backGroundColor = getResources().getColor(
				R.drawable.weatherbug_blue);
		v.setBackgroundColor(backGroundColor);
		v.setAlpha(150);
		
		// A recycled bitmap is skipped and the overlay shows only its background color.
		if(!bm.isRecycled())
			v.setImageBitmap(bm);
		
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The window manager and the view are kept for moveDragView and removeDragView.
		windowManager.addView(v, dragParams);
		dragView = v;
	}

	/**
	 * Subtracts touchOffset, hit-tests at x 0, and moves any position at or above lastPosition
	 * down by one. Example: lastPosition 3 and the point over row 2 gives 3, while row 5 stays 5.
	 * A negative result with y above the list becomes 0.
	 */
	private int adjustedPosition(int y) {
		int adjustedY = y - touchOffset;
		int newPosition = positionAt(0, adjustedY);
		if (newPosition >= 0) {
			if (newPosition <= lastPosition) {
				newPosition++;
			}
		} else if (adjustedY < 0) {
			newPosition = 0;
		}

		return newPosition;
	}

	private void moveDragView(int y) {
		// Example: y 400, touchOffset 30 and dragOffset 100 put the overlay at 470.
		dragParams.y = y - touchOffset + dragOffset;
		windowManager.updateViewLayout(dragView, dragParams);
	}

	/**
	 * Turns a drop at y into a series of neighbour swaps, moving the dragged row one slot per
	 * step. Each swap exchanges the two rows, rewrites their indexes, swaps the index fields of
	 * the two locations and saves both to the tracker. Example: currentPosition 2, target 4 and
	 * five rows give two swaps, (2,3) then (3,4).
	 */
	private void reorderTo(int y) {
		int newPosition = adjustedPosition(y);

		// Position 0 is the current-location row, so a drop there is moved to 1 and that row never
		// leaves the top.
		if (newPosition == 0) {
			newPosition = 1;
		}
		// A drop past the end lands on the last row.
		if (newPosition >= rows.size()) {
			newPosition = rows.size() - 1;
		}

		int n = Math.abs(currentPosition - newPosition);
		int index = currentPosition;
		if (index >= rows.size()) {
			index = rows.size() - 1;
		}

		// Stays false until every swap has run, so tracker callbacks arriving during the saves
		// cannot change rows halfway through.
		updatesEnabled = false;
		for (int i = 0; i < n; i++) {

			if (currentPosition < newPosition) {
				// At the list end the step is skipped, so fewer than n swaps may happen.
				if (index >= 0 && index + 1 < rows.size()) {
					LocationRow t = (LocationRow) rows.get(index);
					rows.set(index, rows.get(index + 1));
					LocationRow.setIndex((LocationRow) rows.get(index), index);
					rows.set(index + 1, t);
					LocationRow.setIndex((LocationRow) rows.get(index + 1),
							index + 1);
					
					// Kept before the index fields change so both locations can still be saved
					// afterwards.
					GeoPoint temp = locations[index];
										
					locations[index + 1].setIndex(index);
					temp.setIndex(index + 1);
					
					LocationTracker.getInstance().saveLocation(locations[index+1]);
					LocationTracker.getInstance().saveLocation(temp);

					index++;

				}
			} else {
				if (index - 1 >= 0 && index < rows.size()) {
					LocationRow t = (LocationRow) rows.get(index);
					rows.set(index, rows.get(index - 1));
					LocationRow.setIndex((LocationRow) rows.get(index), index);
					rows.set(index - 1, t);
					LocationRow.setIndex((LocationRow) rows.get(index - 1),
							index - 1);

					GeoPoint temp = locations[index];
					
					locations[index - 1].setIndex(index);
					temp.setIndex(index - 1);
					
					LocationTracker.getInstance().saveLocation(locations[index-1]);
					LocationTracker.getInstance().saveLocation(temp);
					
					index--;

				}
			}
			
			// locations is read from the tracker again after each swap, so the next step uses
			// whatever the tracker returns after the two saves.
			reloadLocations();
		}

		currentIndex = newPosition;
		updatesEnabled = true;
		reloadLocations();
		
		refreshList();

	}
	
	private void exitScreen(){
		finish();
	}

	/**
	 * Puts back the height and visibility that updateRowLayouts changes, on every attached child
	 * until getChildAt returns null.
	 */
	private void resetRowHeights() {
		int position = 0;
		View row;
		while ((row = listView.getChildAt(position)) != null) {
			ViewGroup.LayoutParams params = row.getLayoutParams();
			params.height = rowHeight;
			row.setLayoutParams(params);
			row.setVisibility(View.VISIBLE);

			position++;
		}
	}

	/**
	 * Lays out the attached children for the current drag target: plain rows at 96, the footer at
	 * 1, and the child at the target taller to leave room.
	 */
	private void updateRowLayouts() {
		int position = 0;
		int shuffleZone = draggedPosition
				- listView.getFirstVisiblePosition();

		// The row at the drop target is expanded to open a gap under the
		// drag view.
		if (draggedPosition > lastPosition) {
			// A target below lastPosition opens its gap one child lower. Example: first visible 0,
			// lastPosition 1 and draggedPosition 3 give child 4.
			shuffleZone++;
		}
		View row;
		while ((row = listView.getChildAt(position)) != null) {
			ViewGroup.LayoutParams params = row.getLayoutParams();
			int height = 96;
			int visibility = View.VISIBLE;

			if (row.equals(footerView)) {
				// A target equal to lastPosition hides the footer; otherwise it stays visible, 1
				// pixel high either way.
				if (draggedPosition == lastPosition) {
					visibility = View.INVISIBLE;
					height = 1;
				} else {
					visibility = View.VISIBLE;
					height = 1;
				}
			} else if (position == shuffleZone) {
				// The final item counted by getCount is never expanded.
				if (draggedPosition < listView.getCount() - 1) {
					height = 140;
				}

			}

			params.height = height;
			row.setLayoutParams(params);
			row.setVisibility(visibility);
			position++;
		}
	}

	private void removeDragView() {
		WindowManager mgr = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		mgr.removeView(dragView);
		// Cleared so getDragView reports no overlay once it is gone.
		dragView = null;
	}

	/**
	 * Builds the screen in a fixed order: layout, adapter, add button, then locations from the
	 * tracker and index repair before any row exists. Row 0 is always added first, then one row
	 * and one queued request per named location, and refreshList redraws at the end.
	 */
	public void setUpViews()
	{
		setContentView(R.layout.location_list_layout);

		// === Set up adapter ===
		adapter = new LocationRowAdapter(this, this, R.id.LocationListRow, rows);
				
		// == set up add button==
		Button addbtn = (Button) findViewById(R.id.add_button);
		addbtn.setOnClickListener(new AddButtonListener(this));
		
		// reload locations
		reloadLocations();
		
		// re-sync indexes
		syncLocationIndexes();
		
		// leave if there are no locations and the app did not open this screen
		if (LocationTracker.getInstance().getAllLocations().length == 0 && !getIntent().getBooleanExtra(getString(R.string.called_from_app), false)) {
			Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.launch_app), 3000).show();
			// finish() does not return, so the rest of this method still builds rows before the
			// activity closes.
			finish();
		}
		
		//set up info toast
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Defaults to true and is stored as false right after, so the hint toast shows only on the
		// first visit.
		boolean prefAvailable = sharedPrefs.getBoolean(getString(R.string.location_list_toast), true);
		
		if(prefAvailable)
		{
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putBoolean(getString(R.string.location_list_toast), false);			
			editor.commit();		
			
			Toast.makeText(getBaseContext(), getBaseContext().getString(R.string.more_options), 4000).show();
		}
		
		// DataInitializer.init runs only when UpdateStatus reports it is not active.
		if (!UpdateStatus.getInstance().isActive()) {
			DataInitializer.init();
		}
		
		// == add current location/if enabled==
		LocationRow l = null;
		LocationRequest r = null;
		// Mode 0 gives row 0 the enabled label, or name and address once slot 0 holds a location
		// with an address; other modes show the disabled label and queue no request for it.
		if(LocationTracker.getInstance().getMode() == 0)
		{
			if((locations[0] != null))
			{
				if(locations[0].getAddress()!=null)
				{
					l = new LocationRow(this, locations[0].getName() + " : " + locations[0].getAddress(), 0);
					// The request carries the row as its tag so onRequestResult can find the row
					// to fill.
					r = new LocationRequest(this, locations[0]);
					r.clearRequests();
					// The same five type codes, in this order, are added to every request this
					// class builds.
					r.addRequestType(2);
					r.addRequestType(1);
					r.addRequestType(4);
					r.addRequestType(8);
					r.addRequestType(32);
					r.setTag(l);
					UpdateStatus.getInstance().addRequest(r);
				}
				else
					l = new LocationRow(this, getString(R.string.list_my_location_enabled), 0);					
			}
			else
				l = new LocationRow(this, getString(R.string.list_my_location_enabled), 0);
		}
		else
			l = new LocationRow(this, getString(R.string.list_my_location_disabled), 0);

		// Added in every branch so rows and locations share index 0.
		rows.add(l);
		
		//== Add rest of locations ==
		for(int i = 1; i < locations.length; i++)
		{
			if(locations[i] != null)
			{
				if(locations[i].getName() != null)
				{
					// Uses rows.size() rather than i, so a null or unnamed slot shifts later rows
					// down. Example: locations[2] null gives locations[3] the row index 2.
					l = new LocationRow(this, locations[i].getName(), rows.size()); 
					rows.add(l);
					
					//== Create a new request ==
					r = new LocationRequest(this, locations[i]);
					r.clearRequests();
					r.addRequestType(2);
					r.addRequestType(1);
					r.addRequestType(4);
					r.addRequestType(8);
					r.addRequestType(32);
					r.setTag(l);
					UpdateStatus.getInstance().addRequest(r);
				}
			}
		}

		refreshList();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered before setUpViews builds rows, so tracker events from then on reach this
		// activity.
		AppContextHolder.setContext(this);

		LocationTracker.getInstance().addListener(this);
		
		setUpViews();
	
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
		syncLocationIndexes();
		
		AppContextHolder.setContext(null);
		
		LocationTracker.getInstance().removeListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Back key pressed
	    if(keyCode == KeyEvent.KEYCODE_BACK){  	    		
	    		
	    		// On back, a WidgetAction carrying the widget id from the intent is dispatched
	    		// whenever the intent has any extras; getInt gives 0 when that key is absent.
	    		ActionDispatcher dispatcher = ActionDispatcher.getInstance();	    		
	    		if(getIntent().getExtras() != null)
	    		{
	    			int widgetID = getIntent().getExtras().getInt(getString(R.string.intent_extra_widget_id));
	    			dispatcher.dispatch(new WidgetAction(this, null, -1, widgetID));
	    		}
	    		exitScreen();
	    }	

	    // Returns true for every key, so no key reaches the default Activity handling.
	    return true;
	}

	@Override
	public void onLocationSelected(GeoPoint location) {
	}
	
	public void attachTouchListener(View view) {
		 // Each view gets its own DragTouchListener bound to this activity.
		 view.setOnTouchListener(new DragTouchListener(this));
	}
	
	
	public void refreshList(){
		// runOnUiThread runs at once on the UI thread and posts otherwise, so request callbacks on
		// other threads can call this.
		runOnUiThread(new RefreshRunnable(this));
	}


	@Override
	public void onRequestResult(Request r) {
				

		if(r != null && r instanceof LocationRequest)
		{
			LocationRequest request = (LocationRequest)r; 
			LocationRow row = (LocationRow)request.getTag();
			if(!(LocationRow.getIndex(row)>=0))
				return;
			if(LocationRow.getIndex(row)>=rows.size())
				return;
			if(row == null)
				return;
			if(request.isCancelled())
				return;
			WeatherData tempData = request.getWeather();
			if(tempData != null){	
				// Name and details are only taken from weather whose temperature is a number; an
				// empty label keeps the old name.
				if(!Double.isNaN(tempData.getTemperature())){
					String label = tempData.getLabel();
					if(label != null && label.length() > 0)
					{						
						LocationRow.setName((LocationRow)rows.get(LocationRow.getIndex(row)), label);
					}
				
					WeatherDetails details = (WeatherDetails) tempData.getDetails();
					if(details != null)
					{
						LocationRow.setDetails((LocationRow)rows.get(LocationRow.getIndex(row)), details);
					}
					
				}
			}
			
			LocationInfo data = request.getLocationData();
			if( data != null ){
				// update location item information						
				LocationItem[] items = data.getItems();
				if(items != null && items.length > 0 ){
					LocationItem item = items[0];
					if(item != null)
					{
						// With a city the subtitle is city/name and the value the high; without,
						// "Lo: " plus the name and the low.
						if(item.hasCity())
						{
							LocationRow.setSubtitle((LocationRow)rows.get(LocationRow.getIndex(row)), item.getCity() + "/" + item.getName());
							LocationRow.setValue((LocationRow)rows.get(LocationRow.getIndex(row)), item.getTempHigh());
							
						}						
						else
						{
							LocationRow.setSubtitle((LocationRow)rows.get(LocationRow.getIndex(row)), "Lo: " + item.getName());
							LocationRow.setValue((LocationRow)rows.get(LocationRow.getIndex(row)), item.getTempLow());
						}
					}
				}								
			}
			
			AlertList alerts = request.getAlerts();
			if(alerts != null && alerts.getCount() > 0)
			{
				// Example: a count of 3 reads "3 Alerts" and 1 reads "1 Alert"; no list or a count
				// of 0 reads "No Alerts".
				if(alerts.getCount() > 1)
					LocationRow.setAlertText((LocationRow)rows.get(LocationRow.getIndex(row)), alerts.getCount() + " Alerts");
				else
					LocationRow.setAlertText((LocationRow)rows.get(LocationRow.getIndex(row)), alerts.getCount() + " Alert");
			}
			else
				LocationRow.setAlertText((LocationRow)rows.get(LocationRow.getIndex(row)), "No Alerts");
			refreshList();
			
		}

						
					
	}


	@Override
	public void onLocationChanged(GeoPoint location) {
		// Ignored while reorderTo is swapping rows.
		if(updatesEnabled==false)
			return;

		// The current location always goes to row 0; any other goes to the row at its own index.
		if(LocationTracker.getInstance().isCurrentLocation(location))
		{
			refreshCurrentLocationRow(location);
			return;
		}
		updateLocationRow(location);
	}


	@Override
	public void onLocationAppended(GeoPoint location) {
		if(updatesEnabled==false)
			return;
		
		addNewLocationRow();
		
	}

	@Override
	public void onLocationLoaded(GeoPoint location) {
		if(updatesEnabled==false)
			return;
		
		// Runs on a new thread per call.
		loadLocationAsync(location);
		
	}
	
	/**
	 * Rebuilds locations so slot 0 is held for the current location. When mode is 1 or there is no
	 * current location, slot 0 is null and tracker entries that are null or invalid stay null.
	 * Otherwise the tracker array is used unchanged.
	 */
	public void reloadLocations()
	{
		if((LocationTracker.getInstance().getMode() == 1) || (!LocationTracker.getInstance().hasCurrent()))
		{
			GeoPoint [] temp = LocationTracker.getInstance().getLocations(0);
			if(temp.length == 0)
			{
				// An empty tracker still yields one null slot for the current location.
				locations = new GeoPoint[1];				
				locations[0] = null;				
			}								
			else if((temp[0] != null)  && (temp[0].isValid()))
			{
				locations = new GeoPoint[temp.length + 1];
				locations[0] = null;
				
				for(int i = 0; i < temp.length; i++)
				{
					if((temp[i]!=null) && (temp[i].isValid()))
						if((i+1 < locations.length) && (i+1 >= 0))
							locations[i+1] = temp[i];									
				}
			}
			else
			{
				// Here the first tracker entry is dropped and the rest keep their slots, so the
				// length equals the tracker's.
				locations = new GeoPoint[temp.length];
				locations[0] = null;
				
				for(int i = 1; i < temp.length; i++)
				{
					if((temp[i]!=null) && (temp[i].isValid()))
						if((i < locations.length) && (i >= 0))
							locations[i] = temp[i];									
				}
				
			}
		}
		else
		{
			locations = LocationTracker.getInstance().getLocations(0);			
		}		
	}
	
	
	/**
	 * Re-syncronize locations in the LocationTracker with this.locations
	 */
	public void syncLocationIndexes()
	{
		// Checks each adjacent pair where both slots are set; when the second index is not one
		// more than the first, the second takes its array position as index and is saved. Example:
		// indexes 0, 1, 3 at positions 0, 1, 2 rewrite the third to 2. Pairs touching a null slot
		// are skipped.
		if((locations==null)||(locations.length <=0))
			return;
		
		for(int i = 0; i<(locations.length-1);i++)
		{
			if(locations[i]==null)
				continue;

			if(locations[i+1]==null)
				continue;				
			
			if(locations[i].getIndex() != (locations[i+1].getIndex()-1))
			{
				locations[i+1].setIndex(i+1);
				LocationTracker.getInstance().saveLocation(locations[i+1]);
			}
		}
	}
	
	public void addNewLocationRow()
	{
		// Adds a row only for the last slot after rereading the tracker, and only when the slot
		// count differs from the row count and that slot holds a named location. The row takes the
		// last slot as index, becomes currentIndex and gets its request queued.
		reloadLocations();
		
		if(locations.length == rows.size())
			return;
		
		if(locations[locations.length-1]==null)
			return;
		
		if(locations[locations.length-1].getName() == null)
			return;		
						
		LocationRow l = new LocationRow(this, locations[locations.length-1].getName(), locations.length - 1);
		rows.add(l);	  
		currentIndex = locations.length-1;

		//== Create a new request ==
		LocationRequest r = new LocationRequest(this, locations[locations.length-1]);
		r.clearRequests();
		r.addRequestType(2);
		r.addRequestType(1);
		r.addRequestType(4);
		r.addRequestType(8);
		r.addRequestType(32);
		r.setTag(l);
		UpdateStatus.getInstance().addRequest(r);
	
		refreshList();
		
	}
	
	public void loadLocationAsync(GeoPoint location)
	{
		new Thread(new LoadLocationTask(this, location)).start();
	}
	
	public void updateLocationRow(GeoPoint location)
	{
		// Takes the new name from the reread array at the location's own index rather than from
		// the argument, and only when that index fits both rows and locations.
		reloadLocations();
		
		int index = location.getIndex();
		if((index>=0) && (index<rows.size()) && (index<locations.length))
				LocationRow.setDescription((LocationRow)rows.get(index), locations[index].getName());
		
		refreshList();
	}
	
	
	public void refreshCurrentLocationRow(GeoPoint location)
	{
		// Updates or creates row 0 after rereading the tracker; when location is not the current
		// one, only the redraw happens. With a current location in slot 0 the row shows its name
		// and a new request tagged with row 0 is queued; otherwise it shows the enabled label with
		// no request.
		reloadLocations();
		if(LocationTracker.getInstance().isCurrentLocation(location) )
		{
			if(LocationTracker.getInstance().hasCurrent() && (locations[0] != null))
			{					
				if(rows.size() >0)
				{
					LocationRow.setDescription((LocationRow)rows.get(0), locations[0].getName());							
				}
				else														
				{
					LocationRow l = new LocationRow(this, locations[0].getName(), 0);
					rows.add(l);
				}	
				
				//== Update/create a request ==
				LocationRequest r = new LocationRequest(this, locations[0]);
				r.clearRequests();
				r.addRequestType(2);
				r.addRequestType(1);
				r.addRequestType(4);
				r.addRequestType(8);
				r.addRequestType(32);
				r.setTag(rows.get(0));
				UpdateStatus.getInstance().addRequest(r);

				currentIndex = 0;	

			}
			else
			{					
				if(rows.size() >0)
				{
					LocationRow.setDescription((LocationRow)rows.get(0), getString(R.string.list_my_location_enabled));
				}
				else
				{
					LocationRow l = new LocationRow(this, getString(R.string.list_my_location_enabled), 0);
					rows.add(l);
				}
				
				currentIndex = 0;
			}	
		}
		
		refreshList();
	}

	// Accessors used by the helper classes of this screen

	public static int setCurrentIndex(LocationListActivity activity, int index) {
		// Each setter returns the value it stored.
		activity.currentIndex = index;
		return index;
	}

	public static int callPositionAt(LocationListActivity activity, int x, int y) {
		// See positionAt for the fallback positions when no row is hit.
		return activity.positionAt(x, y);
	}

	public static Dialog setLoadingDialog(LocationListActivity activity, Dialog loadingDialog) {
		activity.loadingDialog = loadingDialog;
		return loadingDialog;
	}

	public static View setHeaderView(LocationListActivity activity, View headerView) {
		activity.headerView = headerView;
		return headerView;
	}

	public static ImageView setDragImage(LocationListActivity activity, ImageView dragImage) {
		activity.dragImage = dragImage;
		return dragImage;
	}

	public static LocationRowAdapter getAdapter(LocationListActivity activity) {
		return activity.adapter;
	}

	public static GeoPoint setSelectedLocation(LocationListActivity activity, GeoPoint selectedLocation) {
		activity.selectedLocation = selectedLocation;
		return selectedLocation;
	}

	public static void callShowDragView(LocationListActivity activity, Bitmap bm, int y) {
		activity.showDragView(bm, y);
	}

	public static int setRowHeight(LocationListActivity activity, int rowHeight) {
		activity.rowHeight = rowHeight;
		return rowHeight;
	}

	public static GeoPoint[] getLocations(LocationListActivity activity) {
		return activity.locations;
	}

	public static GeoPoint getSelectedLocation(LocationListActivity activity) {
		return activity.selectedLocation;
	}

	public static void callReorderTo(LocationListActivity activity, int y) {
		// Uses currentPosition as the source row, so it must be set before this call.
		activity.reorderTo(y);
	}

	public static int setDropPosition(LocationListActivity activity, int dropPosition) {
		activity.dropPosition = dropPosition;
		return dropPosition;
	}

	public static void callExitScreen(LocationListActivity activity) {
		activity.exitScreen();
	}

	public static int setTouchOffset(LocationListActivity activity, int touchOffset) {
		activity.touchOffset = touchOffset;
		return touchOffset;
	}

	public static boolean isUpdatesEnabled(LocationListActivity activity) {
		// False only while reorderTo is running its swaps.
		return activity.updatesEnabled;
	}

	public static int setDragOffset(LocationListActivity activity, int dragOffset) {
		activity.dragOffset = dragOffset;
		return dragOffset;
	}

	public static Dialog getLoadingDialog(LocationListActivity activity) {
		return activity.loadingDialog;
	}

	public static int getCurrentIndex(LocationListActivity activity) {
		return activity.currentIndex;
	}

	public static int setDraggedPosition(LocationListActivity activity, int draggedPosition) {
		activity.draggedPosition = draggedPosition;
		return draggedPosition;
	}

	public static int setLastPosition(LocationListActivity activity, int lastPosition) {
		activity.lastPosition = lastPosition;
		return lastPosition;
	}

	public static ImageView getDragImage(LocationListActivity activity) {
		return activity.dragImage;
	}

	public static int setListHeight(LocationListActivity activity, int listHeight) {
		activity.listHeight = listHeight;
		return listHeight;
	}

	public static View getHeaderView(LocationListActivity activity) {
		return activity.headerView;
	}

	public static int setUpperThreshold(LocationListActivity activity, int upperThreshold) {
		activity.upperThreshold = upperThreshold;
		return upperThreshold;
	}

	public static View getDragView(LocationListActivity activity) {
		// Null before the first showDragView and after removeDragView.
		return activity.dragView;
	}

	public static int setLowerThreshold(LocationListActivity activity, int lowerThreshold) {
		activity.lowerThreshold = lowerThreshold;
		return lowerThreshold;
	}

	public static Rect getHitRect(LocationListActivity activity) {
		return activity.hitRect;
	}

	public static int callAdjustedPosition(LocationListActivity activity, int y) {
		return activity.adjustedPosition(y);
	}

	public static void callRemoveDragView(LocationListActivity activity) {
		activity.removeDragView();
	}

	public static int getDraggedPosition(LocationListActivity activity) {
		return activity.draggedPosition;
	}

	public static void callMoveDragView(LocationListActivity activity, int y) {
		activity.moveDragView(y);
	}

	public static void callResetRowHeights(LocationListActivity activity) {
		activity.resetRowHeights();
	}

	public static void callUpdateThresholds(LocationListActivity activity, int y) {
		activity.updateThresholds(y);
	}

	public static int getDropPosition(LocationListActivity activity) {
		return activity.dropPosition;
	}

	public static int getListHeight(LocationListActivity activity) {
		return activity.listHeight;
	}

	public static void callUpdateRowLayouts(LocationListActivity activity) {
		// Reads draggedPosition and lastPosition, so both should be set before this call.
		activity.updateRowLayouts();
	}

	public static int getLowerThreshold(LocationListActivity activity) {
		return activity.lowerThreshold;
	}

	public static int getUpperThreshold(LocationListActivity activity) {
		// Zero until updateThresholds or setUpperThreshold writes it.
		return activity.upperThreshold;
	}

}
