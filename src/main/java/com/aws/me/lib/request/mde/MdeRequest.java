package com.aws.me.lib.request.mde;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.alert.nws.NwsAlert;
import com.aws.me.lib.data.mde.MdeData;
import com.aws.android.lib.device.DeviceImpl;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.TcpWriter;
import com.aws.me.lib.manager.loc.LocationManager;

import java.util.Enumeration;
import java.util.Hashtable;

import json.JSONArray;
import json.JSONBoolean;
import json.JSONNumber;
import json.JSONObject;
import json.JSONString;
import json.JSONTokenizer;
import json.JSONValue;

/**
 * Base for every request to the Mde server; subclasses pick the control value and add their own
 * members through getJSONObjects, and the wrapped protect object is sent over TCP by runRequest.
 */
public abstract class MdeRequest {
	
	protected static final int PULL = 0x00;
	protected static final int LOCATE = 0x01;
	protected static final int ALERT = 0x02;
	protected static final int VIEW = 0x03;
	protected static final int CHECK = 0x04;
	protected static final int NOSERVICE = 0x05;
	protected static final int CONFIG = 0x06;
	protected static final int DIAGNOSTICS = 0x07;
	protected static final int PULL_REQUEST = 0x08;
	
	protected static final int LOCATION_FIX_TYPE_INVALID = 0x00;
	protected static final int LOCATION_FIX_TYPE_GPS = 0x01;
	protected static final int LOCATION_FIX_TYPE_AGPS = 0x02;
	protected static final int LOCATION_FIX_TYPE_MAPPED = 0x03;
	protected static final int LOCATION_FIX_TYPE_TOWER = 0x04;
	protected static final int LOCATION_FIX_TYPE_ADDRESS = 0x05;
	
	/**
	 * Bit flags for createAlert's fieldMask; each is a distinct power of two, so adding them
	 * equals or-ing them, e.g. ALERT_ID_MASK+ALERT_RECEIVED_MASK is 0x05.
	 */
	protected static final int ALERT_ID_MASK = 0x01;
	protected static final int ALERT_STATE_MASK = 0x02;
	protected static final int ALERT_RECEIVED_MASK = 0x04;
	
	protected static final String MDE_PACKET_VERSION = "v";
	protected static final String MDE_PACKET_CONTROL = "c";
	protected static final String MDE_PACKET_CHECKSUM = "s";
	protected static final String MDE_PACKET_LOCATIONS = "locs";	
	protected static final String MDE_PACKET_LOCATIONS_NAME = "mde";
	protected static final String MDE_PACKET_LOCATIONS_DEVICE_NAME = "device";
	protected static final String MDE_PACKET_LOCATION_LAT = "lat";
	protected static final String MDE_PACKET_LOCATION_LON = "lon";
	protected static final String MDE_PACKET_LOCATION_TYPE = "t";
	protected static final String MDE_PACKET_LOCATION = "location";
	protected static final String MDE_PACKET_LANGUAGE = "lang";
	protected static final String MDE_PACKET_ALERTS = "as";
	protected static final String MDE_PACKET_THREAT = "threat";
	protected static final String MDE_PACKET_ACTIVE = "active";
	protected static final String MDE_PACKET_PROTECT = "p";
	protected static final String MDE_PACKET_ALERT = "alert";
	protected static final String MDE_PACKET_ALERT_STATE = "a";
	protected static final String MDE_PACKET_ALERT_RECEIVED_TIME = "r";
	protected static final String MDE_PACKET_ALERT_ID = "i";
	protected static final String MDE_PACKET_LOCATION_STATIC = "!";
	protected static final String MDE_PACKET_NUMBER = "number";
	protected static final String MDE_PACKET_BATTERY = "battery";
	protected static final String MDE_PACKET_UPDATE = "update";
	protected static final String MDE_PACKET_PUSH = "push";
	protected static final String MDE_PACKET_LOG = "log";

	/**
	 * Sent as the "v" member of every request.
	 */
	private static final int MDE_PROTOCAL_VERSION_NUMBER = 4;
	
	/**
	 * Stays null until runRequest gets a response, and also stays null when no response arrives.
	 */
	private MdeData data;

	private int control;		//The control flags
	private boolean active;		//If Protect is active or not
	private boolean threat;		//If the user is under threat
	private int updateTime;		//The update time sent to Mde
	
