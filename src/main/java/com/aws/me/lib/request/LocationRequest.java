/*
 * Runs a location search over HTTP and turns the JSON reply into Location objects.
 * getData(Command) reads the service address from the command under LocationRequestParser.KEY and
 * appends the search string as the ss parameter. It fetches the body and hands the parsed object
 * to the inner parser, whose array becomes the locations field that both public getters read.
 * Caching is switched off: cacheData stores nothing and checkCache always returns false.
 */
package com.aws.me.lib.request;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;

import java.net.URLEncoder;

import json.JSONArray;
import json.JSONNumber;
import json.JSONObject;
import json.JSONTokenizer;

/**
 * Searches for locations matching a search string.
 */
public class LocationRequest extends CacheRequest {
  /**
   * Stays null until a reply with a cityList array is parsed; a later run that gets no body or no
   * object keeps the previous array.
   */
  private Location[] locations;
  private String searchString;

  public LocationRequest(RequestListener listener, String searchString) {
    super(listener);
    this.searchString = searchString;
  }

  @Override
  public void cacheData(Cache cache) {
  }

  @Override
  public boolean checkCache(Cache cache) {
    // Always false, so no cached result is ever reported for a search.
    return false;
  }

  public Location[] getLocations() {
    return locations;
  }

  public Data[] getData() {
    // Returns only the first match, or null before a successful parse or on an empty list.
    Data[] data = null;
    if (locations != null && locations.length > 0)
      data = new Data[]{locations[0]};
    return data;
  }

  @Override
  protected void getData(Command command) throws Exception {
    // The service address is not fixed here; it is looked up in the command under the parser's KEY
    // constant.
    String url = command.get(LocationRequestParser.KEY);
    // The search string is URL-encoded before it is appended, so spaces and reserved characters
    // in it are escaped.
    url += "?" + LocationRequestParser.PARAM_KEY_SEARCH_STRING + "="
        + URLEncoder.encode(searchString, "UTF-8");
    LogImpl.getLog().debug(url);
    try {
      // A null body skips parsing and leaves locations unchanged.
      String stringResult = Http.getAsString(url, this);
      if (stringResult != null) {
        JSONObject jsonResult = JSONTokenizer.parseObject(stringResult);
        if (jsonResult != null) {
          LocationRequestParser lrp = new LocationRequestParser(jsonResult);
          locations = lrp.getLocations();
        }
      }
    } catch (Exception e) {
      throw e;
    }
  }

  /**
   * Maps one reply object to Locations; its constructor is private, so only the enclosing request
   * can create one.
   */
  public class LocationRequestParser {
    public static final String KEY = "LocationRequestParser";

    public static final String PARAM_KEY_SEARCH_STRING = "ss";
    private static final String ELEMENT_CITY_LIST = "cityList";
    private static final String ELEMENT_CITY = "city";
    private static final String ELEMENT_COUNTRY = "country";
    private static final String ELEMENT_CITY_CODE = "cityCode";
    private static final String ELEMENT_ZIP_CODE = "zipCode";
    private static final String ELEMENT_LATITUDE = "lat";
    private static final String ELEMENT_LONGITUDE = "lon";
    private static final String ELEMENT_IS_US = "isUs";
    private static final String ELEMENT_STATE = "state";


    private JSONObject cityList;

    private LocationRequestParser(JSONObject cityList) {
      this.cityList = cityList;
    }

    public Location[] getLocations() {
      // Without a cityList array the method returns null rather than an empty array, while an
      // empty array yields a zero-length result.
      JSONArray cityListArray = cityList.getArray(ELEMENT_CITY_LIST);
      Location[] locations;
      if (cityListArray != null) {
        locations = new Location[cityListArray.getSize()];
        JSONObject locationObject;
        for (int i = 0; i < locations.length; i++) {
          locationObject = cityListArray.getObject(i);
          locations[i] = new Location();
          locations[i].setCity(getString(locationObject, ELEMENT_CITY));
          locations[i].setCountry(getString(locationObject, ELEMENT_COUNTRY));
          locations[i].setCityCode(getString(locationObject, ELEMENT_CITY_CODE));
          locations[i].setZipCode(getString(locationObject, ELEMENT_ZIP_CODE));
          locations[i].setUs(locationObject.getBoolean(ELEMENT_IS_US).getValue());
          locations[i].setState(getString(locationObject, ELEMENT_STATE));

          // Each coordinate defaults to 0 on its own: a reply with lat 40.5 and no lon gives a
          // center of (40.5, 0).
          double lat = 0, lon = 0;
          JSONNumber jsonLat = locationObject.getNumber(ELEMENT_LATITUDE);
          if (jsonLat != null)
            lat = jsonLat.getDouble();
          JSONNumber jsonLon = locationObject.getNumber(ELEMENT_LONGITUDE);
          if (jsonLon != null)
            lon = jsonLon.getDouble();
          locations[i].setCenter(lat, lon);
        }
      } else
        locations = null;
      return locations;
    }

    private String getString(JSONObject object, String key) {
      // Null-safe read: a missing key gives null instead of calling getString() on a null value.
      return object.getString(key) == null ? null : object.getString(key).getString();
    }
  }
}
