package com.aws.android.lib.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place the user keeps: its ids (the id that the app and the server share, and the row id of
 * the saved-locations table), its names, its center and the settings kept with it.
 */
public class Location extends Data implements Parcelable {

    private double centerLatitude;
    private double centerLongitude;
    private long rowId;
    private String id;
    private String locationName;
    private int type;
    private int providerId;
    private String providerName;
    private String cityCode;
    private String pulseCityCode;
    private String city;
    private String zipCode;
    private String country;
    private String state;
    private String username;
    private boolean us;
    private String stateAbbr;
    private int index = -1;
    private String mapLayerIdUserSelected;
    private String stationId;
    private String preferredCameraId;
    private String protectLocationId;
    private boolean alertNotificationActive = true;
    private int stationType;
    private String stationName;
    private String address1;
    private String address2;
    private String schema_version;
    private boolean isStatic;
    private String quad_key;
    private String displayCompositeName;
    private String dma;
    private double dist = Double.NaN;

    public Location() {
    }

    /** A place at the point (x the latitude, y the longitude). */
    public Location(Point center) {
        centerLatitude = center.getX();
        centerLongitude = center.getY();
    }

    public Location(LocationParser parser) {
        centerLatitude = parser.getCenterLat();
        centerLongitude = parser.getCenterLon();
        rowId = parser.getRowId();
        id = parser.getId();
        locationName = parser.getLocationName();
        type = parser.getType();
        providerId = parser.getProviderId();
        providerName = parser.getProviderName();
        cityCode = parser.getCityCode();
        pulseCityCode = parser.getPulseCityCode();
        city = parser.getCity();
        zipCode = parser.getZipCode();
        country = parser.getCountry();
        state = parser.getState();
        username = parser.getUsername();
        us = parser.isUs();
        stateAbbr = parser.getStateAbbr();
        index = parser.getIndex();
        mapLayerIdUserSelected = parser.getMapLayerId();
        stationId = parser.getStationId();
        preferredCameraId = parser.getPreferredCameraId();
        protectLocationId = parser.getProtectLocationId();
        alertNotificationActive = parser.isAlertNotificationActive();
        stationType = parser.getStationType();
        stationName = parser.getStationName();
        address1 = parser.getAddress1();
        address2 = parser.getAddress2();
        schema_version = parser.getSchema_version();
        isStatic = parser.isStatic();
        quad_key = parser.getQuad_key();
        displayCompositeName = parser.getDisplayCompositeName();
        dma = parser.getDma();
    }

    public Data copy() {
        Location l = new Location();
        l.centerLatitude = centerLatitude;
        l.centerLongitude = centerLongitude;
        l.rowId = rowId;
        l.id = id;
        l.locationName = locationName;
        l.type = type;
        l.providerId = providerId;
        l.providerName = providerName;
        l.cityCode = cityCode;
        l.pulseCityCode = pulseCityCode;
        l.city = city;
        l.zipCode = zipCode;
        l.country = country;
        l.state = state;
        l.username = username;
        l.us = us;
        l.stateAbbr = stateAbbr;
        l.index = index;
        l.mapLayerIdUserSelected = mapLayerIdUserSelected;
        l.stationId = stationId;
        l.preferredCameraId = preferredCameraId;
        l.protectLocationId = protectLocationId;
        l.alertNotificationActive = alertNotificationActive;
        l.stationType = stationType;
        l.stationName = stationName;
        l.address1 = address1;
        l.address2 = address2;
        l.schema_version = schema_version;
        l.isStatic = isStatic;
        l.quad_key = quad_key;
        l.displayCompositeName = displayCompositeName;
        l.dma = dma;
        l.dist = dist;
        return l;
    }

    public long getRowId() {
        return rowId;
    }

