package com.aws.me.lib.manager.alert;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.alert.nws.NwsAlert;
import com.aws.me.lib.data.alert.nws.NwsAlertParser;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.device.Storage;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.storage.DataStorage;

import java.util.Calendar;
import java.util.Enumeration;
import java.util.TimeZone;
import java.util.Vector;

/**
 * All alerts should be gotten/used through this alert manager.
 */
public class AlertManager {
	
    /**
     * Key of the storage that holds the per-alert flags kept by AlertAdditionalInformation, such
     * as viewed or notified.
     */
    private static final String ADDITIONAL_STORAGE_NAME = "ADDITIONAL_INFO";
    
    /**
     * Key of the storage that holds one serialized alert per entry, keyed by getAlertId.
     */
    private static final String ALERT_STORAGE_NAME = "CURRENT_ALERTS";
    
    /**
     * Written in place of a null text field by convertNwsAlertToString, and turned back into null
     * by StorageNwsAlertParser.
     */
    private static final String EMPTY = "--";
    
    /**
     * Alert fields occupy split indexes 0 to 8 (ALERT_TIMEOUT_UTC is 8), so the serialized
     * location starts at index 9. This must change whenever a field is added to or removed from
     * convertNwsAlertToString.
     */
    private static final int NEXT_INDEX_AFTER_ALERT = 9;
    
    private Storage additionalInformationStorage;
    
    private Storage alertStorage;
    
    /**
     * Each storage has its own lock. Where both are held, as in removeExpiredAlerts and getAlerts
     * with all false, the alert lock is taken first and the additional lock inside it. Keep that
     * order in new code.
     */
    private final Object alertStorageLock = new Object ();
    
    private final Object additionalInformationStorageLock = new Object ();
    
    /**
     * Get instance of the manager.
     * 
     * @return instance of this manager
     */
    public static AlertManager getManager () {
	
	// The holder class is loaded only on first use, so the instance is created lazily without
	// explicit locking.
	return AlertManagerHolder.instance;
    }
    
    /**
     * Used to clear the storage for this object.
     */
    public void reset () {
	
	// Each lock is taken and released in turn, never nested, so this cannot conflict with the
	// alert-then-additional lock order used elsewhere.
	synchronized (this.alertStorageLock) {
	    
	    final Storage storage = this.getAlertStorage ();
	    storage.reset ();
	}
	
	synchronized (this.additionalInformationStorageLock) {
	    
	    this.getAdditionalStorage ().reset ();
	}
    }
    
    /**
     * Used to refresh the storage for this object.
     */
    public void refresh () {
	
	synchronized (this.alertStorageLock) {
	    
	    final Storage storage = this.getAlertStorage ();
	    storage.refresh ();
	}
	
	synchronized (this.additionalInformationStorageLock) {
	    
	    this.getAdditionalStorage ().refresh ();
	}
    }
    
    /**
     * Used to get the alert storage, creating it on first use.
     * 
     * @return the alert storage
     */
    private Storage getAlertStorage () {
	
	// Creation happens under the lock, so concurrent first calls share one Storage. This method
	// never returns null.
	synchronized (this.alertStorageLock) {
	    
	    if (this.alertStorage == null) {
		
		this.alertStorage = new Storage (ALERT_STORAGE_NAME);
		
	    }

	    return this.alertStorage;
	}
    }
    
    /**
     * Used to get the additional storage, creating it on first use.
     * 
     * @return the additional information storage
     */
    private Storage getAdditionalStorage () {
	
	synchronized (this.additionalInformationStorageLock) {
	    
	    if (this.additionalInformationStorage == null) {
		
		this.additionalInformationStorage = new Storage (ADDITIONAL_STORAGE_NAME);
		
	    }

	    return this.additionalInformationStorage;
	}
    }
    
    /**
     * Used to get the unique id for an alert.
     * 
     * @param newAlert a <code>NwsAlert</code> to get the id of
     * @return its unique id as a String
     */
    public String getAlertId (final NwsAlert newAlert) {
	
	// The key has the form "locationId-alertId", for example location 12 and alert "A7" give
	// "12-A7". The same alert id under two locations makes two keys. A null alert gives "". The
	// same key is used in both storages.
	return newAlert == null ? "" : newAlert.getLocation ().getIdAsString () + "-" + newAlert.getId ();
    }
    
