package com.aws.android.lib.em;

import com.aws.android.lib.data.LocationParser;
import com.aws.android.lib.exception.WBException;
import com.aws.android.lib.util.WBUtils;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileLocationJSONParser implements LocationParser {

    public JSONObject json;
    public CoordinateParser coordinateParser;
    public StationJSONParser stationParser;
    public AddressParser addressParser;
    public ProfileLocationJSONParser(JSONObject json) throws Exception {
        this.json = json;

        try {
            // isNull is true for both a missing key and a JSON null, so either case leaves the
            // child parser null.
            if(!json.isNull("c")) {
                coordinateParser = new CoordinateParser(json.getJSONObject("c"));
            }
            if(!json.isNull("st")) {
                stationParser = new StationJSONParser(json.getJSONObject("st"));
            }
            if(!json.isNull("ad")) {
                addressParser = new AddressParser(json.getJSONObject("ad"));
            }
            if(!json.isNull("no")) {
                notificationParser = new LocationNotificationParser(json.getJSONObject("no"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public long getRowId() {
        return -1;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public String getId() {
        // Reads the id through getJsonString, which yields null instead of throwing when the key
        // is absent.
        return getJsonString(json, "id");
    }

    @Override
    public boolean isUs() {
        // Goes through getCountry, so a location with no country counts as US.
        return WBUtils.isUnitedStatesCode(getCountry());
    }

    @Override
    public String getUsername() {
        // Without a name, the label is built from city and state; for example, city "Boston" and
        // state "MA" give "Boston, MA".
        if (getJsonString(json, "nm") == null) {
            StringBuilder locationName = new StringBuilder();
            locationName.append(getCity()).append(", ").append(getState());
            return locationName.toString();
        }
        else {
            return getJsonString(json, "nm");
        }
    }

    @Override
    public double getCenterLat() {
        double centerLatitude = 0;

        // Coordinates are read only when the c block exists. A latitude of exactly 0 is replaced
        // by the station's latitude if there is a station block. Without a c block the station is
        // not consulted and 0 is returned.
        if (coordinateParser != null) {
            centerLatitude = coordinateParser.getLat();
            // Fall back to the station's coordinates
            if (centerLatitude == 0) {
                if (stationParser != null)
                    centerLatitude = stationParser.getLat();
            }
        }
        return centerLatitude;
    }

    @Override
    public double getCenterLon() {
        // Same fallback as getCenterLat: an exact 0 is replaced by the station longitude when a
        // station block exists.
        double centerLon = 0;
        if (coordinateParser != null) {

            centerLon = coordinateParser.getLon();
            if (centerLon == 0) {
                if (stationParser != null)
                    centerLon = stationParser.getLon();
            }
        }
        return centerLon;
    }

    @Override
    public String getProviderName() {
        return "UNDEFINED";
    }

    @Override
    public String getCity() {
        if (addressParser != null)
            return addressParser.getCity();
        return null;
    }

    @Override
    public String getZipCode() {
        if (addressParser != null)
            return addressParser.getZipCode();
        return null;
    }

    @Override
    public String getState() {
        if (addressParser != null)
            return addressParser.getState();
        return null;
    }

    @Override
    public String getStateAbbr() {
        return "UNDEFINED";
    }

    @Override
    public String getAddress1() {
        return "";
    }

    @Override
    public String getAddress2() {
        return "";
    }

    @Override
    public String getCountry() {
        // Gives "US" when there is no address block or its country is null.
        String country = null;

        if (addressParser != null)
            country = addressParser.getCountry();
        if (country == null)
            country = "US";
        return country;
    }

    @Override
    public String getCityCode() {
        return getCity();
    }

    @Override
    public String getPreferredCameraId() {
        return null;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isStatic() {
        return true;
    }

    @Override
    public int getStationType() {
        return -1;
    }

    /**
     * Set by the constructor only when a no object is present.
     */
    public LocationNotificationParser notificationParser;

    @Override
    public boolean isAlertNotificationActive() {
        if (notificationParser != null)
            return notificationParser.isNotificationEnabled();
        return false;
    }

    @Override
    public String getStationId() {
        if (stationParser != null)
            return stationParser.getStationId();
        return null;
    }

    @Override
    public String getStationName() {
        if (stationParser != null)
            return stationParser.getStationName();
        return null;
    }

    @Override
    public String getDisplayCompositeName() {
        return null;
    }

    /**
     * Prefers the station name; otherwise joins city and state with ", ".
     */
    @Override
    public String getLocationName() {
        if (stationParser != null)
            return stationParser.getStationName();

        return getCity() + ", " + getState();
    }

    @Override
    public String getPulseCityCode() {
        return getCity();
    }

    @Override
    public String getDma() {
        if (addressParser != null)
            return addressParser.getDma();
        return null;
    }

    @Override
    public String getMapLayerId() {
        return null;
    }

    @Override
    public String getQuad_key() {
        return "";
    }

    @Override
    public int getProviderId() {
        if (stationParser != null) {
            return stationParser.getProviderId();
        }
        return 0;
    }

    @Override
    public String getSchema_version() {
        return "";
    }

    @Override
    public String getProtectLocationId() {
        return null;
    }

    /**
     * Returns null for a null object, a missing key or a JSON null. A lookup that throws is
     * reported to Crashlytics with the key name and also yields null.
     */
    public final String getJsonString(JSONObject json, String key) {
        String s = null;
        if (isObjectPresent(json) && !json.isNull(key)) {
            try {
                s = json.getString(key);
            } catch (JSONException e) {
                String msg = "ProfileLocationJSONParser-getString() Caught exception while getting string for key " + key;
                FirebaseCrashlytics.getInstance().recordException(WBException.create(e, msg, WBException.ErrorCode.ERROR_CODE_LOCATION_PARSING));
                e.printStackTrace();
            }
        }

        return s;
    }

    public final boolean isObjectPresent(JSONObject json) {
        return (json != null);
    }
}