	/**
	 * Constructor to create mde request object that will create the basic message requirements
	 * for the Mde server.
	 */
	public MdeRequest(int control, boolean active, boolean threat, int updateTime) {
		this.control = control;
		this.active = active;
		this.threat = threat;
		this.updateTime = updateTime;
	}
	
	/**
	 * Method to get the Mde data object which contains the results from Mde.
	 * 
	 * @return Returns the Mde data object.
	 */
	public MdeData getData() {
		return this.data;
	}
	
	/**
	 * Method that will construct the message for the Mde server.
	 * 
	 * @return  The Json object that should be sent to the Mde server.
	 */
	public JSONObject createMessage() {
		// The base members are added first, so a subclass key that matches one of them is passed
		// to addMember a second time.
		JSONObject obj = this.createProtect();
		
		Hashtable jsonObjects = this.getJSONObjects();
		// A null table means the request carries only the base members.
		if ( jsonObjects != null ) {
			Enumeration keys = jsonObjects.keys();
			while ( keys.hasMoreElements() ) {
				String key = (String)keys.nextElement();
				JSONValue o = (JSONValue)jsonObjects.get(key);
				// Null values in the table are skipped.
				if ( o != null ) {
					obj.addMember(key, o);
				}
			}
		}
		
		// The server expects everything under the "p" key, and runRequest reads the reply from
		// that same key.
		JSONObject encapsulation = new JSONObject();
		encapsulation.addMember(MDE_PACKET_PROTECT, obj);
		
		return encapsulation;
	}
	
	/**
	 * This is the method that should be run to send the request to the Mde server and get the data.
	 * 
	 * @throws Exception  Throws an exception if there is an error sending the request.
	 */
	protected final void runRequest() throws Exception {
		//Get the message to write to the socket
		JSONObject message = this.createMessage();
		
		//Get the ip address and port of the Mde server
		ProtectDataStorage pds = new ProtectDataStorage();
		
		//Open a socket connection to the Mde server
		String response = null;
		// The host and port are read from storage on every call, so a host or port stored by
		// processMdeData applies to the next request.
		TcpWriter writer = TcpWriter.getWriter(pds.getMdeHost(), String.valueOf(pds.getMdePort()));
		writer.open();
		try {
		// If the writer cannot write, response stays null and only an error is logged; no
		// exception is thrown.
		if ( writer.canWrite() == true ) {
			
			LogImpl.getLog().debug("Writing to MDE");

			//Send the message
			StringBuffer strBuffer = new StringBuffer();
			message.serialize(strBuffer);
			response = writer.writeThenRead(strBuffer.toString().getBytes());
			
			LogImpl.getLog().debug("MDE response - " + response);
			
		}
		} finally {
		// Closed whether or not anything was written.
		writer.close();
		}
		
		//Check for data returned
		if ( response == null ) {

			LogImpl.getLog().error("No response from MDE");

		} else {
		
			//Get the json object from the response
			JSONObject responseObj = JSONTokenizer.parseObject(response);

			LogImpl.getLog().debug("JSON Object - " + responseObj);
			
			//Create the mde data object from the response
			this.data = new MdeData(responseObj.getObject(MDE_PACKET_PROTECT));
			
		}
		
	}
	
	/**
	 * Method to create the checksum value that should be sent to Mde.
	 * 
	 * @return  Returns the checksum value that should be sent to Mde.
	 */
	private final byte getChecksum() {
		
		String phoneNumber = DeviceImpl.get().getPhoneNumber();
		byte checksum = 0;

		// Zero is sent when there is no phone number.
		if(phoneNumber == null) { //No phone number, no checksum
			checksum = 0;
		}
		else {
			
			// Only this char copy is changed; the phone number itself is left as it is.
			char[] data = phoneNumber.toCharArray();
			int total = 0;
	
			for ( int i=0;i<phoneNumber.length();i++) {
				// Each char is raised by 20 and the raised values are summed; the sum mod 26, plus
				// 65, gives a letter code from 'A' to 'Z'. Example: "12" gives (69+70)%26=9, so 74
				// ('J').
				data[i] += 20;
				total += data[i];
			}
	
			total = total % 26;
			checksum = (byte)(total+65);

		}
		
		return checksum;

	}
	
	/**
	 * Method to get the battery status for the Mde server.
	 * 
	 * @return  Returns the battery status.
	 */
	private final int getBatteryStatus() {
		return DeviceImpl.get().getBatteryStatus();
	}
	