    /**
     * Used to remove all of the alerts that have timed out already.
     */
    public void removeExpiredAlerts () {
	
	synchronized (this.alertStorageLock) {
	    
	    final Storage storage = this.getAlertStorage ();
	    
	    if (storage != null) {
		
		// getTime() is milliseconds since the epoch whatever the calendar's zone, so this compares
		// directly with getAlertTimeoutUtc.
		final Calendar calendar = Calendar.getInstance (TimeZone.getTimeZone ("GMT"));
		
		final long time = calendar.getTime ().getTime ();
		
		// The alerts are read into an array before any removal, so removing keys inside the loop
		// does not disturb the iteration.
		final NwsAlert[] alerts = this.getAlerts ();
		
		for (int i = 0; i < alerts.length; i++) {
		    
		    //if after X amount of time delete item
		    if (alerts[i].getAlertTimeoutUtc () < time) {
			
			LogImpl.getLog ().debug ("remove alert - " + alerts[i].getId () + " - " + alerts[i].getAlertTimeoutUtc () + " < " + time);
			
			storage.remove (this.getAlertId (alerts[i]));
			
			//if location doesn't exist in db anymore remove
		    } else {
			
			final Location loc = alerts[i].getLocation ();
			
			if (loc != null) {
			    
			    // An alert whose location is no longer known to LocationManager is removed, unless
			    // the exception below applies.
			    final Location fromStorage = LocationManager.getManager ().getLocation (loc.getId ());
			    
			    if (fromStorage == null) {
				
				LogImpl.getLog ().debug ("remove alert because doesn't exist - " + alerts[i].getId ());
				
				boolean isMyLocation = false;
				
				//alerts of my location are kept when isMyLocationEnabled reports 0
				if (LocationManager.getManager ().isMyLocationEnabled () == 0) {
				    
				    if (LocationManager.getManager ().isMyLocation (loc) == true) {
					
					isMyLocation = true;
					
				    }
				}

				if (isMyLocation == false) {
				    
				    storage.remove (this.getAlertId (alerts[i]));
				}
			    }
			}
		    }
		}
		
		//remove additional information if there isn't an alert associated with it anymore
		final NwsAlert[] remainingAlerts = this.getAlerts ();
		
		final Storage additional = this.getAdditionalStorage ();
		
		if (additional != null) {
		    
		    // Keys are collected first and removed only after the enumeration ends, so the storage
		    // is not changed while its keys are enumerated.
		    final Vector idsToRemove = new Vector ();
		    
		    for (Enumeration keys = additional.keys (); keys.hasMoreElements ();) {
			
			final String tempId = (String) keys.nextElement ();
			
			boolean contained = false;
			
			for (int i = 0; i < remainingAlerts.length; i++) {
			    
			    if (tempId.equals (this.getAlertId (remainingAlerts[i]))) {
				
				contained = true;
			    }
			}
			
			if (!contained) {
			    
			    idsToRemove.addElement (tempId);
			}
		    }
		    
		    for (int i = 0; i < idsToRemove.size (); i++) {
			
			additional.remove ((String) idsToRemove.elementAt (i));
		    }
		}
	    }
	    
	}
    }
    
    /**
     * Use to remove an alert.
     * 
     * @param alert a <code>NwsAlert</code> to remove
     */
    public void removeAlert (final NwsAlert alert) {
	
	// The alert entry and its flag entry share one key, so both are removed together. This runs
	// without taking either lock.
	if (alert != null) {
	    
	    final String id = this.getAlertId (alert);
	    
	    final Storage alertStorage = this.getAlertStorage ();
	    
	    if (alertStorage != null) {
		
		final boolean result = alertStorage.remove (id);
		
		if (!result) {
		    
		    LogImpl.getLog ().error ("Failed to remove alert - " + id);
		}
	    }
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    if (additional != null) {
		
		additional.remove (id);
	    }
	}
    }
    
    /**
     * Remove all of the alerts for a location.
     * 
     * @param loc a <code>Location</code> to remove alerts for
     */
    public void removeAlertsForLocation (final Location loc) {
	
	if (loc != null) {
	    
	    // all is true so viewed alerts are removed as well.
	    final NwsAlert[] alerts = this.getAlerts (loc, true);
	    
	    if (alerts != null) {
		
		for (int i = 0; i < alerts.length; i++) {
		    
		    this.removeAlert (alerts[i]);
		}
	    }
	}
    }
    
    /**
     * Used to update the alert.
     * 
     * @param newAlert a <code>NwsAlert</code> to update
     */
    public void updateAlert (final NwsAlert newAlert) {
	
	if (newAlert != null) {
	    
	    final String id = this.getAlertId (newAlert);
	    
	    final Storage alertStorage = this.getAlertStorage ();
	    
	    if (alertStorage != null) {
		
		// This overwrites the entry under the same key and leaves the flag entry as it is. It does
		// not report or replace alerts of the same type.
		alertStorage.putKeyValue (id, AlertManager.convertNwsAlertToString (newAlert));
	    }
	}
    }
    
    /**
     * Used to add a new alert. Returns the alerts the user should be
     * alerted about.
     * 
     * @param alert a <code>NwsAlert</code> to add
     * @return alerts to report to the user
     */
    public NwsAlert[] addAlert (final NwsAlert alert) {
	
	// A null alert gives a one-element array holding null, which reaches toAdd.getId() in
	// addAlerts.
	return this.addAlerts (new NwsAlert[]{alert});
    }
    
