package com.longtailvideo.jwplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebResourceResponse;

import com.google.ads.interactivemedia.v3.api.AdsRequest;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.dispatch.SeekEventDispatcher;
import com.longtailvideo.jwplayer.core.event.SeekEventType;
import com.longtailvideo.jwplayer.core.web.InterceptingWebViewClient;
import com.longtailvideo.jwplayer.events.DateRangeEvent;
import com.longtailvideo.jwplayer.events.InPlaylistTimedMetadataEvent;
import com.longtailvideo.jwplayer.events.ProgramDateTimeEvent;
import com.longtailvideo.jwplayer.events.SeekedEvent;
import com.longtailvideo.jwplayer.helpers.AdJsonParser;
import com.longtailvideo.jwplayer.helpers.AdTagParams;
import com.longtailvideo.jwplayer.helpers.JsonMaps;
import com.longtailvideo.jwplayer.helpers.UrlInterceptor;
import com.longtailvideo.jwplayer.media.ads.AdPosition;
import com.longtailvideo.jwplayer.media.ads.AdSource;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.metadata.hls.TimedMetadataTracker;
import com.longtailvideo.jwplayer.metadata.hls.parse.HlsMetadataParser;
import com.longtailvideo.jwplayer.core.dispatch.AdvertisingDispatcher;
import com.longtailvideo.jwplayer.core.dispatch.PlaylistEventDispatcher;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The helpers parse and route what they are given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HelpersTest {

    @Test
    public void adJsonIsReadWithDefaultsForWhatIsMissing() throws Exception {
        JSONObject json = new JSONObject("{\"adposition\":\"mid\",\"client\":\"googima\"}");
        assertEquals(AdPosition.MID, AdJsonParser.parseAdPosition(json));
        assertEquals(AdSource.IMA, AdJsonParser.parseAdSource(json));
        assertEquals(AdPosition.UNKNOWN, AdJsonParser.parseAdPosition(new JSONObject()));
        assertEquals(AdSource.VAST, AdJsonParser.parseAdSource(new JSONObject()));

        Map<String, String> map = new LinkedHashMap<>();
        map.put("a", "1");
        map.put("b", "x y");
        assertEquals(map, JsonMaps.parseStringMap(JsonMaps.toJsonString(map)));
        assertNull(JsonMaps.parseStringMap("undefined"));
        assertNull(JsonMaps.toJsonString(null));
    }

    @Test
    public void customParamsAreAppendedOrInsertedIntoTheAdTag() {
        AdsRequest request = new AdsRequest();
        request.setAdTagUrl("https://ads.example/tag?sz=1");
        Map<String, String> params = new LinkedHashMap<>();
        params.put("pos", "pre");
        params.put("cat", "wx");
        AdTagParams.appendCustomParams(request, params);
        assertEquals("https://ads.example/tag?sz=1&cust_params=pos%3Dpre%26cat%3Dwx", request.getAdTagUrl());

        request.setAdTagUrl("https://ads.example/tag?cust_params=a%3Db&sz=1");
        AdTagParams.appendCustomParams(request, Collections.singletonMap("pos", "mid"));
        assertEquals("https://ads.example/tag?cust_params=pos%3Dmid%26a%3Db&sz=1", request.getAdTagUrl());
    }

    @Test
    public void relativeUrlsGoThroughTheInterceptorAndOnlyWhitelistedOnesAreServed() {
        PlayerConfig config = new PlayerConfig();
        config.setUrl("player.html");
        PlaylistItem local = new PlaylistItem("videos/clip.mp4");
        PlaylistItem remote = new PlaylistItem("https://media.example/clip.mp4");
        config.setPlaylist(Arrays.asList(local, remote));
        UrlInterceptor.rewritePlayerConfigUrls(config);
        assertEquals("https://intercept.jw/player.html", config.getUrl());
        assertEquals("https://intercept.jw/videos/clip.mp4", local.getUrl());
        assertEquals("https://media.example/clip.mp4", remote.getUrl());
        UrlInterceptor.restorePlaylistItemUrls(local);
        assertEquals("videos/clip.mp4", local.getUrl());

        InterceptingWebViewClient client = new InterceptingWebViewClient(RuntimeEnvironment.getApplication(), null, "");
        assertNull(client.getInterceptedResponse("https://media.example/clip.mp4"));
        WebResourceResponse refused = client.getInterceptedResponse("https://intercept.jw/secret.js");
        assertEquals(403, refused.getStatusCode());
    }

    @Test
    public void hlsTagsBecomeTimedMetadataThatIsDeliveredOncePerEvent() throws Exception {
        List<String> tags = Arrays.asList(
                "#EXTINF:6.0,",
                "#EXT-X-PROGRAM-DATE-TIME:2024-05-01T10:00:06.000Z",
                "#EXTINF:4.5,",
                "#EXT-X-DATERANGE:ID=\"ad-1\",START-DATE=\"2024-05-01T10:00:10Z\",PLANNED-DURATION=30.0,X-COM=\"a,b\"",
                "#EXTINF:6.0,");
        List<InPlaylistTimedMetadataEvent> events = HlsMetadataParser.parseMetadata(tags);
        assertEquals(2, events.size());
        ProgramDateTimeEvent pdt = (ProgramDateTimeEvent) events.get(0);
        assertEquals(6.0, pdt.getStart(), 0.001);
        assertEquals(10.5, pdt.getEnd(), 0.001);
        assertEquals(1714557606000L, pdt.getProgramDateTime().getTime());
        DateRangeEvent range = (DateRangeEvent) events.get(1);
        assertEquals("ad-1", range.getId());
        assertEquals(10.5, range.getStart(), 0.001);
        assertEquals(30.0, range.getPlannedDuration(), 0.001);
        assertEquals("a,b", range.getAttributes().get("X-COM"));
        assertEquals(1714557610000L, range.getStartDate().getTime());

        SeekEventDispatcher seeks = new SeekEventDispatcher(new PlaylistEventDispatcher(), new AdvertisingDispatcher());
        TimedMetadataTracker tracker = new TimedMetadataTracker(seeks);
        List<InPlaylistTimedMetadataEvent> got = new ArrayList<>();
        tracker.listeners.add(got::add);
        tracker.handleMessage(0, range);
        tracker.handleMessage(0, range);
        seeks.dispatch(SeekEventType.SEEKED, new SeekedEvent(0));
        tracker.handleMessage(0, range);
        assertEquals(Arrays.asList(range, range), got);
    }
}