	/**
	 * Method to create the base standard information that goes into every request to the Mde server.
	 * 
	 * @return  The Json object to send to the Mde server.
	 */
	private final JSONObject createProtect() {
		
		JSONObject obj = new JSONObject();
		
		//Set the version
		obj.addMember(MDE_PACKET_VERSION, new JSONNumber(MDE_PROTOCAL_VERSION_NUMBER));
		
		//Set the phone number
		String number = DeviceImpl.get().getPhoneNumber();
		if ( number != null ) {
			obj.addMember(MDE_PACKET_NUMBER, new JSONString(number));
		}
		
		//Set the language
		obj.addMember(MDE_PACKET_LANGUAGE, new JSONString("en"));
		
		//Set the control flags
		obj.addMember(MDE_PACKET_CONTROL, new JSONNumber(this.control));
		
		//Set the checksum to use message security
		obj.addMember(MDE_PACKET_CHECKSUM, new JSONNumber(this.getChecksum()));
		
		//Set the threat flag
		obj.addMember(MDE_PACKET_THREAT, new JSONBoolean(this.threat));
		
		//Set the active flag
		obj.addMember(MDE_PACKET_ACTIVE, new JSONBoolean(this.active));

		//Set the battery status
		obj.addMember(MDE_PACKET_BATTERY, new JSONNumber(this.getBatteryStatus()));
		
		//Set the update time
		obj.addMember(MDE_PACKET_UPDATE, new JSONNumber(this.updateTime));

		//Push is only reported when the protect service is active and push registration is valid (2)
		ProtectDataStorage pdm = new ProtectDataStorage();
		// Push is sent as true only when the service is active and the registration state equals
		// 2; every other case sends false.
		if ( pdm.getProtectServiceActive() == true ) {
			if ( 2 == pdm.isRegisteredWithBlackBerryPushService() ) {
				obj.addMember(MDE_PACKET_PUSH, new JSONBoolean(true));
			} else {
				obj.addMember(MDE_PACKET_PUSH, new JSONBoolean(false));	
			}
		} else {
			obj.addMember(MDE_PACKET_PUSH, new JSONBoolean(false));
		}
		
		return obj;
		
	}
	
	/**
	 * Returns the json object to send to mde containing, for each protect location id, a json array
	 * of the alerts for that location.  Each alert contains its id and received time.  Alerts without
	 * a location or a protect location id are skipped.
	 * 
	 * @return JSONObject requested, or null if there are no alerts.
	 **/
	protected JSONObject createAlerts(NwsAlert[] alerts) {
		if ( alerts == null || alerts.length <= 0 ) {
			return null;
		}
		JSONObject alertsObj = new JSONObject();
		
		// Alerts that have no location or no protect location id are skipped, so every returned
		// key is a protect location id.
		for ( int i=0;i<alerts.length;i++ ) {
			NwsAlert alert = alerts[i];
			// The alert is built before the location checks, so a malformed id throws here even
			// for an alert that would then be skipped.
			JSONObject jsonAlert = this.createAlert(alert, ALERT_ID_MASK+ALERT_RECEIVED_MASK);
						
			Location loc = alert.getLocation();
			
			if ( loc == null ) {
				LogImpl.getLog().error("Alert location is empty (" + alert.getId() + ")");
				continue;
			}
			
			String locId = loc.getProtectLocationId();
			if ( locId == null ) {
				LogImpl.getLog().error("Unable to report alert - " + alert.getId() + ", no protect location id");
				continue;
			}
			
			// Alerts that share a protect location id go into one array, kept in input order.
			JSONArray jsonLocAlertsArray = alertsObj.getArray(locId);
			if ( jsonLocAlertsArray == null ) {
				jsonLocAlertsArray = new JSONArray();
				alertsObj.addMember(locId, jsonLocAlertsArray);
			}

			jsonLocAlertsArray.add(jsonAlert);
						
		}
		
		return alertsObj;
		
	}
	
