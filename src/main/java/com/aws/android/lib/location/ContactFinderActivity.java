/*
 * Builds a list of contacts whose address text can be geocoded and lets the user pick one to open
 * the location editor with its coordinates. A worker thread reads the contacts, geocodes each
 * address of each contact, and appends one Friend per matched address to allFriends. Afterwards
 * the UI thread turns that list into "name (address)" rows. List positions equal allFriends
 * indexes, which is how a click finds its Friend. With no matches a dialog is shown whose OK
 * button closes the activity.
 */
package com.aws.android.lib.location;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aws.android.lib.R;
import com.aws.android.lib.data.Contact;
import com.aws.android.lib.data.ContactRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContactFinderActivity extends ListActivity {

    protected ArrayList<Friend> allFriends = new ArrayList<Friend>();
    protected ArrayList<Friend> addressableFriends = new ArrayList<Friend>();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle icicle) {
	super.onCreate(icicle);
	getListView().setCacheColorHint(0);
	// The lookups go over the network, so they run on their own thread and the list is filled on
	// the UI thread when they are done, unless the screen has gone meanwhile.
	new Thread(new Runnable() {
	    public void run() {
		populateAddressableContacts();
		runOnUiThread(new Runnable() {
		    public void run() {
			if (!isFinishing() && !isDestroyed())
			    updateList();
		    }
		});
	    }
	}).start();
    }

    @Override
    public void onResume() {
	super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle icicle) {
	super.onSaveInstanceState(icicle);
    }
    
    /**
     * Find the contacts with geo addresses.
     */
    private void populateAddressableContacts() {
	// Runs on the thread that onCreate starts, so the screen does not wait for the lookups.
	ArrayList<Contact> contacts = ContactRequest.getContacts(this);

	Geocoder myCoder = new Geocoder(this);

	// Contacts with a null or empty address list add nothing.
	for (int i=0; i<contacts.size(); i++) {
	    Contact contact = contacts.get(i);
	    ArrayList<String> locs = contact.getLocations();
	    if ( locs != null && locs.size() > 0) {
		// The try wraps the whole address loop, so an IOException on one address drops that
		// contact's remaining addresses while later contacts are still tried.
		try {
		    for (int j = 0; j < locs.size(); j++) {
			// Only the first geocoder result per address is used, and an address with no result
			// adds no row.
			List<Address> friendsAddr = myCoder.getFromLocationName(
				locs.get(j), 1);
			if (friendsAddr != null && friendsAddr.size() > 0) {

			    // The string is only the provider label stored in the Location; the code never
			    // reads it back.
			    Location friendLocation = new Location(
				    "android.provider.Contacts.ContactMethods.CONTENT_URI");
			    friendLocation
				    .setLatitude(friendsAddr.get(0).getLatitude());
			    friendLocation.setLongitude(
				    friendsAddr.get(0).getLongitude());
			    String friendName = contact.getName();
			    // A contact with two resolvable addresses gives two separate rows, each with its
			    // own address text.
			    allFriends.add(new Friend(friendLocation, friendName,
				    locs.get(j)));
			}
		    }
		} catch (IOException e) {
		    e.printStackTrace();
		}
	    }
	}
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
	if (allFriends != null) {
	    // The position indexes allFriends directly because updateList builds the rows from
	    // allFriends in the same order.
	    Friend selectedFriend = allFriends.get(position);
	    if (selectedFriend != null && selectedFriend.location != null) {
		Intent locationPrefsIntent = new Intent(this,
			EditLocationActivity.class);
		// The editor gets latitude, longitude and contact name under resource keys, and this
		// finder finishes once the editor is started.
		locationPrefsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		locationPrefsIntent.setAction("com.aws.action.prefix.ADD_LOCATION");
		locationPrefsIntent.putExtra(this
			.getString(R.string.location_lat_key),
			selectedFriend.location.getLatitude());
		locationPrefsIntent.putExtra(this
			.getString(R.string.location_lon_key),
			selectedFriend.location.getLongitude());
		locationPrefsIntent.putExtra(this
			.getString(R.string.location_contact_name_key),
			selectedFriend.name);
		this.startActivity(locationPrefsIntent);
		finish();
	    }
	}
    }

    private void updateList() {
	ArrayList<String> listItems = new ArrayList<String>();
	for (Friend friend : allFriends) {
	    listItems.add(friend.name + " (" + friend.address + ")");
	}
	if(listItems.size() == 0) {
	    AlertDialog.Builder dlg = new AlertDialog.Builder(this);
	    dlg.setTitle(getString(R.string.contacts));
	    dlg.setMessage(getString(R.string.location_no_contacts));
	    dlg.setPositiveButton(
		    R.string.ok,
		    new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
				int whichButton) {
			    dialog.dismiss();
			    ContactFinderActivity.this.finish();
			}
		    });
	    dlg.create().show();
	}else {

	    ArrayAdapter<String> notes = new ArrayAdapter<String>(this,
		    android.R.layout.simple_list_item_1, listItems);

	    // With no adapter set yet the id stays 0, so the first row is selected.
	    long beforeIndex = 0L;
	    if (this.getListAdapter() != null)
		beforeIndex = this.getSelectedItemId();

	    this.setListAdapter(notes);

	    int i = (int) beforeIndex;
	    try {
		// Any exception from setSelection is printed and the new list stays shown.
		this.setSelection(i);
	    } catch (Exception e) {
		e.printStackTrace();
	    }
	}
    }
    // defines what a friend is
    public class Friend {

	public Location location = null;
	public String name = null;
	public String address = null;

	public Friend(Location aLocation, String name, String address) {
	    this.location = aLocation;
	    this.name = name;
	    this.address = address;
	}
    }
}