    public void setRowId(long rowId) {
        this.rowId = rowId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getProviderId() {
        return providerId;
    }

    public void setProviderId(int providerId) {
        this.providerId = providerId;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getPulseCityCode() {
        return pulseCityCode;
    }

    public void setPulseCityCode(String pulseCityCode) {
        this.pulseCityCode = pulseCityCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean isUs() {
        return us;
    }

    public void setUs(boolean us) {
        this.us = us;
    }

    public String getStateAbbr() {
        return stateAbbr;
    }

    public void setStateAbbr(String stateAbbr) {
        this.stateAbbr = stateAbbr;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getMapLayerIdUserSelected() {
        return mapLayerIdUserSelected;
    }

    public void setMapLayerIdUserSelected(String mapLayerIdUserSelected) {
        this.mapLayerIdUserSelected = mapLayerIdUserSelected;
    }

    public String getStationId() {
        return stationId;
    }

    public void setStationId(String stationId) {
        this.stationId = stationId;
    }

    public String getPreferredCameraId() {
        return preferredCameraId;
    }

    public void setPreferredCameraId(String preferredCameraId) {
        this.preferredCameraId = preferredCameraId;
    }

    public String getProtectLocationId() {
        return protectLocationId;
    }

    public void setProtectLocationId(String protectLocationId) {
        this.protectLocationId = protectLocationId;
    }

    public boolean isAlertNotificationActive() {
        return alertNotificationActive;
    }

    public void setAlertNotificationActive(boolean alertNotificationActive) {
        this.alertNotificationActive = alertNotificationActive;
    }

    public int getStationType() {
        return stationType;
    }

    public void setStationType(int stationType) {
        this.stationType = stationType;
    }

    public String getStationName() {
        return stationName;
    }

    public void setStationName(String stationName) {
        this.stationName = stationName;
    }

    public String getAddress1() {
        return address1;
    }

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public String getAddress2() {
        return address2;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public String getSchema_version() {
        return schema_version;
    }

    public void setSchema_version(String schema_version) {
        this.schema_version = schema_version;
    }

    public boolean isStatic() {
        return isStatic;
    }

    public void setStatic(boolean isStatic) {
        this.isStatic = isStatic;
    }

    public String getQuad_key() {
        return quad_key;
    }

    public void setQuad_key(String quad_key) {
        this.quad_key = quad_key;
    }

    public String getDisplayCompositeName() {
        return displayCompositeName;
    }

    public void setDisplayCompositeName(String displayCompositeName) {
        this.displayCompositeName = displayCompositeName;
    }

    public String getDma() {
        return dma;
    }

    public void setDma(String dma) {
        this.dma = dma;
    }

    /** Distance to the place (a station) in kilometres; NaN when unknown. */
    public double getDist() {
        return dist;
    }

    public void setDist(double dist) {
        this.dist = dist;
    }

    public boolean isAlaska() {
        return isState("AK", "Alaska");
    }

    public boolean isHawaii() {
        return isState("HI", "Hawaii");
    }

    private boolean isState(String abbreviation, String name) {
        return abbreviation.equalsIgnoreCase(stateAbbr) || abbreviation.equalsIgnoreCase(state) || name.equalsIgnoreCase(state);
    }

    public double getCenterLatitude() {
        return centerLatitude;
    }

    public double getCenterLongitude() {
        return centerLongitude;
    }

    public String getCenterLatitudeAsString() {
        return String.valueOf(centerLatitude);
    }

    public String getCenterLongitudeAsString() {
        return String.valueOf(centerLongitude);
    }

    public void setCenter(double latitude, double longitude) {
        centerLatitude = latitude;
        centerLongitude = longitude;
    }

    /** Latitude within -90..90 and longitude within -180..180, not both zero. */
    public boolean isLatLonValid() {
        return Math.abs(centerLatitude) <= 90 && Math.abs(centerLongitude) <= 180
                && !(centerLatitude == 0 && centerLongitude == 0);
    }

    /** Exactly five digits. */
    public boolean isZipCodeValid() {
        return zipCode != null && zipCode.matches("\\d{5}");
    }

    /** The user's own name for it, else its composite name, else "City, State". */
    public String getDisplayName() {
        if (username != null && username.length() > 0) return username;
        if (displayCompositeName != null && displayCompositeName.length() > 0) return displayCompositeName;
        String stateName = stateAbbr != null && stateAbbr.length() > 0 ? stateAbbr : state;
        if (city == null) return locationName;
        return stateName != null && stateName.length() > 0 ? city + ", " + stateName : city;
    }

    /** Locations with the same id are the same place; without ids, the same center is. */
    public boolean equals(Object object) {
        if (!(object instanceof Location)) return false;
        Location other = (Location) object;
        if (id != null || other.id != null) return id != null && id.equals(other.id);
        return centerLatitude == other.centerLatitude && centerLongitude == other.centerLongitude;
    }

    public int hashCode() {
        return id != null ? id.hashCode() : Double.hashCode(centerLatitude) * 31 + Double.hashCode(centerLongitude);
    }

    /** The place's own name: "City, ST" in the US, else "City, Country"; "" when it lacks either part. */
    public String toString() {
        String region = !us ? country : stateAbbr != null && stateAbbr.length() > 0 ? stateAbbr : state;
        return city != null && region != null ? city + ", " + region : "";
    }

    /** Reads the fields in the order that writeToParcel writes them. */
    protected Location(Parcel in) {
        centerLatitude = in.readDouble();
        centerLongitude = in.readDouble();
        rowId = in.readLong();
        id = in.readString();
        locationName = in.readString();
        type = in.readInt();
        providerId = in.readInt();
        providerName = in.readString();
        cityCode = in.readString();
        pulseCityCode = in.readString();
        city = in.readString();
        zipCode = in.readString();
        country = in.readString();
        state = in.readString();
        username = in.readString();
        us = in.readInt() != 0;
        stateAbbr = in.readString();
        index = in.readInt();
        mapLayerIdUserSelected = in.readString();
        stationId = in.readString();
        preferredCameraId = in.readString();
        protectLocationId = in.readString();
        alertNotificationActive = in.readInt() != 0;
        stationType = in.readInt();
        stationName = in.readString();
        address1 = in.readString();
        address2 = in.readString();
        schema_version = in.readString();
        isStatic = in.readInt() != 0;
        quad_key = in.readString();
        displayCompositeName = in.readString();
        dma = in.readString();
        dist = in.readDouble();
    }

    public static final Creator<Location> CREATOR = new Creator<Location>() {
        @Override
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        @Override
        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(centerLatitude);
        dest.writeDouble(centerLongitude);
        dest.writeLong(rowId);
        dest.writeString(id);
        dest.writeString(locationName);
        dest.writeInt(type);
        dest.writeInt(providerId);
        dest.writeString(providerName);
        dest.writeString(cityCode);
        dest.writeString(pulseCityCode);
        dest.writeString(city);
        dest.writeString(zipCode);
        dest.writeString(country);
        dest.writeString(state);
        dest.writeString(username);
        dest.writeInt(us ? 1 : 0);
        dest.writeString(stateAbbr);
        dest.writeInt(index);
        dest.writeString(mapLayerIdUserSelected);
        dest.writeString(stationId);
        dest.writeString(preferredCameraId);
        dest.writeString(protectLocationId);
        dest.writeInt(alertNotificationActive ? 1 : 0);
        dest.writeInt(stationType);
        dest.writeString(stationName);
        dest.writeString(address1);
        dest.writeString(address2);
        dest.writeString(schema_version);
        dest.writeInt(isStatic ? 1 : 0);
        dest.writeString(quad_key);
        dest.writeString(displayCompositeName);
        dest.writeString(dma);
        dest.writeDouble(dist);
    }
}
