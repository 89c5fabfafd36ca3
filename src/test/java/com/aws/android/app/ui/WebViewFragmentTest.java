package com.aws.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A web page fragment given its page in its arguments. */
@RunWith(RobolectricTestRunner.class)
public class WebViewFragmentTest {

    @Test
    public void pageComesBackWhenTheUserReturns() {
        try (ActivityController<WebViewActivity> c = Robolectric.buildActivity(WebViewActivity.class).setup()) {
            WebViewFragment page = new WebViewFragment();
            Bundle arguments = new Bundle();
            arguments.putString(WebViewFragment.INTENT_EXTRA_URL, "http://localhost/page");
            page.setArguments(arguments);
            c.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
            String shown = shadowOf(page.webView).getLastLoadedUrl();
            assertTrue(shown, shown.startsWith("http://localhost/page"));
            // the user leaves the app and comes back
            c.pause().stop().restart().resume();
            assertEquals(shown, shadowOf(page.webView).getLastLoadedUrl());
        }
    }
}
