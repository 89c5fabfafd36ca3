/*
 * Holds URL parameters and renders them as a page command string in one of two forms, chosen by a
 * flag that the constructor sets and a setter can change at any time. In the plain form, the
 * parameters become an object literal wrapped in a push call. In the encoded form, the parent's
 * string form is turned into UTF-8 bytes and Base64-encoded. getCommandString returns an empty
 * string when there are no parameters. toString has no such check, and in encoded mode it returns
 * the parent's string unencoded.
 */
package com.cyratra.android.utils.network;

import android.util.Base64;

import com.cyratra.android.utils.Logger;
import com.cyratra.lightnetwork.url_components.UrlParameter;
import com.cyratra.lightnetwork.url_components.UrlParameters;

import java.io.UnsupportedEncodingException;

public class OptionalPageCommands extends UrlParameters {

    private static final String TAG = "OptionalPageCommands";

    private boolean base64Encoded;

    public OptionalPageCommands(boolean base64Encode) {
        super();
        base64Encoded = base64Encode;
    }

    public String getCommandString() {
        // With no parameters, both modes give an empty string, so callers never get an empty push
        // call or encoded empty text from here.
        if (a.isEmpty()) {
            return "";
        }
        return base64Encoded ? this.toBase64String() : buildPushCommand();
    }

    public void setBase64Encoded(boolean base64Encoded) {
        this.base64Encoded = base64Encoded;
    }

    @Override
    public String toString() {
        // Unlike getCommandString, encoded mode here returns the parent's text as is, without
        // Base64.
        return base64Encoded ? super.toString() : buildPushCommand();
    }

    private String buildPushCommand() {
        StringBuilder sb = new StringBuilder();
        sb.append("_taboola.push(");
        sb.append(buildParamsString());
        sb.append(");");

        Logger.c(TAG, "getCommandsString  " + sb.toString());

        return sb.toString();
    }

    private String buildParamsString() {
        StringBuilder commandParamsBuilder = new StringBuilder();
        boolean isFirstIteration = true;

        // Entries are joined by commas with none trailing; parameters x=1 and y=2 give
        // {x:'1',y:'2'}, which buildPushCommand then wraps in the push call and a closing
        // semicolon.
        for (UrlParameter urlParameter : a) {
            if (!isFirstIteration) {
                commandParamsBuilder.append(",");
            } else {
                isFirstIteration = false;
            }

            commandParamsBuilder.append(urlParameter.a).append(":");
            // Keys are written bare and values inside single quotes, each appended as written.
            commandParamsBuilder.append("'").append(urlParameter.b).append("'");
        }

        Logger.c(TAG, " commandToLocalString   {" + commandParamsBuilder.toString() + "}");
        return "{" + commandParamsBuilder.toString() + "}";
    }

    private String toBase64String() {
        String encodedString = "";
        String optionalCommandsString;

        try {
            optionalCommandsString = super.toString();
            Logger.c(TAG, "OptionalPageCommands | OptionalPageCommands() | optionalPageCommandsString (pre Base64) = " + optionalCommandsString);
            // Base64.DEFAULT wraps long output into lines and ends it with a newline, so the
            // returned string contains newline characters.
            encodedString = Base64.encodeToString(optionalCommandsString
                    .getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            Logger.a(TAG, "getOnlineTemplateCommandString", e);
            Logger.c(TAG, "TaboolaWidget | getCommandsString() | There was an issue, returning empty String.");
        }

        return encodedString;
    }
}
