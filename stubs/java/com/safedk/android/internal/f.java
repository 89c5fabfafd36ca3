// Stand-in for SafeDK's tracked input stream (SafeDK's runtime is not served): passes reads through, remembers its connection.
package com.safedk.android.internal;

import java.io.FilterInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class f extends FilterInputStream {
    private HttpURLConnection connection;

    public f(InputStream in) {
        super(in);
    }

    /** Ties the stream to its connection. */
    public void a(HttpURLConnection connection) {
        this.connection = connection;
    }

    /** The connection is closing: forget it. */
    public void a() {
        connection = null;
    }
}
