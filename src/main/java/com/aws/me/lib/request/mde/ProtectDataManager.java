package com.aws.me.lib.request.mde;

import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.alert.nws.NwsAlert;
import com.aws.me.lib.data.mde.MdeAlert;
import com.aws.me.lib.data.mde.MdeData;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.manager.alert.AlertManager;
import com.aws.me.lib.manager.loc.LocationManager;
import com.aws.me.lib.manager.prefs.PreferencesManager;

import java.util.Vector;

import json.JSONObject;
import json.JSONTokenizer;

/**
 * Process-wide singleton, reached through getManager; wraps ProtectDataStorage and handles sync
 * and alert traffic with the Mde server.
 */
public class ProtectDataManager {
	
	//The value to return for the sync methods to indicate that the protect service was started
	//and the user needs to be notified
	public static final int SYNC_NOTIFIY_USER = 0x100;
	//The value to return for the sync methods to indicate that the protect service was started
	//and that the application should be launched
	public static final int SYNC_LAUNCH_APPLICATION = 0x200;
	
	//Succeeded
	public static final int SUCCESS = 1;
	//Failed
	public static final int FAIL = 2;
	//Not operation needed
	public static final int NO_OPERATION_NEEDED = 4;
	//Location service error codes
	public static final int LS_NO_LOCATIONS = 16;
	public static final int LS_NO_REGISTRATION_URL = 32;
	public static final int LS_INVALID_RESPONSE = 64;

	private ProtectDataStorage protectDataStorage;
	
	protected ProtectDataManager() {
		this.protectDataStorage = new ProtectDataStorage();
	}
	
	public static ProtectDataManager getManager() {
		// The holder class creates the instance lazily, on the first call.
		return ProtectDataManagerHolder.instance;
	}
	
	public void setBlackBerryPushServerRegisterationUrlUsed(String newValue) {
		if(protectDataStorage != null) {
			protectDataStorage.setBlackBerryPushServerRegisterationUrlUsed(newValue);
		}
	}
	
	public String getBlackBerryPushServerRegisterationUrlUsed() {
		return protectDataStorage == null ? null : protectDataStorage.getBlackBerryPushServerRegisterationUrlUsed();
	}
	
	public void reset() {
		
		if ( this.protectDataStorage != null ) {
			this.protectDataStorage.reset();
		}
		
	}
	
	public void setDefaultMdeHost(String host) {
		if ( protectDataStorage != null ) {
			protectDataStorage.setDefaultMdeHost(host);
		}
	}
	
	public void setDefaultMdePort(int port) {
		if ( protectDataStorage != null ) {
			protectDataStorage.setDefaultMdePort(port);
		}
	}
	
	public void setMdeRegistrationUrl(String url) {
		if ( protectDataStorage != null ) {
			protectDataStorage.setMdeRegistrationUrl(url);
		}
	}
	
	public void setProtectServiceActive(boolean active) {
		if ( protectDataStorage != null ) {
			protectDataStorage.setProtectServiceActive(active);
		}
	}
	
	public int isRegisteredWithBlackBerryPushService() {
		// Unlike most of the accessors here, this one does not check protectDataStorage for null.
		return protectDataStorage.isRegisteredWithBlackBerryPushService();
	}
	
	public void setRegisteredWithBlackBerryPushService(int newValue) {
		protectDataStorage.setRegisteredWithBlackBerryPushService(newValue);
	}
	
	public boolean isRegisteredWithMDE() {
		return protectDataStorage != null ? protectDataStorage.isRegisteredWithMDE() : false;
	}
	
	public void setRegisteredWithMDE(boolean value) {
		protectDataStorage.setRegisteredWithMDE(value);
	}
	
	public boolean isActiveWithMDE() {
		
		//Always treated as active
		return true;
		
	}
	
	public String getMdeRegistrationPhoneNumber() {
		return protectDataStorage.getMdeRegistrationPhoneNumber();
	}
	
	public long getMdeRegistrationTime() {
		return protectDataStorage.getMdeRegistrationTime();
	}
	
	public int registerWithMDE(String token, String manufacturer, String device, String carrier, String phoneNumber, String platform) {
	
		//Create the registration request and run the request
		int returnCode;
		MdeRegistrationRequest request = new MdeRegistrationRequest(token, carrier, manufacturer, device, phoneNumber, platform);
		returnCode = request.runRequest();

		//Get the data and update the last message
		MdeRegistrationRequest.MdeRegistrationData data = request.getMdeRegistrationData();
		if ( data != null ) {
			this.protectDataStorage.setLastMdeMessage(data.getMessage());
		}
		
		//If success, set the registration with mde
		if ( returnCode == SUCCESS ) {
			this.protectDataStorage.setMdeRegistrationPhoneNumber(phoneNumber);
			this.protectDataStorage.setMdeRegistrationTime(System.currentTimeMillis());
		}
	
		return returnCode;
		
	}
	
