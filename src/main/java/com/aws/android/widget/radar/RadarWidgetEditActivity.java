/*
 * Runs as the configuration screen for a radar home-screen widget. It resolves the widget id from
 * the launching intent or saved state, cancels when no locations are saved, and otherwise shows a
 * one-time notice and then a menu dialog. Choosing the location entry opens the location list,
 * whose pick comes back as a LocationSelectedEvent through the shared EventGenerator. handleEvent
 * then stores the location on a WidgetDescriptor saved in WidgetManager, starts the radar widget
 * service to refresh it, and closes. While open, the activity is registered as the widget-edit
 * context in AndroidContext, and close and onDestroy clear it.
 */
package com.aws.android.widget.radar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.location.LocationSelectedEvent;
import com.aws.android.lib.location.LocationListActivity;
import com.aws.android.lib.widget.WidgetDescriptor;
import com.aws.android.lib.widget.WidgetManager;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.manager.loc.LocationManager;
import com.facebook.android.R;

/**
 * The configuration screen for the radar widget.
 */
public class RadarWidgetEditActivity extends Activity implements EventReceiver {
	/**
	 * Starts as the framework's invalid id so onCreate can tell whether the intent or saved state
	 * supplied a real one.
	 */
	private int mAppWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
	private Dialog dialog;

	// Menu options
	private static String SET_LOCATION = "";
	private static String UPDATE = "";
	private static String ANIMATE = "";
    private static String LAUNCH_WEATHERBUG = "";

    private Dialog updateDialog;

	/**
	 * Set in onCreate only when it falls back to the edit-widget extra, and by setWidgetLocation;
	 * otherwise null.
	 */
	private WidgetDescriptor widget = null;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AndroidContext.setWidgetEditContext(this);

		// The menu labels are static and refilled from resources on every onCreate; showMenuList
		// builds its items from them and matches clicks by string equality.
		SET_LOCATION = this.getString(R.string.radar_widget_set_location);
		UPDATE = getString(com.aws.android.lib.R.string.menu_update);
		ANIMATE = getString(com.aws.android.lib.R.string.radar_widget_animate);
		LAUNCH_WEATHERBUG = getString(com.aws.android.lib.R.string.radar_widget_launch_weatherbug);

		// A fresh launch reads the standard appwidget extra; a recreated activity uses the id
		// stored by onSaveInstanceState.
		if (savedInstanceState == null) {
			mAppWidgetId = getIntent().getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		} else {
			mAppWidgetId = savedInstanceState.getInt("WidgetID");
		}