    /**
     * Used to add alerts to the storage. Assumes that all of the alerts passed in have the same parent (e.g. one location). Removes duplicates.
     * 
     * @param alerts a <code>NwsAlert[]</code> to add
     * @return alerts to report to the user
     */
    public NwsAlert[] addAlerts (final NwsAlert[] alerts) {
	
	synchronized (this.alertStorageLock) {
	    
	    NwsAlert[] alertsToReportToUser = null;
	    
	    //PRE-CONDITION
	    if ((alerts == null) || (alerts.length == 0)) {
		
		alertsToReportToUser = new NwsAlert[0];
		
	    } else {
		
		//remove duplicates passed in
		int i;
		
		final Vector cleanDuplicate = new Vector ();
		
		// First pass: alerts with the same non-null id and the same location id count as one, and
		// the first one wins. Alerts with a null id are always kept.
		for (i = 0; i < alerts.length; i++) {
		    
		    final NwsAlert toAdd = alerts[i];
		    
		    boolean add = true;
		    
		    for (int j = 0; j < cleanDuplicate.size (); ++j) {
			
			final NwsAlert compare = (NwsAlert) cleanDuplicate.elementAt (j);
			
			if ((toAdd.getId () != null) && (toAdd.getId ().equals (compare.getId ())) && (toAdd.getLocation ().getId () == compare.getLocation ().getId ())) {
			    
			    add = false;
			}
		    }
		    
		    if (add) {
			
			cleanDuplicate.addElement (toAdd);
		    }
		}

		final NwsAlert[] distinctAlerts = new NwsAlert[cleanDuplicate.size ()];
		
		for (i = 0; i < distinctAlerts.length; ++i) {
		    
		    distinctAlerts[i] = (NwsAlert) cleanDuplicate.elementAt (i);
		}
		
		final Vector cleanDuplicateTypes = new Vector ();
		
		// Second pass: only the first alert of each type is kept. For example, input types [W, W,
		// A] become [W, A].
		for (i = 0; i < distinctAlerts.length; ++i) {
		    
		    boolean add = true;
		    
		    final NwsAlert toAdd = distinctAlerts[i];
		    
		    for (int j = 0; j < cleanDuplicateTypes.size (); ++j) {
			
			final NwsAlert compare = (NwsAlert) cleanDuplicateTypes.elementAt (j);
			
			if (toAdd.getAlertType () == compare.getAlertType ()) {
			
			    add = false;
			}
		    }
		    
		    if (add) {
			
			cleanDuplicateTypes.addElement (toAdd);
		    }
		}
		
		final NwsAlert[] distinctTypeAlerts = new NwsAlert[cleanDuplicateTypes.size ()];
		
		for (i = 0; i < distinctTypeAlerts.length; ++i) {
		    
		    distinctTypeAlerts[i] = (NwsAlert) cleanDuplicateTypes.elementAt (i);
		}
		
		for (i = 0; i < distinctTypeAlerts.length; ++i) {
		    
		    LogImpl.getLog ().debug ("Alert to add - " + distinctTypeAlerts[i].getId () + ", " + distinctTypeAlerts[i].getAlertType ());
		}
		
		int alertCount = 0;
		
		//CHECKS
		if ((distinctTypeAlerts == null) || (distinctTypeAlerts.length == 0)) {
		    
		    alertsToReportToUser = new NwsAlert[0];
		    
		} else {
		    
		    final Storage storage = this.getAlertStorage ();
		    
		    //MAIN PROCESSING
		    if (storage != null) {
			
			int index = 0;
			
			final Vector alertsToReportToUserVector = new Vector ();
			
			// Stored alerts are read once, before any write in the loop below, so alerts added in
			// this call do not match each other here.
			final NwsAlert[] currentAlerts = this.getAlerts (distinctTypeAlerts[0].getLocation (), true);
			
			for (index = 0; index < distinctTypeAlerts.length; index++) {
			    
			    final NwsAlert temp = distinctTypeAlerts[index];
			    
			    boolean alertUser = true;
			    
			    boolean remove = false;
			    
			    NwsAlert alertToRemove = null;
			    
			    if (currentAlerts != null) {
				
				for (int j = 0; j < currentAlerts.length; j++) {
				    
				    final NwsAlert toCheck = currentAlerts[j];
				    
				    // An id already stored means the user has already seen this alert, so it is
				    // not reported again. It is still rewritten below, which refreshes its stored
				    // fields.
				    if ((temp.getId () != null) && (temp.getId ().equals (toCheck.getId ()))) {
					
					alertUser = false;
					
				    } else {
					
					// A stored alert of the same type but a different id is replaced by the new
					// one, and the new one is not reported. If several stored alerts match, only
					// the last one is removed.
					if (temp.getAlertType () == toCheck.getAlertType ()) {
					
					    alertUser = false;
					    
					    remove = true;
					    
					    alertToRemove = toCheck;
					}
				    }
				}
			    }
			    
			    if (alertUser) {
				
				alertCount++;
				
				alertsToReportToUserVector.addElement (temp);
			    }
			    
			    if (remove) {
				
				if (alertToRemove != null) {
				    
				    LogImpl.getLog ().debug ("Remove alert with same type: " + this.getAlertId (alertToRemove));
				    
				    // Only the alert entry is removed here. Its flag entry stays until
				    // removeExpiredAlerts drops unmatched flags.
				    storage.remove (this.getAlertId (alertToRemove));
				}
			    }
			    
			    final String alertString = AlertManager.convertNwsAlertToString (temp);
			    
			    LogImpl.getLog ().debug ("Store Alert: " + this.getAlertId (temp) + ", " + alertString);
			    
			    // Every distinct-type alert is stored, whether it is reported or not.
			    storage.putKeyValue (this.getAlertId (temp), alertString);
			}
			
			alertsToReportToUser = new NwsAlert[alertsToReportToUserVector.size ()];
			
			for (index = 0; index < alertsToReportToUser.length; index++) {
			    
			    alertsToReportToUser[index] = (NwsAlert) alertsToReportToUserVector.elementAt (index);
			}
			
		    } else {
			
			alertsToReportToUser = new NwsAlert[0];
		    }
		}
	    }
	    
	    return alertsToReportToUser;
	}
    }
    