	public String getLastMdeMessage() {
		return this.protectDataStorage.getLastMdeMessage();
	}
	
	public void clearLastMdeMessage() {
		this.protectDataStorage.setLastMdeMessage(null);
	}
	
	public long getLastSyncTime() {
		return this.protectDataStorage != null ? this.protectDataStorage.getSyncWithMdeTime() : 0;
	}
	
	public String getMdeIp() {
		return this.protectDataStorage != null ? this.protectDataStorage.getMdeHost() : null;
	}
	public int getMdePort() {
		return this.protectDataStorage != null ? this.protectDataStorage.getMdePort() : 0;
	}
	
	public int sync() {
		LogImpl.getLog().debug("Sync with MDE");
		// Each call makes a new ProtectDataStorage rather than using the field.
		ProtectDataStorage pds = new ProtectDataStorage();
		
		//Get the location from the mde config request
		LocationManager lm =  LocationManager.getManager();
		lm.refresh();
		Location location =  lm.getMyLocation();
				
		double lat = 0;
		double longi = 0;
		if ( location != null ) {
			lat = location.getCenterLatitude();
			longi = location.getCenterLongitude();
		}
		
		PreferencesManager pm = PreferencesManager.getManager();
		
		//Set the update time to 15 minutes
		int updateTime = 15;
		if ( pm.getCurrentUpdateTimeIndex() != -2 ) {
		}
		
		//Create a mde config request to send the sync request and get data back
		MdeConfig mdeConfigRequest = new MdeConfig(true, pds.isUnderThreat(), updateTime, lat, longi, 0, AlertManager.getManager().getAlerts());
		// A failed request is logged and reported as a failure; the sync time is not updated.
		int returnCode = SUCCESS;
		try {
			mdeConfigRequest.runRequest();
		} catch ( Exception exception ) {
			LogImpl.getLog().error("Error running MDE sync request - " + exception.getMessage());
			returnCode = FAIL;
		}
		
		//Get the data and process the data
		MdeData responseData = mdeConfigRequest.getData(); 
		if ( responseData != null ) {
			processMdeData(responseData, pds, lm);
		}
		
		//No response or a failure code from the server is a failure as well
		if ( responseData == null || responseData.getResponseCode() > 0 ) {
			returnCode = FAIL;
		}
		
		//Update the time to the current time
		if ( returnCode == SUCCESS ) {
			pds.setSyncWithMdeTimeToCurrent();
		}
		
		//Return the return code
		return returnCode;
	
	}
	
	public int getAlertContent(NwsAlert alert) {
		int responseCode = SUCCESS;
		ProtectDataStorage pds = new ProtectDataStorage();
		PreferencesManager pm = PreferencesManager.getManager();
		
		//Set the update time to 15 minutes
		int updateTime = 15;
		if ( pm.getCurrentUpdateTimeIndex() != -2 ) {
		}
		
		//Create a mde alert content request and get data back
		MdeAlertContent alertContentRequest = new MdeAlertContent(true, pds.isUnderThreat(), updateTime, alert);
		try {			
			alertContentRequest.runRequest();
			//Get the data and process the data
			MdeData responseData = alertContentRequest.getData(); 
			if ( responseData != null ) {
				processUpdateAlertContent(responseData, alert);
			} else {
				responseCode = FAIL;
			}
		} catch ( Exception exception ) {
			LogImpl.getLog().error("Failed to process alert content request - " + exception.getMessage());
			responseCode = FAIL;
		}
				
		//Return the return code
		return responseCode;
	
	}
	
	
	public int reportAlertViewed(NwsAlert alert) {
		// Viewing an alert sends the same content request, and it refreshes the alert's message.
		return getAlertContent(alert);
	}
	
	public int sync(String jsonResponse) {
		int returnValue = SUCCESS;
		
		JSONObject mdeResponseJsonObject = JSONTokenizer.parseObject(jsonResponse);
		if ( mdeResponseJsonObject != null ) {
			// The payload is read from the "p" key, the same wrapper that runRequest reads.
			MdeData mdeResponse = new MdeData(mdeResponseJsonObject.getObject("p"));
			
			//If the user is not active, set them to be active
			if ( this.protectDataStorage.isActiveWithMDE() == false ) {
				this.protectDataStorage.setActiveWithMDE(true);
			}
			
			//Sync with Mde data
			processMdeData(mdeResponse, new ProtectDataStorage(), LocationManager.getManager());
		} else {
			returnValue = FAIL;
		}
		
		return returnValue;
	
	}
	
	private void processUpdateAlertContent(MdeData data, NwsAlert owner) {
				
		MdeAlert alert = data.getAlert();
		if ( alert != null ) {
		
			LogImpl.getLog().debug("Received Single Alert");

			NwsAlert currentAlert;
			
			AlertManager am = AlertManager.getManager();
			// The lookup uses the id of the local owner alert, not of the received one, so the
			// content is merged into the alert that asked for it.
			currentAlert = am.getAlertById(am.getAlertId(owner));
			
			if ( currentAlert == null ) {
				LogImpl.getLog().debug("Add Alert");
				am.addAlert(alert);
			} else {
				LogImpl.getLog().debug("Update Alert");
				currentAlert.setMessage(alert.getMessage());
				am.updateAlert(currentAlert);
			}
			
		}
		
	}
	
