package com.aws.android.lib.data.clog;

import static org.junit.Assert.assertEquals;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Client logging events: the parameters they keep, and the JSON fields that the clog layer
 * (ClientLoggingHelper, with Jackson) stores for upload.
 */
public class ClientLoggingEventTest {

    @Test
    public void uniqueParameterReplacesItsKeyWhileNonUniqueOnesAccumulate() {
        RNClogEvent event = new RNClogEvent();
        event.addNewEventParameter(new ClientLoggingEvent.Data("card", "radar"));
        event.addNewEventParameter(new ClientLoggingEvent.NonUniqueData("tag", "a"));
        event.addNewEventParameter(new ClientLoggingEvent.NonUniqueData("tag", "b"));
        event.addNewEventParameter(new ClientLoggingEvent.Data("card", "alerts"));

        List<String> entries = new ArrayList<>();
        for (ClientLoggingEvent.Data entry : event.getData()) {
            entries.add(entry.getKey() + "=" + entry.getValue());
        }
        assertEquals("[tag=a, tag=b, card=alerts]", entries.toString());
    }

    @Test
    public void serializedEventCarriesTypeTimestampAndDataAndTheTypeSetLast() throws Exception {
        // The mapper as ClientLoggingHelper.logEvent sets it up.
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        AppEvent event = new AppEvent();
        event.setAppEventType("app.notification.opened");
        event.setTimestamp(1700000000000L);
        event.setPushMessageId("m1");

        JsonNode json = mapper.readTree(mapper.writeValueAsString(event));
        assertEquals("app.notification.opened", json.get("type").asText());
        assertEquals(1700000000000L, json.get("timestamp").asLong());
        assertEquals("pushMessageId", json.get("data").get(0).get("key").asText());
        assertEquals("m1", json.get("data").get(0).get("value").asText());

        // SpriteApplication logs the same event again under another type.
        event.setAppEventType("app.start");
        json = mapper.readTree(mapper.writeValueAsString(event));
        assertEquals("app.start", json.get("type").asText());
        assertEquals(1, json.get("data").size());
    }

    @Test
    public void videoEventLoggedAgainCarriesEachFieldOnceWithItsNewValue() throws Exception {
        ObjectMapper mapper = new ObjectMapper();
        mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

        VideoPlaybackEvent event = new VideoPlaybackEvent();
        event.setType("Video.Started");
        event.setVideoId("v1");
        event.setCurrentPosition(0);

        // Its doc lets the same event be set again and logged once more.
        event.setType("Video.Played");
        event.setVideoId("v2");
        event.setCurrentPosition(42);
        JsonNode data = mapper.readTree(mapper.writeValueAsString(event)).get("data");
        assertEquals(2, data.size());
        assertEquals("v2", data.get(0).get("value").asText());
        assertEquals(42, data.get(1).get("value").asLong());
    }
}