    /**
     * Used to let storage know that all of the alerts for a location have been read by the user.
     * 
     * @param loc a <code>Location</code> alerts belong to
     */
    public void markAlertsAsViewedByUser (final Location loc) {
	
	if (loc != null) {
	    
	    // all is true so alerts that are already viewed are marked again, which has no effect on
	    // them.
	    final NwsAlert[] alerts = this.getAlerts (loc, true);
	    
	    if (alerts != null) {
		
		for (int i = 0; i < alerts.length; i++) {
		    
		    this.markAlertAsViewedByUser (alerts[i]);
		}
	    }
	}
    }
    
    /**
     * Used to let storage know that the alert has been read by the user.
     * 
     * @param alert a <code>NwsAlert</code> that has been viewed by the user
     */
    public void markAlertAsViewedByUser (final NwsAlert alert) {
	
	if (alert != null) {
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    // The existing flags are read first so that setting one flag keeps the other four. A
	    // missing entry parses as all false.
	    final String additionalString = additional.getString (this.getAlertId (alert));
	    
	    // This read-modify-write is done without taking the additional storage lock.
	    final AlertAdditionalInformation aai = new AlertAdditionalInformation (additionalString);
	    
	    aai.markAlertAsViewedByUSer (true);
	    
	    additional.putKeyValue (this.getAlertId (alert), aai.convertToString ());
	}
    }
    
    /**
     * Used to check if an alert has been viewed by the user.
     * 
     * @param alert a <code>NwsAlert</code> to check if user has viewed
     * @return true if user has viewed alert else false
     */
    public boolean hasAlertBeenViewedByUser (final NwsAlert alert) {
	
	boolean result = false;
	
	if (alert == null) {
	    
	    result = false;
	    
	} else {
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    // An alert with no flag entry reads as not viewed.
	    final String additionalString = additional.getString (this.getAlertId (alert));
	    
	    final AlertAdditionalInformation aai = new AlertAdditionalInformation (additionalString);
	    
	    result = aai.hasAlertBeenViewedByUser ();
	}
	
	return result;
    }
    
    /**
     * Used to let storage know that this alert has been added to the messaging inbox for the user.
     * 
     * @param alert a <code>NwsAlert</code> that has been added to the messaging inbox for the user
     */
    public void markAlertAsAddedToMessageInbox (final NwsAlert alert) {
	
	if (alert != null) {
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    final String additionalString = additional.getString (this.getAlertId (alert));
	    
	    final AlertAdditionalInformation aai = new AlertAdditionalInformation (additionalString);
	    
	    aai.markAlertAsAddedToMessageInbox (true);
	    
	    additional.putKeyValue (this.getAlertId (alert), aai.convertToString ());
	}
    }
    
    /**
     * Used to check if an alert has been added to the messaging inbox for the user.
     * 
     * @param alert a <code>NwsAlert</code> to check if it is added to the messaging inbox for the user
     * @return true if alert has been added else false
     */
    public boolean hasAlertBeenAddedToMessageInbox (final NwsAlert alert) {
	
	boolean result = false;
	
	if (alert == null) {
	    
	    result = false;
	    
	} else {
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    final String additionalString = additional.getString (this.getAlertId (alert));
	    
	    final AlertAdditionalInformation aai = new AlertAdditionalInformation (additionalString);
	    
	    result = aai.hasAlertBeenAddedToMessageInbox ();
	}
	
	return result;
    }
    
    /**
     * Used to let storage know that this alert has been added to the calendar for the user.
     * 
     * @param alert a <code>NwsAlert</code> that has been added to the calendar for the user
     */
    public void markAlertAsAddedToCalendar (final NwsAlert alert) {
	
	if (alert != null) {
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    final String additionalString = additional.getString (this.getAlertId (alert));
	    
	    final AlertAdditionalInformation aai = new AlertAdditionalInformation (additionalString);
	    
	    aai.markAlertAsAddedToCalendar (true);
	    
	    additional.putKeyValue (this.getAlertId (alert), aai.convertToString ());
	}
    }
    