	private void processMdeData(MdeData mdeData, ProtectDataStorage pds, LocationManager lm) {
		
		if ( mdeData != null && pds != null ) {
		
			//Set the keep alerts time
			if ( mdeData.getProfileKeepAlerts() >= 0 ) {
				pds.setKeepAlertHours(mdeData.getProfileKeepAlerts());
			}
			
			// Set the last message
			if ( mdeData.getResponseCode() > 0 ) {
				// Only response code 1 changes the stored message.
				switch ( mdeData.getResponseCode() ) {
					case 1:
						String message = mdeData.getMessage();
						pds.setLastMdeMessage(message);
						break;
					default: //nothings changed.
				}
			}
			
			//Update the host
			try {
				if ( mdeData.getHost() != null ) {
					// The host value has to look like "host:port"; host and port are stored
					// separately, so a missing port still leaves the new host stored.
					pds.setMdeHost((String)Http.split(mdeData.getHost(), ':').get(0));
				}
			} catch ( Exception exception ) {
				LogImpl.getLog().error("Failed to set MDE host - " + exception.getMessage());
			}
			
			//Update the port
			try {
				if ( mdeData.getHost() != null ) {
					pds.setMdePort(Integer.parseInt((String)Http.split(mdeData.getHost(), ':').get(1)));
				}
			} catch ( Exception exception ) {
				LogImpl.getLog().error("Failed to set MDE port - " + exception.getMessage());
			}
			
			//Process the locations received from MDE
			Vector locationsReceived = mdeData.getLocations();

			//Update the mde id of the saved locations
			for ( int i=0;i<locationsReceived.size();i++ ) {
				Location receivedLocation = (Location)locationsReceived.elementAt(i);
				// Only saved locations get a protect location id; the current location is skipped.
				if ( lm.isMyLocation(receivedLocation) == false ) {
					Location savedLocation = lm.getLocation(receivedLocation.getId());
					if ( savedLocation != null ) {
						savedLocation.setProtectLocationId(receivedLocation.getProtectLocationId());
						lm.saveLocation(savedLocation);
					}
				}
			}
						
			
			//Process the standard message alert being sent
			MdeAlert alert = mdeData.getAlert();
			if ( alert != null ) {
			
				LogImpl.getLog().debug("Received Single Alert");

				AlertManager am = AlertManager.getManager();
				
				NwsAlert currentAlert = am.getAlertById(am.getAlertId(alert));
				
				if ( currentAlert == null ) {
					LogImpl.getLog().debug("Add Alert");
					am.addAlert(alert);
				} else {
					LogImpl.getLog().debug("Update Alert");
					am.updateAlert(alert);
				}
			}
						
			//Process the advanced alerts being sent
			Vector alerts = mdeData.getAlerts();
			if ( alerts != null ) {

				LogImpl.getLog().debug("Received Alerts - count=" + alerts.size());

				AlertManager am = AlertManager.getManager();
				
				//Process the alerts being received
				Location savedLocation[] = lm.getSavedLocations();
				// Each alert is matched to a saved location by its protect location id, so alerts
				// for locations that are not registered are dropped.
				for ( int i=0;i<savedLocation.length;i++ ) {
					Location loc = savedLocation[i];
					if ( loc != null && loc.getProtectLocationId() != null ) {
						for ( int j=0;j<alerts.size();j++ ) {
							MdeAlert protectAlert = (MdeAlert)alerts.elementAt(j);
							if ( loc.getProtectLocationId().equals(protectAlert.getLoc()) == true ) {
								LogImpl.getLog().debug("Alert received - " + loc.getProtectLocationId() + ", " + protectAlert.getId());
								protectAlert.setLocation(loc);
								//States 32 and 8 remove the alert, state 6 updates it, anything else adds it
								if ( protectAlert.getState() == 32 ||
									 protectAlert.getState() == 8 ) {
									LogImpl.getLog().debug("Alert removed - " + protectAlert.getId());
									am.removeAlert(protectAlert);
								} else if ( protectAlert.getState() == 6 ) {
									LogImpl.getLog().debug("Alert updated - " + protectAlert.getId());
									am.updateAlert(protectAlert);
								} else {
									LogImpl.getLog().debug("Alert added - " + protectAlert.getId());
									am.addAlert(protectAlert);
								}
							}
						}
					} else {
						LogImpl.getLog().debug("Location not registered in MDE - " + (loc == null ? "null" : loc.getLocationName()));
					}
				}
				
			}
		}
		
	}
	
	private static class ProtectDataManagerHolder {
		private static final ProtectDataManager instance = new ProtectDataManager();
	}

}
