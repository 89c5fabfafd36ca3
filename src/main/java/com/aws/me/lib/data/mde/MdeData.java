/*
 * Wraps one parsed JSON response and turns it into typed values. Scalar getters read top-level or
 * one-level-nested keys through the JSONData helpers, while the alert, location and profile
 * methods walk nested objects and arrays to build MdeAlert, Location, MdePosition, MdeMapLayer and
 * MdeUpdateInterval objects. The wrapped JSONObject may be null, and most getters then return
 * "--", -1, false or null without reading it. Every alert passes through one of the two
 * getAlert(JSONObject...) methods, which copy the id, action, title, content, type and expiration
 * keys onto it.
 */
package com.aws.me.lib.data.mde;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.JSONData;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.LogImpl;

import java.util.Enumeration;
import java.util.Vector;

import json.JSONArray;
import json.JSONObject;
import json.JSONString;
import json.JSONTokenizer;

public class MdeData extends JSONData {
  
  // Json response object
  private JSONObject data;
  
  // Main Json keys
  private static final String KEY_MDE = "mde";
  protected static final String KEY_LOCATION_PUSH = "push";
  protected static final String KEY_RESPONSE_CODE = "rc";
  public static final int KEY_RESPOSE_CODE_UNREGISTERED_USER = 1;
  public static final int KEY_RESPOSE_CODE_WRONG_ME = 2;
  

  private static final String KEY_CONTROL = "c";
  private static final String KEY_RESET = "reset";
  private static final String KEY_ACTIVE = "active";
  private static final String KEY_STATUS = "status";
  private static final String KEY_REGISTER = "reg";
  private static final String KEY_THREAT = "threat";
  private static final String KEY_DEBUG = "debug";
  private static final String KEY_PROFILE = "profile";
  private static final String KEY_ALERT = "alert";
  private static final String KEY_ALERTS = "as";
  private static final String KEY_ERROR = "error";
  private static final String KEY_MESSAGE = "message";
  
  /**
   * Used by both getHost and getDebugHost, which read it from the "mde" object and the "debug"
   * object respectively.
   */
  private static final String KEY_HOST ="h";
  private static final String KEY_REGISTER_SITE = "s";
  
  private static final String KEY_DEBUG_ENABLED = "e";
  private static final String KEY_DEBUG_LEVEL_PROTOCOL = "l";
  
  private static final String KEY_PROFILE_UPDATE_DEFAULT = "update-default";
  private static final String KEY_PROFILE_KEEP = "keep";
  private static final String KEY_PROFILE_UPDATE = "update";
  private static final String KEY_PROFILE_MAP = "map";
  
  private static final String KEY_ALERT_LOCS = "locs";
  private static final String KEY_ALERT_ID = "i";
  private static final String KEY_ALERT_ACTION = "a";
  private static final String KEY_ALERT_LOCATIONS = "locations";

  private static final String KEY_ALERT_TITLE = "t";

  /**
   * Shares the value "e" with KEY_DEBUG_ENABLED, but each is read from a different nested object,
   * so the two do not collide.
   */
  private static final String KEY_ALERT_EXPIRATION = "e";

  private static final String KEY_ALERT_TYPE = "y";

  private static final String KEY_ALERT_CONTENT = "d";

  private static final String KEY_DEVICE_LOCATION_ID = "device";

  private static final String KEY_LATITUDE = "lat";

  private static final String KEY_LONGITUDE = "lon";

  private static final String NO_DATA = "--";

  /**
   * Three-way results from isActive and isThreat: -1 when there is no response or the key is
   * absent, otherwise 1 or 0.
   */
  private static final int INVALID_DATA = -1;
  private static final int THREAT = 1;
  private static final int NON_THREAT = 0;
  
  private static final int ACTIVE = 1;

  private static final int INACTIVE = 0;

  /**
   * Action codes from an alert's "a" key; getAlert maps each one to a setState value, and any
   * other non-negative code leaves setState uncalled.
   */
  private static final int ALERT_NEW = 0;

  private static final int ALERT_CANCELLED = 1;