		// No standard id means the screen was opened to edit an existing widget, so the id comes
		// from the app's own edit extra and its stored descriptor is looked up.
		if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
			mAppWidgetId = getIntent().getExtras().getInt(
					this.getString(R.string.intent_extra_edit_widget_id));
			widget = WidgetManager.getManager().getWidget(mAppWidgetId);
		}

		if (LocationManager.getManager().getSavedLocations().length == 0) {
			// No saved locations yet: tell the user and cancel the configuration
            android.widget.Toast.makeText(getBaseContext(),
                    (getBaseContext().getString(com.aws.android.lib.R.string.launch_app)), android.widget.Toast.LENGTH_LONG).show();

            // RESULT_CANCELED with the widget id tells the widget host not to keep a widget that
            // is being added.
            Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			setResult(RESULT_CANCELED, resultValue);

			finish();
		} else {

			final Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					mAppWidgetId);
			// The OK result is set before any dialog appears, so leaving the screen later, even by
			// Back, still reports success to the host.
			setResult(RESULT_OK, resultValue);

            // Check if the event generator is null because this activity can be called from an intent without the app open.
            // If that has happened, then we can not register as an event receiver because we don't have one.
            EventGenerator generator = EventGenerator.getGenerator();
            if(generator != null) {
                generator.addEventReceiver(this);
            }
			// Bundle.getBoolean yields false when the extra is absent, so launches without it take
			// the one-time notice path.
			boolean configure = getIntent().getExtras().getBoolean(
					getString(R.string.intent_extra_configure));
			if (!configure) {
				// don't do this from the configure action
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				// The preference defaults to true and is written false before the notice is shown,
				// so the notice appears only once; commit writes it synchronously.
				boolean update = prefs.getBoolean(
						getString(com.aws.android.lib.R.string.radar_widget_update_toast), true);
				if (update) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean(
							getString(com.aws.android.lib.R.string.radar_widget_update_toast),
							false);
					editor.commit();

					updateDialog = new AlertDialog.Builder(this)
							.setTitle(com.aws.android.lib.R.string.maps_widget_update_dialog_title)
							.setMessage(com.aws.android.lib.R.string.maps_widget_update_message)
							.setPositiveButton(R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// The menu is shown only after the notice is
											// acknowledged with the positive button.
											updateDialog.dismiss();
											showMenuList();

										}
									}).create();

					updateDialog.show();
				} else {

					showMenuList();
				}
			} else {

				showMenuList();
			}
		}
	}

	public void showMenuList() {
        android.app.AlertDialog.Builder dialogBuilder =
                new android.app.AlertDialog.Builder(this);

        dialogBuilder.setTitle(
                this.getString(com.aws.android.lib.R.string.maps_widget_configure));

        // SET_LOCATION is the only entry, so the clicked index which is always 0.
        final String menuList[] = { SET_LOCATION };

        dialogBuilder.setItems(menuList,
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(
                            android.content.DialogInterface dialog, int which) {

                        String menuItem = menuList[which];
						if (menuItem != null) {
							if (menuItem.equals(SET_LOCATION)) {
								LogImpl.getLog().debug("Setting widget: "+mAppWidgetId);

                                // The chosen location does not return through onActivityResult;
                                // LocationListActivity posts a LocationSelectedEvent, which
                                // handleEvent receives while this activity stays open.
                                Intent widgetLocationIntent = new Intent(RadarWidgetEditActivity.this, LocationListActivity.class);
                                widgetLocationIntent.putExtra(RadarWidgetEditActivity.this.getString(R.string.intent_extra_widget_id), mAppWidgetId);
                                // The location list activity may be called from the app and may not send a location selected event
                                // This field will tell it if it was called from the app.  If it is, it should not send the
                                // location selected event to the context.
                                widgetLocationIntent.putExtra(RadarWidgetEditActivity.this.getString(R.string.called_from_app), false);
                                RadarWidgetEditActivity.this.startActivity(widgetLocationIntent);

							} else if (menuItem.equals(UPDATE)) {
								LogImpl.getLog().debug("Manual Update of Widget Data: "+mAppWidgetId);
								updateWidget(widget, mAppWidgetId);
								close();
							} else if (menuItem.equals(ANIMATE)) {
								Intent intent = new Intent(
										RadarWidgetEditActivity.this,
										RadarWidget.RadarWidgetService.class);
								int ids[] = { mAppWidgetId };
								intent.putExtra(
										getString(com.aws.android.lib.R.string.intent_extra_update_all_widgets_data),
										ids);
								intent.setAction("com.aws.action.elite.RadarWidget.ANIMATE");
								startService(intent);
							} else if (menuItem.equals(LAUNCH_WEATHERBUG)) {
                                Intent intent = new Intent(RadarWidgetEditActivity.this, RadarActivity.class);
                                RadarWidgetEditActivity.this.startActivity(intent);
                                RadarWidgetEditActivity.this.finish();
							}
						}
                    }
                });

        dialog = dialogBuilder.create();

        // Back closes the whole activity rather than only the dialog, and returning true stops the
        // dialog's own Back handling.
        dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            public boolean onKey(android.content.DialogInterface arg0, int keyCode,
                    android.view.KeyEvent event) {
				boolean handled = false;
				switch (keyCode) {
				case android.view.KeyEvent.KEYCODE_BACK:
					close();
					handled = true;
					break;
				}

				return handled;
            }
        });

		if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * This method will be called when done with the configure activity. Write
	 * the location and widget id to local storage.
	 * 
	 * @param locationIndex
	 *            the index into the list of saved locations.
	 */
	public void setWidgetLocation(int widgetID, int locationIndex) {
		LogImpl.getLog().debug("Result widget: "+widgetID);
		// Reuses the descriptor already stored for this id if there is one, otherwise starts a new
		// one.
		widget = WidgetManager.getManager().getWidget(widgetID);
		if (widget == null) {
			WidgetDescriptor desc = new WidgetDescriptor();
			widget = desc;
		}

		if (locationIndex == -1) {	// Closed dialog
			if (widget.getLocation() == null) {	// and no location currently set.
				// Dismissing without a pick gives a widget with no location the current location;
				// a widget that already has one is left unchanged and not saved again.
				Location location = LocationManager.getManager().getCurrentLocation();
				widget.setLocation(location);
				widget.setWidgetId(widgetID);

				// add the widget to the widget manager
				WidgetManager.getManager().saveWidget(widget);

				updateWidget(widget, widgetID);
			}
		} else {	// User chose a location
			// A chosen index is turned into a saved location by LocationManager, then the
			// descriptor is saved and the widget refreshed.
			widget.setWidgetId(widgetID);
			widget.setLocation(LocationManager.getManager().getLocationByIndex(locationIndex));

			// add the widget to the widget manager
			WidgetManager.getManager().saveWidget(widget);

			updateWidget(widget,widgetID);
		}
	}

	void updateWidget(WidgetDescriptor updateWidget, int widgetID) {

		// The provider's class name decides which service to start; an id with no provider info
		// sends nothing.
		AppWidgetManager awm = AppWidgetManager.getInstance(this);
		AppWidgetProviderInfo info = awm.getAppWidgetInfo(widgetID);
		Intent intent = null;

		if (info != null) {
			String widgetName = info.provider.getClassName();
			LogImpl.getLog().debug("Updating widget: " + widgetName);

			if (widgetName.equalsIgnoreCase("com.aws.android.widget.radar.RadarWidget")) {
				intent = new Intent(this, RadarWidget.RadarWidgetService.class);
				// The id comes from the descriptor, which setWidgetLocation sets to the same value
				// as widgetID.
				int ids[] = { updateWidget.getWidgetId() };
				intent.putExtra(
						getString(com.aws.android.lib.R.string.intent_extra_update_all_widgets_data),
						ids);
				intent.putExtra(
						getString(com.aws.android.lib.R.string.intent_extra_manual_widget_update), true);
			}

			if (intent == null) {
				LogImpl.getLog().error("You are trying to update an unknown widget type!");
			} else {
				this.startService(intent);
			}
		}
	}

	private void close() {
		if (dialog != null) {
			dialog.dismiss();
		}
		// Clearing the edit context before finish matches onDestroy, so this activity is no longer
		// registered once it closes.
		AndroidContext.setWidgetEditContext(null);

		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

        //make sure to unregister from the event generator.
        EventGenerator generator = EventGenerator.getGenerator();
        if(generator != null) {
		    generator.removeEventReceiver(this);
        }

		AndroidContext.setWidgetEditContext(null);
	}

    @Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Stored under the key that onCreate and onRestoreInstanceState read back.
		savedInstanceState.putInt("WidgetID", mAppWidgetId);
		super.onSaveInstanceState(savedInstanceState);
	}

    @Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mAppWidgetId = savedInstanceState.getInt("WidgetID");
	}

	/************* Event Generation ****************/
	/**
	 * Event receiver method
	 * 
	 * @param evt
	 */
	public void handleEvent(Event evt) {
		// The event's own widget id is used rather than mAppWidgetId, and any
		// LocationSelectedEvent closes this screen after the location is saved.
		if (evt instanceof LocationSelectedEvent) {
			setWidgetLocation(((LocationSelectedEvent) evt).getWidgetId(), ((LocationSelectedEvent) evt).getLocationId());

			close();
		}
	}
}
