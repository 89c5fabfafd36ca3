/*
 * Enumerations that describe a request by HTTP verb, payload category, scheduling priority and
 * required network, each value tagged with a small integer code.
 */
package com.selrator.coreEngine.networking.request;

public class RequestTypes {

    public enum HttpMethod {
        GET(1),
        POST(2);

        private int code;

        private HttpMethod(int code) {
            this.code = code;
        }
    }

    /**
     * The code is what gets stored as the request type in networking history records.
     */
    public enum DataType {
        HFD(1),
        TRIP_SUMMARY(2),
        COLLISION_PAYLOAD(3),
        REALTIME_GPS(4),
        DEBUG_RAW_DATA(5),
        INTERNAL_CONFIG(6);

        private int code;

        private DataType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    public enum Priority {
        DEFAULT(1),
        IMMEDIATE(2);

        private int code;

        private Priority(int code) {
            this.code = code;
        }
    }

    /**
     * Checked against live connectivity before dispatch; the code of the detected network is what
     * history records store.
     */
    public enum NetworkType2 {
        ANY(1),
        WIFI(2),
        MOBILEDATA(3);

        private int code;

        private NetworkType2(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