    /**
     * Used to check if an alert has been added to the calendar for the user.
     * 
     * @param alert a <code>NwsAlert</code> to check if it is added to the calendar for the user
     * @return true if alert has been added else false
     */
    public boolean hasAlertBeenAddedToCalendar (final NwsAlert alert) {
	
	boolean result = false;
	
	if (alert == null) {
	    
	    result = false;
	    
	} else {
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    final String additionalString = additional.getString (this.getAlertId (alert));
	    
	    final AlertAdditionalInformation aai = new AlertAdditionalInformation (additionalString);
	    
	    result = aai.hasAlertBeenAddedToCalendar ();
	}
	
	return result;
    }
    
    /**
     * Used to let storage know that the alert has been notified.
     * 
     * @param alert a <code>NwsAlert</code> that has been notified
     */
    public void markAlertAsNotified (final NwsAlert alert) {
	
	if (alert != null) {
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    final String additionalString = additional.getString (this.getAlertId (alert));
	    
	    final AlertAdditionalInformation aai = new AlertAdditionalInformation (additionalString);
	    
	    aai.markAlertAsNotified (true);
	    
	    additional.putKeyValue (this.getAlertId (alert), aai.convertToString ());
	}
    }
    
    /**
     * Used to check if an alert has been notified.
     * 
     * @param alert a <code>NwsAlert</code> to check if notified
     * @return true if alert has been notified else false
     */
    public boolean hasAlertBeenNotified (final NwsAlert alert) {
	
	boolean result = false;
	
	if (alert == null) {
	    
	    result = false;
	    
	} else {
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    final String additionalString = additional.getString (this.getAlertId (alert));
	    
	    final AlertAdditionalInformation aai = new AlertAdditionalInformation (additionalString);
	    
	    result = aai.hasAlertBeenNotified ();
	}
	
	return result;
    }
    
    /**
     * Used to let storage know that the alert has been acked with mde.
     * 
     * @param alert a <code>NwsAlert</code> that has been acked with mde
     */
    public void markAlertAsAckWithMde (final NwsAlert alert) {
	
	if (alert != null) {
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    final String additionalString = additional.getString (this.getAlertId (alert));
	    
	    final AlertAdditionalInformation aai = new AlertAdditionalInformation (additionalString);
	    
	    aai.markAlertAsAckWithMde (true);
	    
	    additional.putKeyValue (this.getAlertId (alert), aai.convertToString ());
	}
    }
    
    /**
     * Used to check if an alert has been acked with mde.
     * Checks local storage of alert manager not mde.
     * 
     * @param alert a <code>NwsAlert</code> to check if acked
     * @return true if alert has been acked with mde else false
     */
    public boolean hasAlertBeenAckedWithMde (final NwsAlert alert) {
	
	boolean result = false;
	
	if (alert == null) {
	    
	    result = false;
	    
	} else {
	    
	    final Storage additional = this.getAdditionalStorage ();
	    
	    final String additionalString = additional.getString (this.getAlertId (alert));
	    
	    final AlertAdditionalInformation aai = new AlertAdditionalInformation (additionalString);
	    
	    result = aai.hasAlertBeenAckedWithMde ();
	}
	
	return result;
    }
    
    /**
     * Used to convert <code>NwsAlert</code> to a String that is able to be put in a <code>Storage</code> for later use.
     * 
     * @param alert a <code>NwsAlert</code> to convert to a String
     * @return the converted into a String
     */
    private static String convertNwsAlertToString (final NwsAlert alert) {
	
	// The field order here must match the index constants of StorageNwsAlertParser. For example,
	// id "A7", no timeout, type W and all text null give
	// "A7|--|W|--|--|--|state|received|timeoutUtc|" followed by the location. A '|' inside a text
	// field would shift every later index.
	String alertString = "";
	
	alertString += alert.getId () + "|";

	alertString += (alert.getAlertTimeout () == null ? EMPTY : alert.getAlertTimeout ()) + "|";

	alertString += alert.getAlertType () + "|";

	alertString += (alert.getMessage () == null ? EMPTY : alert.getMessage ()) + "|";

	alertString += (alert.getTitle () == null ? EMPTY : alert.getTitle ()) + "|";

	alertString += (alert.getAlertPosted () == null ? EMPTY : alert.getAlertPosted ()) + "|";

	alertString += (alert.getState () + "|");

	alertString += (alert.getReceivedTime () + "|");

	alertString += (alert.getAlertTimeoutUtc () + "|");

	// The location goes last because it is read from NEXT_INDEX_AFTER_ALERT onward.
	alertString += DataStorage.serialize (alert.getLocation ());
	
	return alertString;
    }
    
