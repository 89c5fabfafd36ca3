package com.aws.android.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.ad.AppNexusBrandWrapObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The home screen's brand wrap: asked of the ad network's fetcher page, read from its answer and kept for a minute per place. */
@RunWith(RobolectricTestRunner.class)
public class BrandWrapTest {

    private final List<String> heard = new ArrayList<>();
    private final BrandWrapManager.AppNexusBrandWrapFetcherListener listener = new BrandWrapManager.AppNexusBrandWrapFetcherListener() {
        @Override public void onSuccess(AppNexusBrandWrapObject.BrandWrap brandWrap) { heard.add("wrap " + (brandWrap == null ? null : brandWrap.getCompanionId())); }
        @Override public void onFailure(String message) { heard.add("failure"); }
        @Override public void onTimeout() { heard.add("timeout"); }
    };

    private static Location place(long rowId) {
        Location place = new Location();
        place.setRowId(rowId);
        place.setCenter(39.0, -77.0);
        return place;
    }

    @Test
    public void theFetcherAnswerIsReadAndKeptForThePlace() {
        BrandWrapManager manager = new BrandWrapManager(RuntimeEnvironment.getApplication());
        manager.fetchBrandWrap(listener, null, place(7));

        ShadowWebView page = shadowOf(manager.webView);
        String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("apnPlacementId = 9002135;"));
        assertTrue(html.contains("\"keywords\":{"));

        // the fetcher script reports its result by navigating to a brandwrap URL
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(manager.webView,
                "brandwrap://result?json={\"nobid\":false,\"brandwrap\":{\"companion_id\":\"c-1\"}}"));
        assertEquals(List.of("wrap c-1"), heard);

        // asked again for the place within the minute: the kept wrap, at once and without the page
        BrandWrapManager again = new BrandWrapManager(RuntimeEnvironment.getApplication());
        again.fetchBrandWrap(listener, null, place(7));
        assertNull(again.webView);
        assertEquals(List.of("wrap c-1", "wrap c-1"), heard);

        // no timeout follows the answer
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(2, heard.size());
    }

    @Test
    public void aFetcherThatNeverAnswersTimesOutAndABrokenAnswerFails() {
        BrandWrapManager manager = new BrandWrapManager(RuntimeEnvironment.getApplication());
        manager.fetchBrandWrap(listener, null, place(8));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("timeout"), heard);

        BrandWrapManager broken = new BrandWrapManager(RuntimeEnvironment.getApplication());
        broken.fetchBrandWrap(listener, null, place(9));
        shadowOf(broken.webView).getWebViewClient().shouldOverrideUrlLoading(broken.webView, "brandwrap://result");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(List.of("timeout", "failure"), heard);
    }
}
