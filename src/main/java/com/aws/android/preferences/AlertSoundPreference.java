package com.aws.android.preferences;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.preference.DialogPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;

import com.aws.android.lib.R;

import java.util.Vector;

/**
 * This is the preference for the selecting you alert sound/ring tone
 */
public class AlertSoundPreference extends DialogPreference implements DialogInterface.OnClickListener
{
	/**
	 * toneNames and toneUris are parallel lists: index i in one always matches index i in the
	 * other, and selectedRingtone indexes both.
	 */
	private Vector<String> toneNames;
	private Vector<String> toneUris;
	private int            selectedRingtone;
	private Dialog         dialog;

	/*************************************************************************************/
	/*
	 * Constructor
	 */
    /*************************************************************************************/
	public AlertSoundPreference(Context context,	AttributeSet attrs)
	{
		super(context, attrs);
		
		// See if we already have a ring tone
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String prefToneName = prefs.getString(
			context.getString(R.string.prefs_alert_sound_name),	
			context.getString(R.string.off));

		// Create the tables to access all of the ring tones
		toneNames = new Vector<String>();
		toneUris = new Vector<String>();
		
		// Add the two default rings
		toneNames.add(context.getString(R.string.off));
		// The empty URI saved for "off" is how the off choice is stored.
		toneUris.add("");
		
	    toneNames.add(context.getString(R.string.default_sound));
	    toneUris.add(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
		
	    // Go off and get all of the tones that are installed
		RingtoneManager manager = new RingtoneManager((Activity) context);
        manager.setType(RingtoneManager.TYPE_NOTIFICATION);
        Cursor currentCursor = manager.getCursor();
        while(currentCursor.moveToNext())
        {        
            String notificationTitle = currentCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
            // Each stored URI is the cursor's base URI with the row id added, e.g. a base ending
            // in "/media" and id 12 give ".../media/12".
            String notificationUri = currentCursor.getString(RingtoneManager.URI_COLUMN_INDEX) +
            	"/" + currentCursor.getString(RingtoneManager.ID_COLUMN_INDEX);
    		toneNames.add(notificationTitle);
    		toneUris.add(notificationUri);
        }

	    // Initialize the selected ringtone
		selectedRingtone = 0;
		// Matching is by display name, so if no name matches, index 0 ("off") stays selected; with
		// duplicate names the last match wins.
		for (int i = 0; i < toneNames.size(); i++)
			if (prefToneName.equals(toneNames.get(i)))
				selectedRingtone = i;
		
		// Construct a dialog to display all of the ringtones to be selected
		dialog = new AlertDialog.Builder(getContext())
		    .setTitle(getContext().getString(R.string.prefs_alert_sound_dialog_title))
		    .setSingleChoiceItems(toneNames.toArray(new String[0]), selectedRingtone, 
		    	new DialogInterface.OnClickListener() 
		    		{
		    			public void onClick(DialogInterface dialog, int whichButton) 
		    			{
		    				// Only remembers the choice; nothing is saved until the positive
		    				// button calls onClick below.
		    				selectedRingtone = whichButton;
		    			}
		    		}
		    )
		    .setPositiveButton(com.facebook.android.R.string.save, this)
		    .setNegativeButton(com.facebook.android.R.string.cancel, null)
		    .create();
	}

	/*************************************************************************************/
	/*
	 * OnClick handler for the save button, used to persist the selected ring tone
	 */
    /*************************************************************************************/
	public void onClick(DialogInterface dialog, int which)
	{
	    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
	    SharedPreferences.Editor edit = prefs.edit();
	    // The URI and name are written together so the name lookup in the constructor finds the
	    // same entry on the next load.
	    edit.putString(getContext().getString(R.string.prefs_alert_sound_uri), toneUris.get(selectedRingtone));
	    edit.putString(getContext().getString(R.string.prefs_alert_sound_name), toneNames.get(selectedRingtone));
	    edit.commit();
	}
	
	/*************************************************************************************/
	/*
	 * Called when the preference is clicked.  We override this (and do not call super)
	 * so that we can display our own dialog instead of the one associated with the base
	 * class.
	 */
    /*************************************************************************************/
	protected void onClick()
	{
		// The dialog is built once in the constructor, so tones installed later appear only when a
		// new preference is created.
		dialog.show();
	}
}