  private static final int ALERT_REMOVED = 2;

  private static final int ALERT_UPDATE = 3;
  

  // json para key values
  private static final String KEY_NAME = "name";

  public MdeData(JSONObject data) {
    this.data = data;
  }

  /**
   * Serializes the tree to text and parses it back, so the copy holds its own JSONObject and later
   * changes to one tree do not show in the other.
   */
  public Data copy() {
    if (data == null) {
      return new MdeData(null);
    }
    StringBuffer ser = new StringBuffer();
    data.serialize(ser);
    return new MdeData(JSONTokenizer.parseObject(ser.toString()));
  }

  public int hashCode() {
    return "MdeData".hashCode();
  }

  // Getter methods

  public int getControl() {
    return getInteger(data, KEY_CONTROL);
  }

  /**
   * Starts at ACTIVE and moves down: a null response or a missing key gives -1, and a present key
   * that reads as false gives 0.
   */
  public int isActive() {
    int state = ACTIVE;
    if (data == null) {
      state = INVALID_DATA;
    } else {
      if (data.getObject(KEY_ACTIVE) == null) {
        state = INVALID_DATA;
      } else {
        if(!getBoolean(data, KEY_ACTIVE, true)){
          state = INACTIVE;
        }
      }
    }
    return state;
  }

  /**
   * Mirrors isActive with the opposite default: a missing key or null response gives -1, a true
   * value gives 1, and anything else gives 0.
   */
  public int isThreat() {
    int threat = NON_THREAT;
    if (data == null) {
      threat = INVALID_DATA;
    } else {
      if (data.getObject(KEY_THREAT) == null) {
        threat = INVALID_DATA;
      } else {
        if(getBoolean(data, KEY_THREAT, false)){
          threat = THREAT;
        }
      }
    }
    return threat;
  }

  /**
   * Has no null check of its own, unlike isActive, so a null response is passed straight to
   * getBoolean.
   */
  public boolean isReset() {
    return getBoolean(data, KEY_RESET, false);
  }

  public boolean isStatus() {
    return getBoolean(data, KEY_STATUS, false);
  }

  public int getResponseCode() {
    return getInteger(data, KEY_RESPONSE_CODE);
  }

  public String getMessage() {
    return getString(data, KEY_MESSAGE);
  }

  public String getError() {
    return getString(data, KEY_ERROR);
  }

  /**
   * The host is read from inside the nested "mde" object; a null response gives "--" without
   * reading anything.
   */
  public String getHost() {
    return data == null ? NO_DATA : getString(data.getObject(KEY_MDE), KEY_HOST);
  }

  public int getUpdateFrequency() {
    return data == null ? INVALID_DATA : getInteger(data.getObject(KEY_PROFILE),
        KEY_PROFILE_UPDATE_DEFAULT);
  }

  public boolean isDebug() {
    return data != null ? getBoolean(data.getObject(KEY_DEBUG), KEY_DEBUG_ENABLED, false)
        : false;
  }

  public String getDebugHost() {
    return data == null ? NO_DATA : getString(data.getObject(KEY_DEBUG), KEY_HOST);
  }

  public int getDebugLevel() {
    return data == null ? INVALID_DATA : getInteger(data.getObject(KEY_DEBUG),
        KEY_DEBUG_LEVEL_PROTOCOL);
  }

  public String getRegistrationSite() {
    return data == null ? NO_DATA : getString(data.getObject(KEY_REGISTER), KEY_REGISTER_SITE);
  }

  public int getProfileKeepAlerts() {
    return data == null ? INVALID_DATA : getInteger(data.getObject(KEY_PROFILE),
        KEY_PROFILE_KEEP);
  }

  /**
   * Builds the alert from the top-level "alert" object and tags it with the caller's protect
   * location id.
   */
  public MdeAlert getAlert(String location) {
    return data == null ? null : getAlert(data.getObject(KEY_ALERT), location);
  }