    /**
     * Returns null when no entry exists under the id. The id must be in getAlertId form.
     */
    public NwsAlert getAlertById (final String id) {
	
	final Storage alertStorage = this.getAlertStorage ();
	
	if (alertStorage != null) {
	    
	    final String stringData = alertStorage.getString (id);

	    if (stringData != null) {

		final String[] splitData = DataStorage.split (stringData, '|');
		
		final Location loc = new Location (new DataStorage.StorageLocationParser (splitData, AlertManager.NEXT_INDEX_AFTER_ALERT));
		
		return new NwsAlert (new StorageNwsAlertParser (splitData), loc);
	    }
	}
	
	return null;
    }
    
    /**
     * Used to get the alerts that have been stored. All stored alerts are returned regardless of their viewed by user state.
     * 
     * @return an array of alerts that have been stored
     */
    public NwsAlert[] getAlerts () {
	
	return this.getAlerts (true);
    }
    
    /**
     * Used to get the alerts that have been stored for all locations.
     * 
     * @param all if all alerts should be gotten or only those not yet viewed by the user
     * @return an <code>NwsAlert[]</code> that has the alerts
     */
    public NwsAlert[] getAlerts (final boolean all) {
	
	// null is returned only when the storage is null, and getAlertStorage never returns null, so
	// callers get an array, possibly empty.
	NwsAlert[] alerts = null;
	
	final Vector tempAlertHolder = new Vector ();

	synchronized (this.alertStorageLock) {
	    
	    final Storage storage = this.getAlertStorage ();
	    
	    if (storage != null) {

		for (Enumeration keys = storage.keys (); keys.hasMoreElements ();) {

		    final String key = (String) keys.nextElement ();

		    LogImpl.getLog ().debug ("Loading Alert - " + key);
		    
		    final String rawData = storage.getString (key);

		    if (rawData != null) {

			final String[] splitData = DataStorage.split (rawData, '|');
			
			final Location loc = new Location (new DataStorage.StorageLocationParser (splitData, AlertManager.NEXT_INDEX_AFTER_ALERT));
			
			final NwsAlert alert = new NwsAlert (new StorageNwsAlertParser (splitData), loc);
			
			if (!all) {

			    // This takes the additional storage lock while the alert lock is held.
			    if (!this.hasAlertBeenViewedByUser (alert)) {

				tempAlertHolder.addElement (alert);

			    }

			} else {

			    tempAlertHolder.addElement (alert);

			}
		    }
		}

		alerts = new NwsAlert[tempAlertHolder.size ()];

		for (int i = 0; i < alerts.length; ++i) {

		    alerts[i] = (NwsAlert) tempAlertHolder.elementAt (i);
		}
	    }

	    return alerts;
	}
    }
    
    /**
     * Used to get all of the alerts for a specific Location.
     * 
     * @param locOfAlerts a <code>Location</code> to get all of its alerts
     * @param all if all alerts should be gotten or only those not yet viewed by the user
     * @return the alerts of that location, or null if no location is given
     */
    public NwsAlert[] getAlerts (final Location locOfAlerts, final boolean all) {
	
	NwsAlert[] alerts = null;
	
	// Unlike the other getAlerts, this returns null when no location is given.
	if (locOfAlerts == null) {
	    
	    alerts = null;
	    
	} else {
	    
	    final Vector tempAlertHolder = new Vector ();

	    synchronized (this.alertStorageLock) {
		
		final Storage storage = this.getAlertStorage ();
		
		if (storage == null) {
		    
		    alerts = null;
		    
		} else {
		    
		    for (Enumeration keys = storage.keys (); keys.hasMoreElements ();) {

			final String key = (String) keys.nextElement ();
			
			final String rawData = storage.getString (key);

			if (rawData != null) {

			    final String[] splitData = DataStorage.split (rawData, '|');

			    final Location loc = new Location (new DataStorage.StorageLocationParser (splitData, AlertManager.NEXT_INDEX_AFTER_ALERT));

			    // Only entries whose stored location id matches are parsed into alerts. The others
			    // are skipped without building an NwsAlert.
			    if ((loc != null) && (loc.getId () == locOfAlerts.getId ())) {

				final NwsAlert alert = new NwsAlert (new StorageNwsAlertParser (splitData), loc);

				if (!all) {

				    if (!this.hasAlertBeenViewedByUser (alert)) {

					tempAlertHolder.addElement (alert);

				    }

				} else {

				    tempAlertHolder.addElement (alert);

				}
			    }
			}
		    }

		    alerts = new NwsAlert[tempAlertHolder.size ()];

		    for (int i = 0; i < alerts.length; ++i) {

			alerts[i] = (NwsAlert) tempAlertHolder.elementAt (i);
		    }
		}

		return alerts;
	    }
	}
	
	return alerts;
    }

    /**
     * Reads the fields of an alert from its stored form, with defaults
     * for missing values.
     */
    private class StorageNwsAlertParser implements NwsAlertParser {
	
	private static final int ALERT_ID = 0;
	
