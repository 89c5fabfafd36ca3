/*
 * Shows a list dialog of ways to add a location over a blurred, transparent window, and closes the
 * activity once a choice is handled. Picking the contacts row starts the contact finder in a new
 * task. The map row shows a hint toast. The search row sends a search event through the shared
 * event generator when one exists. Back on the dialog finishes the activity without dismissing the
 * dialog first.
 */
package com.aws.android.lib.location;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.Toast;

import com.aws.android.lib.R;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.search.InvokeSearchEvent;

public class AddLocationActivity extends Activity {
	/**
	 * These indexes follow the row order of the new_location_list array, so which is 0, 1 or 2 for
	 * the first, second or third row.
	 */
	private static int LOCATION_SEARCH = 0;
	private static int LOCATION_FROM_CONTACTS = 1;
	private static int LOCATION_FROM_MAP = 2;
	AlertDialog dialog;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND, WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
	setTheme(R.style.Theme_Transparent);
	showChoiceList();
    }
    
    private void showChoiceList() {
	AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
	dialogBuilder.setTitle(R.string.location_add_new);
	dialogBuilder.setItems(R.array.new_location_list, new DialogInterface.OnClickListener() {
	    public void onClick(DialogInterface dialog, int which) {
		if (which == LOCATION_FROM_CONTACTS) {
		    Intent intent = new Intent(AddLocationActivity.this, ContactFinderActivity.class);
		    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		    startActivity(intent);
		    close();
		}else if (which == LOCATION_FROM_MAP) {
		    Toast.makeText(AddLocationActivity.this, R.string.location_add_map_directions, 3000).show();
		    close();				
		}else if (which == LOCATION_SEARCH) {
		    EventGenerator generator = EventGenerator.getGenerator();
		    if (generator != null) {
			// The event's source here is the click listener object, not the activity.
			generator.notifyReceivers(new InvokeSearchEvent(this));
		    }	
		    close();	
		}
	    }
	});

	dialog = dialogBuilder.create();
	dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
	    public boolean onKey(
		    DialogInterface arg0, int keyCode, KeyEvent event) {
		boolean eventProcessed = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
		    finish();
		    eventProcessed = true;
		}
		return eventProcessed;
	    }
	});
	if(dialog != null) {
	    dialog.show();	
	}
    }
    private void close() {
	if(dialog!=null) {
	    dialog.dismiss();
	}
	finish();
    }
    
}
