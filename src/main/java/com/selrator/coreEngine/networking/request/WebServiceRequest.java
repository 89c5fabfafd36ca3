/*
 * Immutable description of one web-service call, produced only through the nested Builder. The
 * Builder takes the required parts in its constructor and lets priority, retry count, network type
 * and extras be adjusted through chained setters. build() validates everything and returns null
 * instead of throwing when a rule fails. The request is Serializable so it can travel inside an
 * Intent to the background job service.
 */
package com.selrator.coreEngine.networking.request;

import com.selrator.coreEngine.networking.request.RequestTypes.DataType;
import com.selrator.coreEngine.networking.request.RequestTypes.HttpMethod;
import com.selrator.coreEngine.networking.request.RequestTypes.NetworkType2;
import com.selrator.coreEngine.networking.request.RequestTypes.Priority;

import java.io.Serializable;
import java.util.HashMap;

public class WebServiceRequest implements Serializable {

    /**
     * Copies each value through the builder's static accessors; the maps and byte array are the
     * same objects the builder holds, not copies.
     */
    private WebServiceRequest(Builder builder) {
        dataType = Builder.getDataType(builder);
        httpMethod = Builder.getHttpMethod(builder);
        headers = Builder.getHeaders(builder);
        params = Builder.getParams(builder);
        body = Builder.getBody(builder);
        priority = Builder.getPriority(builder);
        endpoint = Builder.getEndpoint(builder);
        retryCount = Builder.getRetryCount(builder);
        networkType = Builder.getNetworkType(builder);
        extras = Builder.getExtras(builder);
    }

    private final DataType dataType;
    private final HttpMethod httpMethod;
    /**
     * Both headers and params end up as request properties on the connection.
     */
    private final HashMap<String, String> headers;
    private final HashMap<String, String> params;
    private final byte[] body;
    private final String endpoint;
    private final Priority priority;
    /**
     * Already clamped to the range 1 to 5 by Builder.isValid.
     */
    private final int retryCount;
    private final NetworkType2 networkType;
    /**
     * May be null; passed unchanged into the response so callers can match it to the request.
     */
    private final HashMap<String, Object> extras;

    public DataType getDataType() {
        return dataType;
    }

    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public HashMap<String, String> getHeaders() {
        return headers;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public byte[] getBody() {
        return body;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public Priority getPriority() {
        return priority;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public NetworkType2 getNetworkType() {
        return networkType;
    }

    public HashMap<String, Object> getExtras() {
        return extras;
    }

    public static class Builder {

        /**
         * Defaults are DEFAULT priority, one attempt, any network and no extras.
         */
        public Builder(DataType dataType, HttpMethod httpMethod, HashMap<String, String> headers, HashMap<String, String> params, byte[] body, String endpoint) {
            this.dataType = dataType;
            this.httpMethod = httpMethod;
            this.headers = headers;
            this.params = params;
            this.body = body;
            this.endpoint = endpoint;
            priority = Priority.DEFAULT;
            retryCount = 1;
            networkType = NetworkType2.ANY;
            extras = null;
        }

        private final DataType dataType;
        private final HttpMethod httpMethod;
        private final HashMap<String, String> headers;
        private final HashMap<String, String> params;
        private final byte[] body;
        private Priority priority;
        private final String endpoint;
        private int retryCount;
        private NetworkType2 networkType;
        private HashMap<String, Object> extras;

        public static DataType getDataType(Builder builder) {
            return builder.dataType;
        }

        public static HttpMethod getHttpMethod(Builder builder) {
            return builder.httpMethod;
        }

        /**
         * The raw HashMap return type lets the private constructor assign it to the typed field
         * with only an unchecked conversion.
         */
        public static HashMap getHeaders(Builder builder) {
            return builder.headers;
        }

        public static HashMap getParams(Builder builder) {
            return builder.params;
        }

        public static byte[] getBody(Builder builder) {
            return builder.body;
        }

        public static Priority getPriority(Builder builder) {
            return builder.priority;
        }

        public static String getEndpoint(Builder builder) {
            return builder.endpoint;
        }

        public static int getRetryCount(Builder builder) {
            return builder.retryCount;
        }

        public static NetworkType2 getNetworkType(Builder builder) {
            return builder.networkType;
        }

        public static HashMap getExtras(Builder builder) {
            return builder.extras;
        }

        /**
         * Checks the rules build() relies on: non-empty headers and params, a non-empty body for
         * POST only, a non-empty endpoint, and at least one attempt. It also changes the builder
         * by clamping counts above 5, so setRetryCount(8) yields a request with 5 attempts while
         * setRetryCount(0) makes build() return null.
         */
        private boolean isValid() {
            if (this.headers == null || this.headers.isEmpty()) {
                return false;
            }

            if (this.params == null || this.params.isEmpty()) {
                return false;
            }

            // GET requests may have a null or empty body.
            if (this.httpMethod == HttpMethod.POST) {
                if (this.body == null || this.body.length == 0) {
                    return false;
                }
            }

            if (this.endpoint == null || this.endpoint.isEmpty()) {
                return false;
            }

            if (this.retryCount <= 0) {
                return false;
            }

            if (this.retryCount > 5) {
                this.retryCount = 5;
            }
            return true;
        }

        /**
         * Not range-checked here; that happens when build() runs.
         */
        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setNetworkType(NetworkType2 networkType) {
            this.networkType = networkType;
            return this;
        }

        public Builder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setExtras(HashMap<String, Object> extras) {
            this.extras = extras;
            return this;
        }

        /**
         * Callers must handle a null result, which means a validation rule failed.
         */
        public WebServiceRequest build() {
            if (isValid()) {
                return new WebServiceRequest(this);
            }
            return null;
        }
    }
}
