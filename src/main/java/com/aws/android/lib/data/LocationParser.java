package com.aws.android.lib.data;

/**
 * Supplies the fields that the Location(LocationParser) constructor copies.
 */
public interface LocationParser {

    double getCenterLat();

    double getCenterLon();

    long getRowId();

    String getId();

    String getLocationName();

    int getType();

    int getProviderId();

    String getProviderName();

    String getCityCode();

    String getPulseCityCode();

    String getCity();

    String getZipCode();

    String getCountry();

    String getState();

    String getUsername();

    boolean isUs();

    String getStateAbbr();

    int getIndex();

    String getMapLayerId();

    String getStationId();

    String getPreferredCameraId();

    String getProtectLocationId();

    boolean isAlertNotificationActive();

    int getStationType();

    String getStationName();

    String getAddress1();

    String getAddress2();

    String getSchema_version();

    boolean isStatic();

    String getQuad_key();

    String getDisplayCompositeName();

    String getDma();
}
