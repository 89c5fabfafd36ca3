package com.aws.android.lib;

import android.util.Base64;

// Encodes without inserting line breaks into the output.
public class Base64Util {

    /**
     * NO_WRAP keeps the output on a single line.
     */
    public static String encode(byte[] data) {
       return  Base64.encodeToString(data, Base64.NO_WRAP);
    }

}