  /**
   * Under "as", each key is a protect location id that maps to an array of alert objects. Each
   * element becomes one MdeAlert tagged with that key, so two keys holding three and one alerts
   * give four entries. Returns null only for a null response and an empty Vector when "as" is
   * absent.
   */
  public Vector getAlerts() {
    Vector parsedAlerts = new Vector();
    if (data == null) {
      parsedAlerts = null;
    } else {

      JSONObject alerts = data.getObject(KEY_ALERTS);
      if (alerts != null) {
        Enumeration keys = alerts.getKeys();
        while (keys.hasMoreElements()) {
          String key = (String) keys.nextElement();
          JSONArray alertlist = alerts.getArray(key);
          if (alertlist != null) {
            for (int i = 0; i < alertlist.getSize(); i++) {
              MdeAlert alert = getAlert(alertlist.getObject(i), key);
              parsedAlerts.addElement(alert);
            }
          }
        }
      }
    }
    return parsedAlerts;
  }

  /**
   * Same parsing as the public variant, but the alert's protect location id is the fixed "@".
   */
  public MdeAlert getAlert() {
    return data == null ? null : getAlert(data.getObject(KEY_ALERT));
  }

  /**
   * An object whose id is 0 or whose action is negative still yields a non-null MdeAlert. Only its
   * Location is set, because the fields below are filled only when both checks pass.
   */
  private MdeAlert getAlert(JSONObject obj) {
    
    MdeAlert alert = null;

    if (obj == null) {
      alert = null;
    } else {
      Location loc = new Location();
      loc.setProtectLocationId("@");

      alert = new MdeAlert(loc);
      int id = getInteger(obj, KEY_ALERT_ID);
      int action = getInteger(obj, KEY_ALERT_ACTION);

      if (id != 0 && action >= 0) {
        alert.setId(id);
        alert.setTitle(getString(obj, KEY_ALERT_TITLE));
        alert.setContent(getString(obj, KEY_ALERT_CONTENT));

        // The expiration arrives in seconds and is stored in milliseconds, so 90 becomes 90000
        // before setExp turns it into a string.
        long unixTimeMilli = getLong(obj, KEY_ALERT_EXPIRATION) * 1000L;
        alert.setExp(unixTimeMilli);
        alert.setType(getInteger(obj, KEY_ALERT_TYPE));
        // The local clock is read at parse time, so parsing the same response twice gives
        // different received times.
        alert.setReceivedTime(System.currentTimeMillis());
        // map the server action to the alert state
        if (action == ALERT_NEW) {
          alert.setState(16);
        } else if (action == ALERT_CANCELLED) {
          alert.setState(8);
        } else if (action == ALERT_REMOVED) {
          alert.setState(32);
        } else if (action == ALERT_UPDATE) {
          // An action above 3 falls through every branch and gets no state.
          alert.setState(6);
        }
      }
    }
    return alert;
  }

  /**
   * Maps the fields the same way as the private getAlert, but setLoc writes the given id again
   * into the Location passed to the constructor.
   */
  public MdeAlert getAlert(JSONObject obj, String location) {
    MdeAlert alert = null;

    if (obj == null) {
      alert = null;
    } else {
      Location loc = new Location();
      loc.setProtectLocationId(location);
      alert = new MdeAlert(loc);
      int id = getInteger(obj, KEY_ALERT_ID);
      int action = getInteger(obj, KEY_ALERT_ACTION);
      if (id != 0 && action >= 0) {
        alert.setId(id);
        alert.setTitle(getString(obj, KEY_ALERT_TITLE));
        alert.setContent(getString(obj, KEY_ALERT_CONTENT));
        alert.setType(getInteger(obj, KEY_ALERT_TYPE));
        long unixTimeMilli = getLong(obj, KEY_ALERT_EXPIRATION) * 1000L;
        alert.setExp(unixTimeMilli);
        alert.setLoc(location);
        alert.setReceivedTime(System.currentTimeMillis());
        // map the server action to the alert state
        if (action == ALERT_NEW) {
          alert.setState(16);
        } else if (action == ALERT_CANCELLED) {
          alert.setState(8);
        } else if (action == ALERT_REMOVED) {
          alert.setState(32);
        } else if (action == ALERT_UPDATE) {
          alert.setState(6);
        }
      }
    }
    return alert;
  }

