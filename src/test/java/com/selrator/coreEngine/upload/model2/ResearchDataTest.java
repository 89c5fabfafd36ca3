package com.selrator.coreEngine.upload.model2;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

/**
 * A clone of the research data is a copy: giving it another trip id and gap leaves the original
 * as it was serialized before.
 */
public class ResearchDataTest {
    @Test
    public void changingTheCloneLeavesTheOriginal() throws Exception {
        ResearchData original = new ResearchData();
        original.setTripId("trip-1");
        original.setGap("5");

        ResearchData copy = (ResearchData) original.clone();
        copy.setTripId("trip-2");
        copy.setGap("9");

        Gson gson = new Gson();
        assertEquals("{\"tripId\":\"trip-1\",\"gap\":\"5\"}", gson.toJson(original));
        assertEquals("{\"tripId\":\"trip-2\",\"gap\":\"9\"}", gson.toJson(copy));
    }
}