	private static final int ALERT_TIMEOUT = 1;
	
	private static final int ALERT_TYPE = 2;
	
	private static final int ALERT_MSG = 3;
	
	private static final int ALERT_TITLE = 4;
	
	private static final int ALERT_POSTED = 5;
	
	private static final int ALERT_STATE = 6;
	
	private static final int ALERT_RECEIVED_TIME = 7;
	
	private static final int ALERT_TIMEOUT_UTC = 8;
	
	private String[] rawData;
	
	/**
	 * @see {@link StorageNwsAlertParser}
	 */
	private StorageNwsAlertParser (final String[] data) {
	    
	    this.rawData = data;
	}
	
	/**
	 * @see {@link NwsAlertParser#getAlertId}
	 */
	@Override
	public String getAlertId () {
	    
	    return this.rawData[StorageNwsAlertParser.ALERT_ID];
	}
	
	/**
	 * @see {@link NwsAlertParser#getAlertMessage}
	 */
	@Override
	public String getAlertMessage () {
	    
	    try {
		
		final String message = this.rawData[StorageNwsAlertParser.ALERT_MSG];
		
		// "--" marks a field that was null when the alert was stored.
		if (!EMPTY.equals (message)) {
		    
		    return message;
		}
	    }
	    catch (final Exception e) {
		
		return null;
	    }
	    
	    return null;
	}
	
	/**
	 * @see {@link NwsAlertParser#getAlertTimeout}
	 */
	@Override
	public String getAlertTimeout () {
	    
	    try {
		
		final String timeout = this.rawData[StorageNwsAlertParser.ALERT_TIMEOUT];
		
		if (!EMPTY.equals (timeout)) {
		    
		    return timeout;
		}
	    }
	    catch (final Exception e) {
		
		return null;
	    }
	    
	    return null;
	}
	
	/**
	 * @see {@link NwsAlertParser#getAlertTitle}
	 */
	@Override
	public String getAlertTitle () {
	    
	    try {
		
		final String title = this.rawData[StorageNwsAlertParser.ALERT_TITLE];
		
		if (!EMPTY.equals (title)) {
		    
		    return title;
		}
	    }
	    catch (final Exception e) {
		
		return null;
	    }
	    
	    return null;
	}
	
	/**
	 * @see {@link NwsAlertParser#getAlertType}
	 */
	@Override
	public String getAlertType () {
	    
	    return this.rawData[StorageNwsAlertParser.ALERT_TYPE];
	}
	
	/**
	 * @see {@link NwsAlertParser#getAlertPosted}
	 */
	@Override
	public String getAlertPosted () {
	    
	    try {
		
		final String posted = this.rawData[StorageNwsAlertParser.ALERT_POSTED];
		
		if (!EMPTY.equals (posted)) {
		    
		    return posted;
		}
	    }
	    catch (final Exception e) {
		
		return null;
	    }
	    
	    return null;
	}
	
	/**
	 * @see {@link NwsAlertParser#getState}
	 */
	@Override
	public int getState () {
	    
	    // A missing or non-numeric state reads as 0.
	    int state = 0;
	    
	    try {
		
		state = Integer.parseInt (this.rawData[StorageNwsAlertParser.ALERT_STATE]);
	    }
	    catch (final Exception e) {
	    }
	    
	    return state;
	}
	
	/**
	 * @see {@link NwsAlertParser#getReceivedTime}
	 */
	@Override
	public long getReceivedTime () {
	    
	    long value = 0;
	    
	    try {
		
		value = Long.parseLong (this.rawData[StorageNwsAlertParser.ALERT_RECEIVED_TIME]);
	    }
	    catch (final Exception e) {
	    }
	    
	    return value;
	}
	
	/**
	 * @see {@link NwsAlertParser#getAlertTimeoutUtc}
	 */
	@Override
	public long getAlertTimeoutUtc () {
	    
	    // A missing value reads as 0, which removeExpiredAlerts treats as already expired.
	    long value = 0;
	    
	    try {
		
		value = Long.parseLong (this.rawData[StorageNwsAlertParser.ALERT_TIMEOUT_UTC]);
	    }
	    catch (final Exception e) {
	    }
	    
	    return value;
	}
    }
    
    /**
     * Used to store information that does not go in the alert class.
     */
    private class AlertAdditionalInformation {
	
	private static final String YES = "1";
	
	private static final String NO = "0";
	
	private static final int INDEX_ALERT_VIEWED = 0;
	
	private static final int INDEX_ALERT_ADDED_TO_CALENDAR = 1;
	
	private static final int INDEX_ALERT_ADDED_TO_MESSAGE_INBOX = 2;
	
	private static final int INDEX_ALERT_NOTIFIY = 3;
	
	private static final int INDEX_ALERT_ACK_TO_MDE = 4;
	
	private static final char DEL = '|';
	
	private boolean viewed;
	
	private boolean addedToCalendar;
	
	private boolean addedToMessageInbox;
	
	private boolean notified;
	
