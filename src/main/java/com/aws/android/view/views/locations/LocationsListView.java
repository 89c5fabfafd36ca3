/*
 * Shows the usernames of the saved locations in a list, followed by a final "add location" row,
 * and rebuilds it when saved-location update or remove events arrive. A click on the add row fires
 * a search event and hides the list. A click on any other row looks the location up by its
 * displayed name and makes it the current location. All adapter changes go through resetAdapter,
 * which posts the rebuild to the handler.
 */
package com.aws.android.view.views.locations;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.aws.android.lib.R;
import com.aws.android.lib.event.Event;
import com.aws.android.lib.event.EventGenerator;
import com.aws.android.lib.event.EventReceiver;
import com.aws.android.lib.event.search.InvokeSearchEvent;
import com.aws.android.lib.event.storage.SavedLocationRemovedEvent;
import com.aws.android.lib.event.storage.SavedLocationUpdatedEvent;
import android.widget.TextView;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.manager.loc.LocationManager;

public class LocationsListView extends ListView implements EventReceiver, AdapterView.OnItemClickListener {

    /**
     * A Handler binds to the looper of the thread that creates it; resetAdapter posts through it
     * so event callbacks don't change the adapter in place.
     */
    private final Handler handler = new Handler();
    private ArrayAdapter<String> locations;
    private LocationsListView view = this;

    /**
     * Creates the list of saved locations.
     */
    public LocationsListView(Context context) {
        super(context);

        init(context);
    }

    /**
     * Init view.
     */
    private void init(Context ctx) {
        setBackgroundColor(Color.argb(235, 41, 48, 136));
        setCacheColorHint(0);

        locations = new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_1);

        this.setAdapter(locations);
        // Fills the list once at construction, before any event has arrived.
        resetAdapter();

        // register for event processing
        EventGenerator gen = EventGenerator.getGenerator();
        // Without a generator the list is still filled, but it is never rebuilt by events and
        // add-row clicks fire no search.
        if (gen != null) {
            gen.addEventReceiver(this);
        }
        this.setOnItemClickListener(this);
    }

    /**
     * Reset adapter.
     */
    public void resetAdapter() {
        // post to the UI thread
        handler.post(new Runnable() {
            public void run() {
                // Clearing first lets removed locations disappear and keeps the add row last; e.g.
                // two saved locations give three rows.
                locations.clear();
                Location[] stuff = LocationManager.getManager().getSavedLocations();
                for (int i = 0; i < stuff.length; i++) {
                    locations.add(stuff[i].getUsername());
                }
                // onItemClick tells this row apart by its text, not by its position.
                locations.add(getContext().getString(R.string.menu_add_location));
                locations.notifyDataSetChanged();
            }
        });
    }

    /**
     * Handles location changed and add location events to reset adapter.
     */
    public void handleEvent(Event event) {
        // Only the two saved-location event types trigger a rebuild; every other event is ignored.
        boolean flag = false;
        flag |= (event instanceof SavedLocationUpdatedEvent);
        flag |= (event instanceof SavedLocationRemovedEvent);
        if (flag) {
            resetAdapter();
        }
    }

    /**
     * Handles item click.
     *
     * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView,
     *      android.view.View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View sourceView, int position, long id) {
        // Rows built from simple_list_item_1 are platform TextViews, which is why this file
        // imports android.widget.TextView; row views of any other type are ignored.
        if (sourceView instanceof TextView) {
            String name = ((TextView) sourceView).getText().toString();
            if (name.toString().equals(getContext().getString(R.string.menu_add_location))) {
                EventGenerator gen = EventGenerator.getGenerator();
                if (gen != null) {
                    gen.notifyReceivers(new InvokeSearchEvent(this));
                }
                // The list hides itself once the search has been requested.
                setVisibility(INVISIBLE);

            } else {
                // The displayed username is the lookup key; if no saved location matches, the
                // current location is left unchanged.
                Location loc = LocationManager.getManager().getLocationByUsername(name.toString());

                if (loc != null) {
                    LocationManager.getManager().saveCurrentLocation(loc.getId());
                }
            }
        }
    }
}
