/*
 * Custom Jackson deserializer for LocationSearchResponse. It reads the whole current JSON value as
 * a tree, re-parses that tree as a list of LocationInfo, and copies each entry's getter values
 * into a new Location, so a returned response holds a non-null list, possibly empty.
 */
package com.aws.android.app.data.serialize;

import androidx.annotation.NonNull;

import com.aws.android.app.data.LocationSearchResponse;
import com.aws.android.lib.data.Location;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.ObjectCodec;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.TypeFactory;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationSearchResponseDeserializer extends JsonDeserializer<LocationSearchResponse> {
    @NonNull
    @Override
    public LocationSearchResponse deserialize(final JsonParser jp, final DeserializationContext ctxt) {

        final ArrayList<Location> locations = Lists.newArrayList();

        final ObjectCodec oc = jp.getCodec();
        // The cast needs the parser's codec to be an ObjectMapper; a different codec throws
        // ClassCastException, which the IOException handler below does not catch.
        final ObjectMapper mapper = (ObjectMapper) jp.getCodec();

        try {
            // read the JSON array into LocationInfo items, then map each to a Location
            final List<LocationSearchResponse.LocationInfo> items = mapper.readValue(oc.readTree(jp).traverse(), TypeFactory.defaultInstance().constructCollectionType(List.class, LocationSearchResponse.LocationInfo.class));

            // Locations keep the order of the JSON array entries.
            for(LocationSearchResponse.LocationInfo item : items) {
                final Location location = new Location();
                location.setCity(item.getCity());
                location.setDisplayCompositeName(item.getDisplayCompositeName());
                location.setCountry(item.getCountry());
                location.setPulseCityCode(item.getCityCode());
                location.setZipCode(item.getZipCode());
                // Territory (key tn) fills the state, while the state field (key ta) fills the
                // state abbreviation.
                location.setState(item.getTerritory());
                location.setStateAbbr(item.getState());
                location.setUs(item.getIsUSA());
                // Coordinates are copied unchanged from the la and lo keys.
                location.setCenter(item.getLatitude(), item.getLongitude());
                location.setDma(item.getDMA());
                locations.add(location);
            }

        } catch(IOException ex) {
            // unreadable input yields an empty result
        }

        return new LocationSearchResponse(locations);
    }
}