	private boolean acked;
	
	/**
	 * @see {@link AlertAdditionalInformation}
	 */
	public AlertAdditionalInformation (final String storageString) {
	    
	    try {
		
		// A null or short string throws inside the try, and every flag not read by then stays
		// false. A new entry therefore starts with all flags clear.
		final String[] result = Storage.split (storageString, AlertAdditionalInformation.DEL);

		// Only "1" counts as set. Any other value reads as false.
		this.viewed = AlertAdditionalInformation.YES.equals (result[AlertAdditionalInformation.INDEX_ALERT_VIEWED]);

		this.addedToCalendar = AlertAdditionalInformation.YES.equals (result[AlertAdditionalInformation.INDEX_ALERT_ADDED_TO_CALENDAR]);

		this.addedToMessageInbox = AlertAdditionalInformation.YES.equals (result[AlertAdditionalInformation.INDEX_ALERT_ADDED_TO_MESSAGE_INBOX]);

		this.notified = AlertAdditionalInformation.YES.equals (result[AlertAdditionalInformation.INDEX_ALERT_NOTIFIY]);

		this.acked = AlertAdditionalInformation.YES.equals (result[AlertAdditionalInformation.INDEX_ALERT_ACK_TO_MDE]);
	    }
	    catch (final Exception e) {
	    }
	}
	
	/**
	 * Set if the alert has been viewed by the user or not.
	 * 
	 * @param newValue true if user has viewed alert else false
	 */
	public void markAlertAsViewedByUSer (final boolean newValue) {
	    
	    this.viewed = newValue;
	}
	
	/**
	 * Used to check if an alert has been viewed by the user.
	 * 
	 * @return true if user has viewed alert else false
	 */
	public boolean hasAlertBeenViewedByUser () {
	    
	    return this.viewed;
	}
	
	/**
	 * Set if the alert has been added to messaging center for the user or not.
	 * 
	 * @param newValue true if alert has been added to the message inbox else false
	 */
	public void markAlertAsAddedToMessageInbox (final boolean newValue) {
	    
	    this.addedToMessageInbox = newValue;
	}
	
	/**
	 * Used to check if an alert has been added to messaging.
	 * 
	 * @return true if alert has been added to the message inbox else false
	 */
	public boolean hasAlertBeenAddedToMessageInbox () {
	    
	    return this.addedToMessageInbox;
	}
	
	/**
	 * Set if the alert has been added to calendar for the user or not.
	 * 
	 * @param newValue true if alert has been added to the calendar else false
	 */
	public void markAlertAsAddedToCalendar (final boolean newValue) {
	    
	    this.addedToCalendar = newValue;
	}
	
	/**
	 * Used to check if an alert has been added to calendar.
	 * 
	 * @return true if alert has been added to the calendar else false
	 */
	public boolean hasAlertBeenAddedToCalendar () {
	    
	    return this.addedToCalendar;
	}
	
	/**
	 * Set if the alert has been notified or not.
	 * 
	 * @param newValue true if alert has been notified else false
	 */
	public void markAlertAsNotified (final boolean newValue) {
	    
	    this.notified = newValue;
	}
	
	/**
	 * Check if alert has been notified or not.
	 * 
	 * @return true if alert has been notified else false
	 */
	public boolean hasAlertBeenNotified () {
	    
	    return this.notified;
	}
	
	/**
	 * Set if the alert has been acked with mde or not.
	 * 
	 * @param newValue true if alert has been acked with mde else false
	 */
	public void markAlertAsAckWithMde (final boolean newValue) {
	    
	    this.acked = newValue;
	}
	
	/**
	 * Check if alert has been acked with mde or not.
	 * 
	 * @return true if alert has been acked with mde else false
	 */
	public boolean hasAlertBeenAckedWithMde () {
	    
	    return this.acked;
	}
	
	/**
	 * @return String containing current states
	 */
	public String convertToString () {
	    
	    // The index order here must match the INDEX_ constants used by the constructor.
	    String result = "";
	    
	    result += ((this.viewed ? AlertAdditionalInformation.YES : AlertAdditionalInformation.NO) + AlertAdditionalInformation.DEL);
	    
	    result += ((this.addedToCalendar ? AlertAdditionalInformation.YES : AlertAdditionalInformation.NO) + AlertAdditionalInformation.DEL);
	    
	    result += ((this.addedToMessageInbox ? AlertAdditionalInformation.YES : AlertAdditionalInformation.NO) + AlertAdditionalInformation.DEL);
	    
	    result += ((this.notified ? AlertAdditionalInformation.YES : AlertAdditionalInformation.NO) + AlertAdditionalInformation.DEL);
	    
	    result += ((this.acked ? AlertAdditionalInformation.YES : AlertAdditionalInformation.NO) + AlertAdditionalInformation.DEL);
	    
	    return result;
	}
    }
    
    private static class AlertManagerHolder {
	
	private static final AlertManager instance = new AlertManager ();
    }
}
