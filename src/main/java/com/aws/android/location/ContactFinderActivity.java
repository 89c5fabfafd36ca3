/*
 * Builds a pick list of contacts by address. A background thread loads contacts, geocodes each of
 * their addresses and fills contactEntries; then the UI thread turns those entries into list rows,
 * or into a dialog when none exist. Tapping a row opens EditLocationActivity in add mode with that
 * entry's coordinates and name, and this screen finishes.
 */
package com.aws.android.location;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aws.android.elite.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.OkListener;
import unnamed.ContactEntry;
import unnamed.ContactLocation;
import unnamed.ContactLoader;

/**
 * 
 * 
 * 
 * Loads a list of saved contacts with addresses, geocodes them and presents
 * them in a list view
 * 
 * 
 */
public class ContactFinderActivity
    extends ListActivity {

    /**
     * Holds one ContactLocation per address that geocoded, in the same order as the list rows, so
     * a row position indexes it directly. geocodeContacts fills it on the background thread before
     * showContactList reads it.
     */
    protected ArrayList contactEntries = new ArrayList();
    protected ArrayList selectedEntries = new ArrayList();

    /**
     * This runs on the thread that onCreate starts and makes one geocoder lookup for each address,
     * so a long contact list does not delay the first frame.
     */
    private void geocodeContacts() {

        // get contacts
        final ArrayList contacts = ContactLoader.loadContacts(this);

        final Geocoder geocoder = new Geocoder(this);

        for (int i = 0; i < contacts.size(); i++) {
            final ContactEntry entry = (ContactEntry) contacts.get(i);
            final ArrayList addresses = entry.getAddresses();
            // Contacts with no addresses add no entries.
            if (addresses != null && addresses.size() > 0) {
                // The try wraps the whole inner loop, so an IOException drops the rest of this
                // contact's addresses while the outer loop goes on to the next contact.
                try {
                    for (int j = 0; j < addresses.size(); j++) {
                        // Asks for at most one match and uses its coordinates. An address with no
                        // match is skipped, so one contact can yield zero, one or several entries.
                        List<Address> addressList = geocoder.getFromLocationName((String) addresses.get(j), 1);

                        if (addressList != null && addressList.size() > 0) {
                            final Location location = new Location(
                                "android.provider.Contacts.ContactMethods.CONTENT_URI");
                            location.setLatitude(addressList.get(0).getLatitude());
                            location.setLongitude(addressList.get(0).getLongitude());
                            String name = entry.getName();
                            this.contactEntries.add(new ContactLocation(this, location, name, (String) addresses
                                .get(j)));
                        }
                    }
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void showContactList() {
        final ArrayList list = new ArrayList();

        for (ContactLocation location : (ArrayList<ContactLocation>) contactEntries) {
            list.add(location.name + " (" + location.address + ")");
        }

        // When no address geocoded, the user gets a dialog whose OK button goes to OkListener, and
        // no adapter is set.
        if (list.size() == 0) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getString(R.string.contacts));
            dialog.setMessage(getString(R.string.location_no_contacts));
            dialog.setPositiveButton("Ok", new OkListener(this));
            dialog.create().show();
        }
        else {
            final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, list);

            int selectedItem = 0;

            // On the first call there is no adapter yet, so the selection stays 0. Otherwise the
            // currently selected id is kept across the adapter swap.
            if (getListAdapter() != null) {
                selectedItem = (int) getSelectedItemId();
            }

            setListAdapter(adapter);

            // restore your selection.
            try {
                setSelection(selectedItem);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedValues) {
        super.onCreate(savedValues);

        getListView().setCacheColorHint(android.graphics.Color.TRANSPARENT);

        // The lookups go over the network, so they run on their own thread and the list is shown on
        // the UI thread when they are done, unless the screen has gone meanwhile.
        new Thread(new Runnable() {
            public void run() {
                geocodeContacts();
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (!isFinishing() && !isDestroyed()) {
                            showContactList();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onListItemClick(ListView parent, View v, int position, long id) {
        if (contactEntries != null) {
            final ContactLocation contactLocation = (ContactLocation) contactEntries.get(position);
            // A tap on an entry without a location does nothing.
            if (contactLocation != null && contactLocation.location != null) {
                final Intent i = new Intent(this, EditLocationActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The ADD_LOCATION action sends EditLocationActivity down its add path, which
                // reads the latitude and longitude extras and requests stations for them.
                i.setAction("com.aws.action.elite.ADD_LOCATION");
                i.putExtra(getString(R.string.location_lat_key), contactLocation.location.getLatitude());
                i.putExtra(getString(R.string.location_lon_key), contactLocation.location.getLongitude());
                i.putExtra(getString(R.string.location_contact_name_key), contactLocation.name);
                startActivity(i);
                // Finishing here drops the contact list from the back stack once a choice is made.
                finish();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedValues) {
        super.onSaveInstanceState(savedValues);
    }

}