	/**
	 * Method to create the json object for the alert.  The field mask indicates what
	 * fields to include in the json object.
	 * 
	 * @param alert The alert record 
	 * @param fieldMask  The field mask to use when creating the json object.  The values
	 * that can be sent is a combination of ALERT_ID_MASK, ALERT_STATE_MASK, ALERT_RECEIVED_MASK
	 * Example usage would be ALERT_ID_MASK+ALERT_STATE_MASK to only send the two values
	 * @return  Returns the json object with the selected fields
	 */
	protected JSONObject createAlert(NwsAlert alert, int fieldMask) {
		
		JSONObject jsonAlert = new JSONObject();
		
		//Set the ID
		if ( (fieldMask&ALERT_ID_MASK) != 0 ) {
			// The alert id has to be a decimal integer string; otherwise parseInt throws
			// NumberFormatException.
			jsonAlert.addMember(MDE_PACKET_ALERT_ID, new JSONNumber(Integer.parseInt(alert.getId())));
		}
		
		//Set the timestamp of when the alert was received
		if ( (fieldMask&ALERT_RECEIVED_MASK) != 0 ) {
			// Received time goes from milliseconds to whole seconds, e.g. 1500 ms becomes 1.
			jsonAlert.addMember(MDE_PACKET_ALERT_RECEIVED_TIME, new JSONNumber(alert.getReceivedTime()/1000));
		}
		
		//Set the state of the alert
		if ( (fieldMask&ALERT_STATE_MASK) != 0 ) {
			jsonAlert.addMember(MDE_PACKET_ALERT_STATE, new JSONNumber(alert.getState()));
		}
		
		return jsonAlert;
		
	}
	
	/**
	 * Method to create the json array for the saved location objects in the JSONObject sent
	 * to Mde.  The current location is marked with a location type.  Returns an empty
	 * JSONArray if no locations exist.
	 * 
	 * @return  Returns the JSONArray of locations
	 */
	protected JSONArray createLocations() {
		// An empty array is returned when there is no manager or there are no saved locations,
		// never null.
		JSONArray jsonLocsObject = new JSONArray();

		LocationManager lm = LocationManager.getManager();
		if ( lm != null ) {
			Location[]	locs = lm.getSavedLocations();
			if ( locs != null && locs.length > 0 ) {
				//Build the saved locations to send to Mde
				for ( int i = 0; i < locs.length; i++ ) {
					Location loc = locs[i];
					JSONObject jsonLocObject = new JSONObject();
					jsonLocObject.addMember(MDE_PACKET_LOCATION_LAT, new JSONNumber(loc.getCenterLatitude()));
					jsonLocObject.addMember(MDE_PACKET_LOCATION_LON, new JSONNumber(loc.getCenterLongitude()));
					// The local id is sent as the device name; processMdeData matches replies
					// against it through getLocation.
					jsonLocObject.addMember(MDE_PACKET_LOCATIONS_DEVICE_NAME, new JSONString(String.valueOf(loc.getId())));
					if ( loc.getProtectLocationId() != null ) {
						jsonLocObject.addMember(MDE_PACKET_LOCATIONS_NAME, new JSONString(loc.getProtectLocationId()));
					}
					// Only the current location is marked, and it is always given the tower fix
					// type.
					if ( lm.isMyLocation(loc) ) {
						jsonLocObject.addMember(MDE_PACKET_LOCATION_TYPE, new JSONNumber(LOCATION_FIX_TYPE_TOWER));
					}
					jsonLocsObject.append(jsonLocObject);
				}
			}
		}
		
		return jsonLocsObject;
		
	}
	
	/**
	 * Method to create a location json object based on the arguments passed in.
	 * 
	 * @param lat  The latitude for the location
	 * @param lon  The longitude for the location
	 * @param locationFixType  Integer containing the location fix type
	 * @return  Returns the json object of the location.  Contains the following fields:
	 * MDE_PACKET_LOCATION_LAT
	 * MDE_PACKET_LOCATION_LON
	 * MDE_PACKET_LOCATION_TYPE
	 */
	protected JSONObject createLocation(double lat, double lon, int locationFixType) {
		JSONObject loc = new JSONObject();
		
		loc.addMember(MDE_PACKET_LOCATION_LAT, new JSONNumber(lat));
		loc.addMember(MDE_PACKET_LOCATION_LON, new JSONNumber(lon));
		loc.addMember(MDE_PACKET_LOCATION_TYPE, new JSONNumber(locationFixType));
		
		return loc;
	}
	
	/**
	 * Returns a hashtable of json objects where the key in the hashtable will be used as the key
	 * name for the json object placed into the json message.    The hashtable can contain null
	 * values, these null values will be ignored.
	 * 
	 * @return
	 * The json objects to add to the message, or null if there are none
	 */
	protected abstract Hashtable getJSONObjects();

}
