package com.cyratra.android.global_components.network.url_components;

import android.net.Uri;

import com.cyratra.android.utils.Logger;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A set of query parameters, with at most one entry per name.
 */
public class UrlParameters {

    // region consts
    private static final String LOG_TAG = UrlParameters.class.getSimpleName();
    // endregion

    // region Members

    protected Set<UrlParameter> parameters = new HashSet<>();

    // endregion

    // region Methods

    /**
     * Adds a url parameter if it is valid
     *
     * @param parameter - The parameter to add
     */
    private void addParameter(UrlParameter parameter) {
        // Empty-named parameters are logged and dropped. A duplicate name is silently ignored by
        // the set.
        if (parameter.isValid())
            parameters.add(parameter);
        else
            Logger.log(LOG_TAG, "UrlParameters | addParameters() | Tried to add invalid parameter.");
    }

    /**
     * Adds url parameters from the given map, removing each entry from the map
     *
     * @param parameters - The parameters to add
     */
    @Deprecated
    public UrlParameters addParameters(HashMap<String, String> parameters) {
        // Entries are removed from the caller's map as they are read, so the map is empty when
        // this returns.
        Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> element = iterator.next();

            addParameter(new UrlParameter(element.getKey(), element.getValue()));
            iterator.remove();
        }
        return this;
    }

    /**
     * Joins all params into a query string
     *
     * @param shouldEncode - Whether names and values are URL-encoded
     * @return Query string
     */
    public String toEncodedString(boolean shouldEncode) {
        StringBuilder encodedString = new StringBuilder();

        // The "&" separator goes only between pairs, so a=1&b=2 has no leading or trailing "&". No
        // parameters gives "".
        boolean firstValue = true;
        // HashSet iteration order is unspecified, so the order of pairs in the query string can
        // vary.
        for (UrlParameter parameter : parameters) {
            if (!firstValue) {
                encodedString.append("&");
            } else {
                firstValue = false;
            }

            // A value built from null appears as the text "null".
            encodedString.append(String.format("%s=%s",
                    shouldEncode ? Uri.encode(parameter.name) : parameter.name,
                    shouldEncode ? Uri.encode(parameter.value) : parameter.value));
        }

        return encodedString.toString();
    }

    @Override
    public String toString() {
        return toEncodedString(true);
    }

    // endregion
}
