/*
 * Computes the lowercase MD5 hex digest of a string, returning an empty string if MD5 is
 * unavailable.
 */
package com.cyratra.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class PropertiesHashed {

    public static String md5(String str){

        try {

            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so the digest depends on that charset
            // for non-ASCII text.
            md.update(str.getBytes());

            byte byteData[] = md.digest();

            StringBuilder sb = new StringBuilder();
            for(byte b : byteData) {
                String ch;
                // Left-pads each byte's hex to two digits, e.g. 0x0a gives "a", then "0a", so the
                // result is 32 characters.
                for(ch = Integer.toHexString(b & 0xff); ch.length() < 2; ch = "0" + ch) {}
                sb.append(ch);
            }

            return sb.toString();

        }
        catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }

        return "";
    }

}
