/*
 * Models the response of an alerts-by-access-token call as Jackson reads it: an envelope of
 * Result, Code, ErrorMessage and Id, where Result is a list of locations. Each Location carries
 * its id, name, coordinates and a list of Alert entries. Each Alert keeps its timestamps as
 * strings, together with a type name, a message and two flags. The envelope and Alert fields are
 * reached through plain getters and setters, while Location is read through its public fields;
 * toString nests through the lists, so printing the response prints every location and alert.
 */
package com.aws.android.lib.data.pas;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class GetAlertsByAccessTokenResponse {

    /**
     * Filled from the JSON key "Result", not "locations"; each element is parsed as the nested
     * Location type below.
     */
    @JsonProperty(value = "Result", required = true)
    public ArrayList<Location> locations;

    /**
     * A primitive int, so it reads as 0 rather than null whenever it has not been set.
     */
    @JsonProperty(value = "Code", required = true)
    public int code;

    /**
     * Error text from the "ErrorMessage" key; nothing here links it to the value of code.
     */
    @JsonProperty(value = "ErrorMessage", required = true)
    public String errorMessage;

    @JsonProperty(value = "Id", required = true)
    public String id;

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getId() {
        return id;
    }

    public ArrayList<Location> getLocations() {
        return locations;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLocations(ArrayList<Location> locations) {
        this.locations = locations;
    }

    @Override
    public String toString() {
        // The list is appended through its own toString, which calls Location.toString and, inside
        // that, Alert.toString for each entry; a null list prints as "null".
        return "GetAlertsByAccessTokenResponse{" +
                "locations=" + locations +
                ", code=" + code +
                ", errorMessage='" + errorMessage + '\'' +
                ", id='" + id + '\'' +
                '}';
    }

    /**
     * One alert within a location; its date-time values stay as the strings received, and nothing
     * here parses or compares them.
     */
    public static final class Alert {
        @JsonProperty(value = "alertId", required = true)
        public String alertId;

        @JsonProperty(value = "issuedDateTimeUtc", required = true)
        public String issuedDateTimeUtc;

        @JsonProperty(value = "expiredDateTimeUtc", required = true)
        public String expiredDateTimeUtc;

        @JsonProperty(value = "eventIssuedDateTimeUtc", required = true)
        public String eventIssuedDateTimeUtc;

        @JsonProperty(value = "eventBeginningDateTimeUtc", required = true)
        public String eventBeginningDateTimeUtc;

        @JsonProperty(value = "eventEndingDateTimeUtc", required = true)
        public String eventEndingDateTimeUtc;

        @JsonProperty(value = "productExpirationDateTimeUtc", required = true)
        public String productExpirationDateTimeUtc;

        @JsonProperty(value = "alertTypeName", required = true)
        public String alertTypeName;

        @JsonProperty(value = "message", required = true)
        public String message;

        /**
         * A primitive boolean, so it reads false until it is set.
         */
        @JsonProperty(value = "hasBeenRead", required = true)
        public boolean hasBeenRead;

        /**
         * Unlike the other Alert keys, this key starts with a capital letter, so under Jackson's
         * default case-sensitive matching the incoming data must use that exact spelling.
         */
        @JsonProperty(value = "IsLatestAlertForEvent", required = true)
        public boolean isLatestAlertForEvent;

        public String getAlertId() {
            return alertId;
        }

        public String getAlertTypeName() {
            return alertTypeName;
        }

        public String getEventBeginningDateTimeUtc() {
            return eventBeginningDateTimeUtc;
        }

        public String getEventEndingDateTimeUtc() {
            return eventEndingDateTimeUtc;
        }

        public String getEventIssuedDateTimeUtc() {
            return eventIssuedDateTimeUtc;
        }

        public String getExpiredDateTimeUtc() {
            return expiredDateTimeUtc;
        }

        public String getIssuedDateTimeUtc() {
            return issuedDateTimeUtc;
        }

        public String getMessage() {
            return message;
        }

        public String getProductExpirationDateTimeUtc() {
            return productExpirationDateTimeUtc;
        }

        public boolean isHasBeenRead() {
            return hasBeenRead;
        }

        public boolean isLatestAlertForEvent() {
            return isLatestAlertForEvent;
        }

        public void setAlertId(String alertId) {
            this.alertId = alertId;
        }

        public void setAlertTypeName(String alertTypeName) {
            this.alertTypeName = alertTypeName;
        }

        public void setEventBeginningDateTimeUtc(String eventBeginningDateTimeUtc) {
            this.eventBeginningDateTimeUtc = eventBeginningDateTimeUtc;
        }

        public void setEventEndingDateTimeUtc(String eventEndingDateTimeUtc) {
            this.eventEndingDateTimeUtc = eventEndingDateTimeUtc;
        }

        public void setEventIssuedDateTimeUtc(String eventIssuedDateTimeUtc) {
            this.eventIssuedDateTimeUtc = eventIssuedDateTimeUtc;
        }

        public void setExpiredDateTimeUtc(String expiredDateTimeUtc) {
            this.expiredDateTimeUtc = expiredDateTimeUtc;
        }

        public void setHasBeenRead(boolean hasBeenRead) {
            this.hasBeenRead = hasBeenRead;
        }

        public void setIssuedDateTimeUtc(String issuedDateTimeUtc) {
            this.issuedDateTimeUtc = issuedDateTimeUtc;
        }

        /**
         * The parameter drops the "is" prefix, but the method still assigns the
         * isLatestAlertForEvent field.
         */
        public void setLatestAlertForEvent(boolean latestAlertForEvent) {
            isLatestAlertForEvent = latestAlertForEvent;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public void setProductExpirationDateTimeUtc(String productExpirationDateTimeUtc) {
            this.productExpirationDateTimeUtc = productExpirationDateTimeUtc;
        }

        @Override
        public String toString() {
            // String fields are wrapped in single quotes while the two booleans are not, so a null
            // string prints as 'null'.
            return "Alert{" +
                    "alertId='" + alertId + '\'' +
                    ", issuedDateTimeUtc='" + issuedDateTimeUtc + '\'' +
                    ", expiredDateTimeUtc='" + expiredDateTimeUtc + '\'' +
                    ", eventIssuedDateTimeUtc='" + eventIssuedDateTimeUtc + '\'' +
                    ", eventBeginningDateTimeUtc='" + eventBeginningDateTimeUtc + '\'' +
                    ", eventEndingDateTimeUtc='" + eventEndingDateTimeUtc + '\'' +
                    ", productExpirationDateTimeUtc='" + productExpirationDateTimeUtc + '\'' +
                    ", alertTypeName='" + alertTypeName + '\'' +
                    ", message='" + message + '\'' +
                    ", hasBeenRead=" + hasBeenRead +
                    ", isLatestAlertForEvent=" + isLatestAlertForEvent +
                    '}';
        }
    }

    /**
     * One location and its alerts; it has no accessors, so code reads and writes its public fields
     * directly.
     */
    public static final class Location {

        @JsonProperty(value = "locationId", required = true)
        public String locationId;

        @JsonProperty(value = "locationName", required = true)
        public String locationName;

        /**
         * Latitude and longitude are primitive doubles and hold 0.0 until set.
         */
        @JsonProperty(value = "latitude", required = true)
        public double latitude;

        @JsonProperty(value = "longitude", required = true)
        public double longitude;

        /**
         * Stays null when not set, and toString then prints "null" for it.
         */
        @JsonProperty(value = "alerts", required = true)
        public ArrayList<Alert> alerts;

        @Override
        public String toString() {
            return "Location{" +
                    "locationId='" + locationId + '\'' +
                    ", locationName='" + locationName + '\'' +
                    ", latitude=" + latitude +
                    ", longitude=" + longitude +
                    ", alerts=" + alerts +
                    '}';
        }

    }
}