  /**
   * Unlike the other getters this one returns an empty list rather than null for a null response.
   */
  public Vector getLocations() {
    Vector locations = new Vector();

    JSONArray locationsObject = data == null ? null : data.getArray(KEY_ALERT_LOCS);
    if (locationsObject != null) {

      // An element is used only if it has both an "mde" and a "device" string. A device value that
      // Long.parseLong rejects is logged and skipped without ending the loop, so "12" gives id 12
      // while "x" is dropped.
      for (int i = 0; i < locationsObject.getSize(); i++) {
        JSONObject locationObject = locationsObject.getObject(i);
        JSONString mde = locationObject.getString(KEY_MDE);
        JSONString device = locationObject.getString(KEY_DEVICE_LOCATION_ID);
        if (mde != null && device != null) {
          try {
            Location loc = new Location();
            loc.setId(Long.parseLong(device.getString()));
            loc.setProtectLocationId(mde.getString());
            locations.addElement(loc);
          } catch (Exception e) {
            LogImpl.getLog().error("Failed to parse MDE location id - (" + mde + ")" + e.getMessage());
          }
        }
      }

    }
  
    return locations;
  }
  
  /**
   * "locations" maps each name to an object with "lat" and "lon", and each entry becomes an
   * MdePosition that keeps its name. Returns null only for a null response and an empty Vector
   * when "locations" is absent.
   */
  public Vector getLocationPositions() {
    Vector parsedPositions = new Vector();

    if (data == null) {
      parsedPositions = null;
    } else {

      JSONObject locations = data.getObject(KEY_ALERT_LOCATIONS);
      if (locations != null) {
        Enumeration keys = locations.getKeys();
        while (keys.hasMoreElements()) {
          String key = (String) keys.nextElement();
          JSONObject loc = locations.getObject(key);
          double lat = getDouble(loc, KEY_LATITUDE);
          double lon = getDouble(loc, KEY_LONGITUDE);
          parsedPositions.addElement(new MdePosition(lat, lon, key));
        }
      }
    }
    return parsedPositions;
  }

    /**
     * Each key under the profile "map" object, paired with its integer value, becomes one
     * MdeMapLayer. Returns null when the response or its "profile" object is missing, but an empty
     * Vector when the profile has no "map".
     */
    public Vector getProfileMapLayers() {
    Vector parsedLayers = new Vector();

    if (data == null) {
      parsedLayers = null;
    } else {

      JSONObject profile = data.getObject(KEY_PROFILE);
      if (profile != null) {
        JSONObject map = profile.getObject(KEY_PROFILE_MAP);
        if (map != null) {
          Enumeration keys = map.getKeys();
          while (keys.hasMoreElements()) {
            String userName = (String) keys.nextElement();
            int layerId = getInteger(map, userName);
            parsedLayers.addElement(new MdeMapLayer(userName, layerId));
          }
        }
      } else {
        parsedLayers = null;
      }
    }
    return parsedLayers;
  }

  /**
   * Works like getProfileMapLayers on the profile "update" object, storing each integer value as
   * the minutes of an MdeUpdateInterval.
   */
  private Vector getPossibleUpdateTimes() {
    Vector parsedUpdateTimes = new Vector();

    if (data == null) {
      parsedUpdateTimes = null;
    } else {

      JSONObject profile = data.getObject(KEY_PROFILE);
      if (profile != null) {
        JSONObject updateTimes = profile.getObject(KEY_PROFILE_UPDATE);
        if (updateTimes != null) {
          Enumeration keys = updateTimes.getKeys();
          while (keys.hasMoreElements()) {
            String userName = (String) keys.nextElement();
            int minutes = getInteger(updateTimes, userName);
            parsedUpdateTimes.addElement(new MdeUpdateInterval(userName, minutes));
          }
        }
      } else {
        parsedUpdateTimes = null;
      }
    }
    return parsedUpdateTimes;
  }

}
